/*
 * Shared static aurora values that AuroraManager.updateState overwrites on every call.
 */
package com.mivevel;

public class AuroraState {
    public static boolean auroraActiveForFrame = false;
    public static float auroraIntensityMultiplier = 0.0f;
    public static float rawAuroraIntensity = 0.0f;
}
