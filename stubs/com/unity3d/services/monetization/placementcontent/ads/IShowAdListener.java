// Stand-in for Unity monetization, which no registry here serves. Told when a shown ad starts and
// ends; no ad is ever shown here.
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public interface IShowAdListener {

  void onAdStarted(String placementId);

  void onAdFinished(String placementId, UnityAds.FinishState finishState);
}
