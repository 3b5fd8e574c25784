/*
 * Holds one shared static float, currentMoonShadow, starting at zero.
 */
package com.mivevel;

public class EclipseTracker {
    public static float currentMoonShadow = 0.0f;
}
