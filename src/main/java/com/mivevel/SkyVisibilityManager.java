/*
 * Turns the sky conditions around the player into a star visibility multiplier.
 * getEffectiveVisibility adds three glare sources as a weighted sum capped at 1: daylight (lowered
 * during an eclipse), moonlight from the lunar phase, and block light at the player. It turns that
 * sum into a dimming curve and scales the curve by aurora occlusion. getLocalSkyAngle gives the
 * eased day fraction used for both sun height and moon phase, getTargetSpaceFactor says how far
 * the view counts as space, and getConfigValue reads settings by reflection.
 */
package com.mivevel;

import java.lang.reflect.Field;

import mod.lwhrvw.astrocraft.Astrocraft;

import net.minecraft.class_1944;
import net.minecraft.class_310;

public class SkyVisibilityManager {

    /**
     * t is x's clamped position from edge0 to edge1, eased as 3t²−2t³. The edges may be
     * descending, so the curve rises as x falls: smoothstep(0.2, -0.35, x) is 0 at 0.2 and 1 at
     * -0.35.
     */
    private static float smoothstep(float edge0, float edge1, float x) {
        float t = Math.max(0.0f, Math.min(1.0f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * Returns 1, meaning no dimming, until the client, world and player all exist; otherwise the
     * result is never below 0.01.
     */
    public static float getEffectiveVisibility() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return 1.0f;
        }

        float sunSkyAngle = getLocalSkyAngle(client);
        // Cosine of the sky angle taken as a full turn: 1 at angle 0 and -1 at 0.5. The curves
        // below grow as this value falls.
        float cosSun = (float) Math.cos(sunSkyAngle * Math.PI * 2.0);
        
        // Daylight glare factor
        float daylightGlareFactor = 0.0f;
        float eclipseFactor = 0.0f;

        if (Config.enableRealisticEclipseSky) {
            eclipseFactor = EclipseTracker.currentMoonShadow;
            // Stars show fully once cosSun is at or below -0.35 and not at all above 0.2. An
            // eclipse shadow can raise visibility in daylight, and glare is the complement of
            // visibility.
            float starVisibilityCurve = smoothstep(0.2f, -0.35f, cosSun);
            if (eclipseFactor > 0.0f) {
                starVisibilityCurve = Math.max(starVisibilityCurve, eclipseFactor);
            }
            daylightGlareFactor = 1.0f - starVisibilityCurve;
        }

        // Atmosphere/Space fade factor
        float rawSpaceFactor = getTargetSpaceFactor(client);
        
        // Aurora Occlusion
        float rawAuroraPower = AuroraState.rawAuroraIntensity; 
        // The aurora dims stars only while active this frame, fading with the space factor, and
        // removes at most 70%. Example: power 1 at space factor 0.5 gives a dim of 0.5 and a
        // factor of 0.65.
        float targetAuroraDim = AuroraState.auroraActiveForFrame ? rawAuroraPower * (1.0f - rawSpaceFactor) : 0.0f;
        float auroraOcclusionFactor = Math.max(0.0f, 1.0f - (targetAuroraDim * 0.7f));

        // Moon glare
        float effectiveMoonGlare = 0.0f;
        if (Config.enableMoonStarlightDimming) {
            double lunarMonthLength = (Config.lunarMonthLengthDays > 0) ? Config.lunarMonthLengthDays : 29.53059;
            // Default phase offset (180 deg means Full Moon, 0/360 deg means New Moon)
            double startingPhase = 180.0; 
            
            try {
                Object configObj = Astrocraft.CONFIG; 
                if (configObj != null) {
                    // Reads the first declared field whose name contains both 'phase' and
                    // 'starting'. getConfigValue returns -1 when no field matches, so only
                    // non-negative values replace 180.
                    double phaseVal = getConfigValue(configObj, "phase", "starting");
                    if (phaseVal >= 0.0) startingPhase = phaseVal;
                }
            } catch (Throwable ignored) {}
            
            // Whole days plus the eased sky angle as the day fraction, so the phase does not
            // advance linearly within a day.
            // Days count from tick 6000, where the sky angle wraps to 0, so the two stay in step.
            long baseDays = Math.floorDiv(client.field_1687.method_8532() - 6000L, 24000L);
            double localDayFraction = sunSkyAngle; 
            double localWorldDays = baseDays + localDayFraction; 
            
            // Example: day 0 with starting phase 180 gives 180°, so illumination is (1−cos 180°)/2
            // = 1. Half a 29.53-day month later the phase wraps to 0° and illumination is 0.
            // Java's % keeps the sign of negative totals.
            double phaseDegrees = ((localWorldDays / lunarMonthLength) * 360.0 + startingPhase) % 360.0;
            if (phaseDegrees < 0) { phaseDegrees += 360.0; }
            
            double phaseRadians = Math.toRadians(phaseDegrees);
            double rawIllumination = (1.0 - Math.cos(phaseRadians)) / 2.0;
            
            float visualMoonBrightness = (float) Math.pow(rawIllumination, 2.0); 
            // Moon glare fades in as cosSun goes from 0 to -0.30. It is reduced in proportion to
            // the eclipse shadow.
            float moonVisibility = smoothstep(0.0f, -0.30f, cosSun);
            effectiveMoonGlare = visualMoonBrightness * moonVisibility * (1.0f - eclipseFactor);
            
            if (Config.enableMoonShrink && Config.lunarRecessionRate > 0) {
                double days = client.field_1687.method_8532() / 24000.0;
                double progress = days / (Config.lunarRecessionRate * 100.0);
                // The scale falls linearly over lunarRecessionRate·100 days, floored at 0.25, and
                // glare follows its square. Example: rate 10 at day 500 gives a scale of 0.5, so
                // glare is multiplied by 0.25.
                float shrinkScale = (float) Math.max(0.25, 1.0 - progress);
                effectiveMoonGlare *= (shrinkScale * shrinkScale);
            }
            
            float moonSpaceMultiplier = Config.fadeMoonGlareInSpace ? (1.0f - rawSpaceFactor) : 1.0f;
            effectiveMoonGlare *= moonSpaceMultiplier;
        }

        // Light pollution from block light at feet and head
        float pollutionEffect = 0.0f;
        if (Config.enableLightPollution) {
            int feetLight = client.field_1687.method_8314(class_1944.field_9282, client.field_1724.method_24515());
            int headLight = client.field_1687.method_8314(class_1944.field_9282, client.field_1724.method_24515().method_10084());
            float blockLight = Math.max(feetLight, headLight);
            
            // Zero light adds nothing. Otherwise progress^1.1 is multiplied by an intensity
            // floored at 0.30: level 15 with intensity 0.5 gives 0.6, and any intensity at or
            // below 0.25 uses 0.30.
            if (blockLight >= 1.0f) {
                float progress = blockLight / 15.0f;
                pollutionEffect = (float) Math.pow(progress, 1.1) * Math.max(0.30f, Config.lightPollutionIntensity * 1.20f);
            }
        }
        pollutionEffect = Math.min(1.0f, pollutionEffect);

        // Each source can reach the cap on its own: full daylight glare does, and so does moon
        // glare of about 0.83.
        float targetFaintGlare = daylightGlareFactor * 1.0f + 
                                 effectiveMoonGlare * 1.20f + 
                                 pollutionEffect * 1.10f;
                                 
        targetFaintGlare = Math.min(1.0f, targetFaintGlare);

        float faintProgress = Math.max(0.0f, Math.min(1.0f, targetFaintGlare));
        // Example: glare 0.5 gives about 0.354. Glare 1 gives 0, which the floor below raises to
        // 0.01.
        float dimmingMultiplier = (float)Math.pow(1.0f - faintProgress, 1.5);

        return Math.max(0.01f, dimmingMultiplier * auroraOcclusionFactor);
    }

    /**
     * Shifts the time back a quarter day, wraps it into [0,1), then averages it 2:1 with a
     * cosine-eased copy. Example: tick 6000 gives 0, tick 12000 gives (0.5+0.146)/3 ≈ 0.215, and
     * tick 18000 gives 0.5.
     */
    private static float getLocalSkyAngle(class_310 client) {
        if (client.field_1687 == null) return 0.0f;
        long time = client.field_1687.method_8532();
        double dayPhase = (time / 24000.0) - 0.25d;
        dayPhase -= Math.floor(dayPhase);
        double easing = 0.5d - Math.cos(dayPhase * Math.PI) / 2.0d;
        return (float)((dayPhase * 2.0d + easing) / 3.0d);
    }

    private static float getTargetSpaceFactor(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return 0.0f;
        
        // A dimension whose path contains any listed word counts as full space, whatever the
        // height or the altitude-fade option.
        String dimensionPath = client.field_1687.method_27983().method_29177().method_12832().toLowerCase();
        if (dimensionPath.contains("space") || dimensionPath.contains("orbit") || 
            dimensionPath.contains("moon") || dimensionPath.contains("mars") || 
            dimensionPath.contains("astrocraft")) {
            return 1.0f;
        }
        
        if (!Config.enableAuroraAltitudeFade) return 0.0f;
        double y = client.field_1724.method_23318();
        double minY = Config.auroraFadeStartHeight; 
        double maxY = Config.auroraFadeEndHeight;
        
        if (y <= minY) return 0.0f;
        if (y >= maxY) return 1.0f;
        return (float)((y - minY) / (maxY - minY));
    }

    /**
     * Accepts an instance or a Class; for a Class, static fields are read with a null instance.
     * Returns the first of the class's own fields whose lowercase name contains every keyword and
     * holds a Boolean (1 or 0) or a Number. Returns -1 when no field matches.
     */
    private static double getConfigValue(Object configObj, String... keywords) {
        Class<?> clazz = configObj instanceof Class ? (Class<?>)configObj : configObj.getClass();
        Object instance = configObj instanceof Class ? null : configObj;
        
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName().toLowerCase();
            
            boolean matchAll = true;
            for (String keyword : keywords) {
                if (!fieldName.contains(keyword.toLowerCase())) {
                    matchAll = false;
                    break;
                }
            }
            
            if (matchAll) {
                try {
                    Object val = field.get(instance);
                    if (val instanceof Boolean) return ((Boolean)val) ? 1.0 : 0.0;
                    else if (val instanceof Number) return ((Number)val).doubleValue();
                } catch (Exception ignored) {}
            }
        }
        return -1.0;
    }
}
