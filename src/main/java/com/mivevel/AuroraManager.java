/*
 * Turns day, time of day, latitude, height and block light into an aurora strength on each
 * updateState call and publishes a smoothed value to AuroraState. A pseudo-random strength picked
 * once per interval is multiplied by latitude, night ramp, a day-based sine, altitude fade and
 * light factors. The smoothing state is one static field, so the fade speed depends on how often
 * updateState is called.
 */
package com.mivevel;

public class AuroraManager {
    /**
     * Each call moves this 8% of the way toward the target, or 10% toward zero when aurora is
     * disabled.
     */
    private static float currentIntensitySmooth = 0.0f;

    public static void updateState(long day, long timeOfDay, double effectiveLatitude, boolean globeModeLat, double y, int blockLight) {
        if (!Config.enableAurora || Config.auroraIntervalDays <= 0) {
            currentIntensitySmooth += (0.0f - currentIntensitySmooth) * 0.1f;
            AuroraState.auroraActiveForFrame = currentIntensitySmooth > 0.005f;
            AuroraState.auroraIntensityMultiplier = currentIntensitySmooth;
            AuroraState.rawAuroraIntensity = 0.0f;
            return;
        }

        int interval = Math.max(1, Config.auroraIntervalDays);
        // For example, with interval 3 days 0, 3 and 6 match and day 4 does not.
        boolean cycleMatch = (day % interval) == 0L;
        
        double absLat = Math.abs(effectiveLatitude);
        
        float latStrength = 0.0f;
        if (globeModeLat) {
            // In globe mode the latitude is measured in blocks
            double latThreshold = 5000.0;
            if (absLat >= latThreshold) {
                // Globe mode: 5000 blocks gives 0.5, rising linearly to 1.0 at 5500.
                latStrength = (float) Math.min(1.0, 0.5 + (absLat - latThreshold) / 1000.0);
            }
        } else {
            double latThreshold = 50.0;
            if (absLat >= latThreshold) {
                // Degrees: 50° gives 0.5 and 60° gives 0.75, capped at 1.0 from 70°.
                latStrength = (float) Math.min(1.0, 0.5 + (absLat - latThreshold) / 40.0);
            } else {
                latStrength = 0.0f;
            }
        }

        float altStrength = 1.0f;
        if (Config.enableAuroraAltitudeFade) {
            double startFade = Config.auroraFadeStartHeight;
            double endFade = Config.auroraFadeEndHeight;
            if (y >= endFade) {
                altStrength = 0.0f;
            } else if (y > startFade) {
                // Linear fade, so the defaults 150 and 250 give 0.5 at y = 200. The branch needs
                // start < y < end, so it never divides by zero.
                altStrength = (float) (1.0 - (y - startFade) / (endFade - startFade));
            } else {
                altStrength = 1.0f;
            }
        }

        float lightFactor = 1.0f;
        if (blockLight > 0) {
            float blockLightRatio = blockLight / 15.0f;
            // Quadratic falloff: light 15 gives 0 and light 7 gives about 0.78.
            lightFactor = Math.max(0.0f, 1.0f - blockLightRatio * blockLightRatio);
        }

        float timeFactor = 0.0f;
        if (cycleMatch && latStrength > 0.0f) {
            long tStart = 12000L;
            long tEnd = 24000L;
            // Night window of ticks 12000 to 24000, ramping over 1500 ticks at each end: tick
            // 12750 gives 0.5 and tick 18000 gives 1.0.
            if (timeOfDay >= tStart && timeOfDay <= tEnd) {
                long duskDur = 1500L;
                if (timeOfDay < tStart + duskDur) {
                    timeFactor = (timeOfDay - tStart) / (float) duskDur;
                } else if (timeOfDay > tEnd - duskDur) {
                    timeFactor = (tEnd - timeOfDay) / (float) duskDur;
                } else {
                    timeFactor = 1.0f;
                }
            }
        }

        long cycleIndex = day / interval;
        // Hash of the cycle index, so every day of one interval yields the same fraction f in [0,
        // 1).
        double rand = Math.abs(Math.sin(cycleIndex * 12.9898 + 78.233) * 43758.5453);
        double f = rand - Math.floor(rand);
        
        float selectedIntensity = 0.0f;
        // The bands map f to a strength: f = 0.10 gives 1.7 and f = 0.50 gives 0.7, while the top
        // band ends near 0.25.
        if (f < 0.15) {
            // Solar maximum
            selectedIntensity = 1.5f + (float) ((f / 0.15) * 0.3f);
        } else if (f < 0.40) {
            selectedIntensity = 1.0f + (float) (((f - 0.15) / 0.25) * 0.3f);
        } else if (f < 0.70) {
            selectedIntensity = 0.6f + (float) (((f - 0.40) / 0.30) * 0.3f);
        } else if (f < 0.90) {
            selectedIntensity = 0.3f + (float) (((f - 0.70) / 0.20) * 0.25f);
        } else {
            selectedIntensity = 0.1f + (float) (((f - 0.90) / 0.10) * 0.15f);
        }

        AuroraState.rawAuroraIntensity = cycleMatch && latStrength > 0.0f ? selectedIntensity : 0.0f;

        // Secondary solar variation
        float solarFactor = 0.85f + 0.15f * (float) Math.abs(Math.sin(day * 1.37f));
        
        float targetIntensity = (cycleMatch && latStrength > 0.0f) ? (latStrength * timeFactor * solarFactor * selectedIntensity * altStrength * lightFactor) : 0.0f;

        // Temporal smoothing
        currentIntensitySmooth += (targetIntensity - currentIntensitySmooth) * 0.08f;

        AuroraState.auroraActiveForFrame = currentIntensitySmooth > 0.005f;
        AuroraState.auroraIntensityMultiplier = currentIntensitySmooth;
    }
}
