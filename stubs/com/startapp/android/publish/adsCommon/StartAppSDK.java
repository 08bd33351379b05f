// Stand-in for the StartApp SDK, which no registry here serves. There is no ad server to set up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

  public static void init(Context context, String appId, boolean returnAds) {
  }
}
