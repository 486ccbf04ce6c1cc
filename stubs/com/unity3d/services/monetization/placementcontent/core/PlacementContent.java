/* Stand-in for Unity's Monetization placement content (the real SDK isn't rebuilt). */
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {
    public abstract String getType();
}
