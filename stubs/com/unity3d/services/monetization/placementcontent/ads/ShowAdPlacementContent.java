// Stand-in for Unity monetization, which no registry here serves. There is no ad to play, so
// show does nothing and calls no listener.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {

  @Override
  public String getType() {
    return "SHOW_AD";
  }

  public void show(Activity activity, IShowAdListener listener) {
  }
}
