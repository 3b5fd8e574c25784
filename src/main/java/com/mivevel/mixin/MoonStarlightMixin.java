/*
 * Sets the shader color around each star buffer draw, so stars dim with daylight, eclipses, moon
 * phase and size, the light level around the player and aurora, and also twinkle. The head handler
 * derives glare targets from the world tick and the Config flags, then eases static state toward
 * them. It picks a bright or faint curve by matching the buffer against each Level's buffer and
 * writes the result with RenderSystem.setShaderColor. The return handler resets the color to
 * white. All smoothing state is static, so every buffer drawn advances the same values, which are
 * read from EclipseTracker and AuroraState.
 */
package com.mivevel.mixin;

import com.mivevel.AuroraState;
import com.mivevel.Config;
import com.mivevel.EclipseTracker;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.StarRenderer;

import net.minecraft.class_1944;
import net.minecraft.class_291;
import net.minecraft.class_310;
import net.minecraft.class_5944;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StarRenderer.class)
public abstract class MoonStarlightMixin {

    /**
     * Shadow of StarRenderer's getBuffer, used to compare the buffer being drawn with each Level's
     * buffer.
     */
    @Shadow(remap = false)
    private static class_291 getBuffer(StarRenderer.Level level) { return null; }

    /**
     * Set at the end of onDrawHead and cleared by onDrawReturn, pairing each color change with its
     * reset.
     */
    private static boolean isColorModified = false;
    /**
     * The smoothed values below are static and shared by every buffer drawn, so each draw call
     * eases the same state.
     */
    private static float currentFaintGlare = 0.0f;
    private static float currentBrightGlare = 0.0f;
    private static float currentSpaceFactor = 0.0f;
    private static float currentTwinkleSpaceFactor = 0.0f;
    private static float currentAuroraStarDim = 0.0f;
    /**
     * Last draw time; when draws follow within the same millisecond, the delta is clamped up to 1
     * ms.
     */
    private static long lastFrameTime = System.currentTimeMillis();

    /**
     * Lunar month used when Config.lunarMonthLengthDays is not positive.
     */
    private static final double SYNODIC_MONTH_DAYS = 29.53059;

    /**
     * Edges may be given high to low for a falling curve: smoothstep(0.2, -0.35, x) is 0 for x ≥
     * 0.2, 1 for x ≤ -0.35 and 0.5 at x = -0.075.
     */
    private static float smoothstep(float edge0, float edge1, float x) {
        float t = Math.max(0.0f, Math.min(1.0f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0f - 2.0f * t);
    }

    @Inject(method = "draw", at = @At("HEAD"), remap = false)
    private static void onDrawHead(class_291 buffer, Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 program, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Returns before setting the color, so onDrawReturn finds isColorModified false and leaves
        // the color as it is.
        if (client == null || client.field_1687 == null || client.field_1724 == null) return;

        long currentTime = System.currentTimeMillis();
        float deltaTime = Math.max(0.001f, Math.min(0.1f, (currentTime - lastFrameTime) / 1000.0f));
        lastFrameTime = currentTime;

        // 1. Space & Atmosphere Factors
        float rawSpaceFactor = getTargetSpaceFactor(client);
        float sunSkyAngle = getLocalSkyAngle(client);
        // cosSun is 1 at sky angle 0 (tick 6000) and -1 at angle 0.5 (tick 18000).
        float cosSun = (float) Math.cos(sunSkyAngle * Math.PI * 2.0);

        // 2. Sunrise / Sunset and Eclipse glare (applied to both Faint and Bright)
        float daylightGlareFactor = 0.0f;
        float eclipseFactor = 0.0f;

        if (Config.enableRealisticEclipseSky) {
            eclipseFactor = EclipseTracker.currentMoonShadow;
            float starVisibilityCurve = smoothstep(0.2f, -0.35f, cosSun);
            if (eclipseFactor > 0.0f) {
                // An eclipse raises star visibility even in daylight: cosSun 1 with shadow 0.8
                // gives visibility 0.8 and glare 0.2. With the option off, both glare and
                // eclipseFactor stay 0.
                starVisibilityCurve = Math.max(starVisibilityCurve, eclipseFactor);
            }
            daylightGlareFactor = 1.0f - starVisibilityCurve;
        }

        // 3. Aurora dimming, only while an aurora is active this frame and faded out in space
        float rawAuroraPower = AuroraState.rawAuroraIntensity;
        // Aurora dimming fades as the raw space factor rises, and it is 0 when no aurora is active
        // this frame.
        float targetAuroraDim = AuroraState.auroraActiveForFrame ? rawAuroraPower * (1.0f - rawSpaceFactor) : 0.0f;

        // 4. Moon Phase Starlight dimming
        float effectiveMoonGlare = 0.0f;
        if (Config.enableMoonStarlightDimming) {
            double lunarMonthLength = Config.lunarMonthLengthDays > 0.0 ? Config.lunarMonthLengthDays : SYNODIC_MONTH_DAYS;
            double startingPhase = 180.0;
            try {
                Object configObj = Astrocraft.CONFIG;
                if (configObj != null) {
                    // Reads a field whose name contains both phase and starting; the -1 returned
                    // when none is found keeps the 180° default.
                    double phaseVal = getConfigValue(configObj, "phase", "starting");
                    if (phaseVal >= 0.0) startingPhase = phaseVal;
                }
            } catch (Throwable ignored) {}

            // Days count from tick 6000, where the sky angle wraps to 0, so the two stay in step.
            long baseDays = Math.floorDiv(client.field_1687.method_8532() - 6000L, 24000L);
            double localDayFraction = sunSkyAngle;
            double localWorldDays = baseDays + localDayFraction;
            // Example with a month of 29.53059 and a start of 180°: day 0 gives 180°, full
            // illumination and brightness 1. Day 7.38 gives 270°, illumination 0.5 and brightness
            // 0.25 after squaring.
            double phaseDegrees = (localWorldDays / lunarMonthLength * 360.0 + startingPhase) % 360.0;
            // Java's % keeps the sign of negative day counts, so this brings the phase back into
            // 0–360.
            if (phaseDegrees < 0.0) phaseDegrees += 360.0;

            double phaseRadians = Math.toRadians(phaseDegrees);
            double rawIllumination = (1.0 - Math.cos(phaseRadians)) / 2.0;
            float visualMoonBrightness = (float) Math.pow(rawIllumination, 2.0);

            float moonVisibility = smoothstep(0.25f, -0.25f, cosSun);
            // moonVisibility is 0 for cosSun ≥ 0.25 and 1 for cosSun ≤ -0.25; a full shadow
            // (eclipseFactor 1) removes moon glare entirely.
            effectiveMoonGlare = visualMoonBrightness * moonVisibility * (1.0f - eclipseFactor);

            // Same scale as MoonShrinkMixin.getMoonScale, squared as a disk's area is: a scale of
            // 0.5 quarters the glare.
            if (Config.enableMoonShrink && Config.lunarRecessionRate > 0.0) {
                double days = client.field_1687.method_8532() / 24000.0;
                double progress = days / (Config.lunarRecessionRate * 100.0);
                float shrinkScale = (float) Math.max(0.25, 1.0 - progress);
                effectiveMoonGlare *= (shrinkScale * shrinkScale);
            }

            // currentSpaceFactor is read before it is eased below, so this uses the value left by
            // the previous draw call.
            float moonSpaceMultiplier = Config.fadeMoonGlareInSpace ? (1.0f - currentSpaceFactor) : 1.0f;
            effectiveMoonGlare *= moonSpaceMultiplier;
        }

        // 5. Dynamic power-law block light pollution masking (Monotonically brightening curve)
        float pollutionEffect = 0.0f;
        if (Config.enableLightPollution) {
            int feetLight = client.field_1687.method_8314(class_1944.field_9282, client.field_1724.method_24515());
            int headLight = client.field_1687.method_8314(class_1944.field_9282, client.field_1724.method_24515().method_10084());
            float blockLight = Math.max(feetLight, headLight);

            if (blockLight >= 1.0f) {
                float progress = blockLight / 15.0f;
                // Non-negative, non-inverting gamma mapped curve
                pollutionEffect = (float) Math.pow(progress, 1.1) * Math.max(0.3f, Config.lightPollutionIntensity * 1.2f);
            }
        }
        pollutionEffect = Math.min(1.0f, pollutionEffect);

        // 6. Compose final interpolation targets:
        // Faint stars take the full share of daylight, moonlight and light pollution glare;
        // bright stars and constellations take a reduced share.
        float targetFaintGlare = Math.min(1.0f, daylightGlareFactor * 1.0f + effectiveMoonGlare * 1.2f + pollutionEffect * 1.1f);
        // The faint target weights each source more, so faint stars wash out before bright ones;
        // both targets are capped at 1.
        float targetBrightGlare = Math.min(1.0f, daylightGlareFactor * 0.4f + effectiveMoonGlare * 0.5f + pollutionEffect * 0.45f);

        float lerpSpeed = 2.5f;
        // Frame-rate independent easing: at the 0.1 s cap factor ≈ 0.22 of the remaining gap.
        float factor = 1.0f - (float) Math.exp(-lerpSpeed * deltaTime);
        currentFaintGlare += (targetFaintGlare - currentFaintGlare) * factor;
        currentBrightGlare += (targetBrightGlare - currentBrightGlare) * factor;
        currentSpaceFactor += (rawSpaceFactor - currentSpaceFactor) * factor;
        currentTwinkleSpaceFactor += (rawSpaceFactor - currentTwinkleSpaceFactor) * factor;
        currentAuroraStarDim += (targetAuroraDim - currentAuroraStarDim) * factor;

        // Find out whether this buffer belongs to a bright, live or constellation level
        boolean isBrightOrConstellation = false;
        try {
            // The first Level whose buffer is this one decides. A match by name keyword or the
            // first ordinal counts as bright, and a buffer matching no level is treated as faint.
            for (StarRenderer.Level lvl : StarRenderer.Level.values()) {
                if (getBuffer(lvl) == buffer) {
                    String levelName = lvl.name().toUpperCase();
                    if (levelName.contains("LIVE") || levelName.contains("CONSTELLATION") || levelName.contains("BRIGHT") || levelName.contains("MAJOR") || lvl.ordinal() == 0) {
                        isBrightOrConstellation = true;
                    }
                    break;
                }
            }
        } catch (Throwable ignored) {
            // If the level scan throws, only the LIVE buffer is treated as bright.
            if (buffer == getBuffer(StarRenderer.Level.LIVE)) {
                isBrightOrConstellation = true;
            }
        }

        float dimmingMultiplier;
        if (isBrightOrConstellation) {
            // Bright stars are only lightly dimmed by moon/sun (gamma ^ 0.85 curve)
            dimmingMultiplier = Math.max(0.01f, 1.0f - (float) Math.pow(currentBrightGlare, 0.85));
        } else {
            // Faint background stars are strongly washed out by daylight and moonlight (gamma ^ 1.5 curve)
            float faintProgress = Math.max(0.0f, Math.min(1.0f, currentFaintGlare));
            // At glare 0.5 this gives 0.5^1.5 ≈ 0.354, dimmer than the bright curve; full glare
            // gives 0.
            dimmingMultiplier = (float) Math.pow(1.0f - faintProgress, 1.5);
        }

        float baseBrightness = dimmingMultiplier;

        // Account for the Aurora soft shimmer dim
        float auroraOcclusionFactor = Math.max(0.0f, 1.0f - (currentAuroraStarDim * 0.7f));
        // Full aurora dimming keeps 30% of the brightness.
        baseBrightness *= auroraOcclusionFactor;

        // 7. Twinkling
        float twinkleFactor = 1.0f;
        if (Config.enableTwinkle) {
            // The buffer's hash gives each buffer its own speed (a multiplier of 1.0 to 3.4 from
            // hash % 11) and its own phase; a null buffer uses 1337.
            int bufferHash = (buffer != null) ? Math.abs(buffer.hashCode()) : 1337;

            double speedMultiplier = Config.twinkleSpeed * (1.0 + (bufferHash % 11) * 0.24);
            double phaseOffset = (bufferHash % 997) * 7.13;
            double timeBase = currentTime * 0.0035;

            double wave1 = Math.sin(timeBase * speedMultiplier * 1.8 + phaseOffset);
            double wave2 = Math.cos(timeBase * speedMultiplier * 3.3 + (phaseOffset * 2.1));

            // Variation of up to +/- 35%, scaled by the configured intensity
            float rawTwinkleDelta = (float) ((wave1 + wave2) * 0.5 * 0.35f * Config.twinkleIntensity);
            float rawTwinkle = 1.0f + rawTwinkleDelta;

            float twinkleAtmosphereFactor = Config.enableSpaceTwinkleFade ? (1.0f - currentTwinkleSpaceFactor) : 1.0f;
            // In space the twinkle deviation is scaled toward 0, leaving a factor of 1.
            float finalTwinkle = 1.0f + (rawTwinkle - 1.0f) * twinkleAtmosphereFactor;

            // Clamped to 0.2–1.2 whatever the configured intensity.
            twinkleFactor = Math.max(0.2f, Math.min(1.2f, finalTwinkle));
        }

        float finalBrightness = baseBrightness * twinkleFactor;
        // Alpha gets the same value as the color channels.
        RenderSystem.setShaderColor(finalBrightness, finalBrightness, finalBrightness, finalBrightness);
        isColorModified = true;
    }

    /**
     * Restores white after each star draw, so later rendering is not tinted.
     */
    @Inject(method = "draw", at = @At("RETURN"), remap = false)
    private static void onDrawReturn(class_291 buffer, Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 program, CallbackInfo ci) {
        if (isColorModified) {
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            isColorModified = false;
        }
    }

    /**
     * Accepts a Class, reading static fields with a null instance, or an object. Returns the first
     * declared field whose lower-cased name contains every keyword and holds a Boolean (as 1 or 0)
     * or a Number, or -1 if none does. Inherited fields are not searched, and a setAccessible
     * failure propagates to the caller's catch.
     */
    private static double getConfigValue(Object configObj, String... keywords) {
        Class<?> clazz = (configObj instanceof Class) ? (Class<?>) configObj : configObj.getClass();
        Object instance = (configObj instanceof Class) ? null : configObj;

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
                    if (val instanceof Boolean) return ((Boolean) val) ? 1.0 : 0.0;
                    if (val instanceof Number) return ((Number) val).doubleValue();
                } catch (Exception ignored) {}
            }
        }
        return -1.0;
    }

    private static float getLocalSkyAngle(class_310 client) {
        if (client.field_1687 == null) return 0.0f;
        long time = client.field_1687.method_8532();
        double dayFraction = time / 24000.0 - 0.25;
        // Wraps the fraction into [0, 1): tick 6000 gives 0, and tick 0 gives 0.75.
        dayFraction -= Math.floor(dayFraction);
        double smoothing = 0.5 - Math.cos(dayFraction * Math.PI) / 2.0;
        // Blends the linear fraction with a cosine ease: tick 6000 gives 0, tick 12000 ≈ 0.216 and
        // tick 18000 gives 0.5.
        return (float)((dayFraction * 2.0 + smoothing) / 3.0);
    }

    private static float getTargetSpaceFactor(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return 0.0f;
        String dimensionPath = client.field_1687.method_27983().method_29177().method_12832().toLowerCase();
        // Any dimension path containing one of these keywords counts as full space.
        if (dimensionPath.contains("space") || dimensionPath.contains("orbit") || dimensionPath.contains("moon") || dimensionPath.contains("mars") || dimensionPath.contains("astrocraft")) {
            return 1.0f;
        }
        if (Config.enableAuroraAltitudeFade) {
            double y = client.field_1724.method_23318();
            double minY = Config.auroraFadeStartHeight;
            double maxY = Config.auroraFadeEndHeight;
            if (y <= minY) return 0.0f;
            if (y >= maxY) return 1.0f;
            // Linear ramp between the two heights: a start of 200, an end of 300 and y 250 give
            // 0.5. Equal heights hit one of the returns above, so there is no division by zero.
            return (float) ((y - minY) / (maxY - minY));
        }
        return 0.0f;
    }
}
