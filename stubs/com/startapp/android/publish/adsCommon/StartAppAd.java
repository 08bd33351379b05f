// Stand-in for the StartApp SDK, which no registry here serves. There is no ad server: no splash,
// no ad to show, and a back press is left to the activity.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

  public static void disableSplash() {
  }

  public static void showAd(Context context) {
  }

  public static void onBackPressed(Context context) {
  }
}
