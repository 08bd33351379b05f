// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad server: loadAd
// loads nothing, so the ad is never loaded and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener adListener) {
  }

  public void loadAd(AdRequest request) {
  }

  public boolean isLoaded() {
    return false;
  }

  public void show() {
  }
}
