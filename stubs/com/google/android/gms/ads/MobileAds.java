// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad server: nothing
// loads, nothing is ever ready, and showing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

  public static void initialize(Context context, String applicationId) {
  }
}
