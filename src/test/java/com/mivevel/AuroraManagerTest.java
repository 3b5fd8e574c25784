/*
 * Drives AuroraManager.updateState directly and reads its results from AuroraState: a raw
 * intensity chosen for each cycle, and a smoothed multiplier. The multiplier is scaled by
 * latitude, night window, height, light level and the enable settings. Because the multiplier
 * eases toward its target, settle repeats the call 300 times before reading it.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AuroraManagerTest extends GameTest {
    /** Smoothed intensity once it has settled on its target. */
    private static float settle(long day, long time, double latitude, boolean globe, double y, int light) {
        for (int i = 0; i < 300; i++) AuroraManager.updateState(day, time, latitude, globe, y, light);
        return AuroraState.auroraIntensityMultiplier;
    }

    @Test
    void eachCycleDrawsItsIntensityFromOneOfFiveBands() {
        Config.auroraIntervalDays = 1;
        long[] days = {10, 0, 2, 4, 22};
        // With a one-day interval, each of these days lands in a different one of the five bands,
        // from strongest to weakest.
        float[] expected = {1.53979f, 1.0395f, 0.6356f, 0.3345f, 0.18482f};
        for (int i = 0; i < days.length; i++) {
            AuroraManager.updateState(days[i], 18000, 70.0, false, 64.0, 0);
            assertEquals(expected[i], AuroraState.rawAuroraIntensity, 1e-4, "day " + days[i]);
        }
        Config.auroraIntervalDays = 3;
        // Day 4 is not on the three-day interval, so the raw intensity is zero.
        AuroraManager.updateState(4, 18000, 70.0, false, 64.0, 0);
        assertEquals(0.0f, AuroraState.rawAuroraIntensity);
    }

    @Test
    void latitudeInDegreesOrGlobeBlocks() {
        assertEquals(0.0f, settle(0, 18000, 49.9, false, 64.0, 0), 1e-6);
        assertFalse(AuroraState.auroraActiveForFrame);
        // At −70° the strength is full, so southern latitudes count the same as northern ones.
        float full = settle(0, 18000, -70.0, false, 64.0, 0);
        assertTrue(AuroraState.auroraActiveForFrame);
        // From 50° to 70° the strength ramps up: half at 50° and three quarters at 60°. Below 50°
        // there is none.
        assertEquals(0.75f * full, settle(0, 18000, 60.0, false, 64.0, 0), 1e-5);
        assertEquals(0.5f * full, settle(0, 18000, 50.0, false, 64.0, 0), 1e-5);
        // In globe mode the latitude is a block distance: nothing at 4999, half at 5000 and full
        // by 5500.
        assertEquals(0.0f, settle(0, 18000, 4999.0, true, 64.0, 0), 1e-6);
        assertEquals(0.5f * full, settle(0, 18000, 5000.0, true, 64.0, 0), 1e-5);
        assertEquals(full, settle(0, 18000, 5500.0, true, 64.0, 0), 1e-5);
    }

    @Test
    void nightWindowAltitudeAndLightScaleTheIntensity() {
        float full = settle(0, 18000, 70.0, false, 64.0, 0);
        // Time 12750 gives half the night-time strength, and time 6000 gives none.
        assertEquals(0.5f * full, settle(0, 12750, 70.0, false, 64.0, 0), 1e-5);
        assertEquals(0.0f, settle(0, 6000, 70.0, false, 64.0, 0), 1e-6);
        // The raw intensity leaves the time of day out.
        assertTrue(AuroraState.rawAuroraIntensity > 0.0f);
        // Height 200 halves the strength and height 250 removes it, unless the altitude fade is
        // switched off.
        assertEquals(0.5f * full, settle(0, 18000, 70.0, false, 200.0, 0), 1e-5);
        assertEquals(0.0f, settle(0, 18000, 70.0, false, 250.0, 0), 1e-6);
        Config.enableAuroraAltitudeFade = false;
        assertEquals(full, settle(0, 18000, 70.0, false, 250.0, 0), 1e-5);
        // Light 7 scales the strength by 1 − 7²/15² = 1 − 49/225, and light 15 brings it to zero.
        assertEquals((1.0f - 49.0f / 225.0f) * full, settle(0, 18000, 70.0, false, 250.0, 7), 1e-5);
        assertEquals(0.0f, settle(0, 18000, 70.0, false, 64.0, 15), 1e-6);
    }

    @Test
    void disabledOrNoIntervalFadesOutTenPercentACall() {
        float full = settle(0, 18000, 70.0, false, 64.0, 0);
        Config.enableAurora = false;
        AuroraManager.updateState(0, 18000, 70.0, false, 64.0, 0);
        // Once the aurora is disabled, each call scales the multiplier by 0.9 rather than dropping
        // it at once. One call gives 0.9 and a second gives 0.81.
        assertEquals(0.9f * full, AuroraState.auroraIntensityMultiplier, 1e-5);
        assertEquals(0.0f, AuroraState.rawAuroraIntensity);
        Config.enableAurora = true;
        // An interval of zero fades the aurora out the same way that disabling it does.
        Config.auroraIntervalDays = 0;
        AuroraManager.updateState(0, 18000, 70.0, false, 64.0, 0);
        assertEquals(0.81f * full, AuroraState.auroraIntensityMultiplier, 1e-5);
        assertEquals(0.0f, settle(0, 18000, 70.0, false, 64.0, 0), 1e-6);
        assertFalse(AuroraState.auroraActiveForFrame);
    }
}
