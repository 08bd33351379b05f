// Stand-in for Unity monetization, which no registry here serves. What a placement holds.
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {

  public abstract String getType();
}
