// Stand-in for Unity monetization, which no registry here serves. There is no ad server: no
// placement is ever ready and none has content.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityMonetization {

  public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
  }

  public static boolean isReady(String placementId) {
    return false;
  }

  public static PlacementContent getPlacementContent(String placementId) {
    return null;
  }
}
