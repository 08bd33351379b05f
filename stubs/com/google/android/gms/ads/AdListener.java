// Stand-in for Google Mobile Ads, which no registry here serves. With no ad server no ad opens,
// so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

  public void onAdClosed() {
  }
}
