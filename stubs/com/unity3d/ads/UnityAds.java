// Stand-in for Unity Ads, which no registry here serves. Only the type that the app names.
package com.unity3d.ads;

public class UnityAds {

  /** How a shown ad ended. No ad is ever shown here, so no state is ever reported. */
  public enum FinishState {
  }
}
