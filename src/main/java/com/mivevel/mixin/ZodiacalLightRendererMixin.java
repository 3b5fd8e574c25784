/*
 * Draws two faint triangular sky glows, one to the west and one to the east, after
 * SkyRenderer.renderMain finishes, each fading in and out over its own window of the day.
 * onRenderMain computes a clamped frame time, reads a latitude from Astrocraft.CONFIG by
 * reflection, eases an aurora dimming amount, and then calls renderZodiacalLight for the west side
 * and then the east side. Each side multiplies its time window by an environment factor (moon
 * glare, nearby block light, a space factor) and by the aurora factor, then eases toward that
 * target before drawing. Smoothing state lives in static fields that both sides share and that
 * persist from frame to frame, and the reflection helpers find config values by matching
 * substrings of field names.
 */
package com.mivevel.mixin;

import com.mivevel.AuroraState;
import com.mivevel.Config;
import com.mivevel.EclipseTracker;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SkyRenderer;

import net.minecraft.class_10142;
import net.minecraft.class_1944;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injected into SkyRenderer; all state below is static, so one set of values serves both sides and
 * every frame.
 */
@Mixin(SkyRenderer.class)
public class ZodiacalLightRendererMixin {

    /**
     * Eased at a fixed 5% per call; getEnvironmentalVisibility runs once per side, so this steps
     * twice per drawn frame and does not use deltaTime.
     */
    private static float smoothedPollution = 0.0f;

    // Independent East and West visibility
    private static float smoothedVisWest = 0.0f;
    private static float smoothedVisEast = 0.0f;

    // Frame-rate independent smoothing state
    private static float currentAuroraZodiacalDim = 0.0f;
    /**
     * Set at class load, so a long gap before the first frame is clamped to 0.1 s by onRenderMain.
     */
    private static long lastFrameTime = System.currentTimeMillis();

    /**
     * Fallback month length, used when Config.lunarMonthLengthDays is zero or negative.
     */
    private static final double SYNODIC_MONTH_DAYS = 29.53059;

    /**
     * Returns without drawing when the feature is off or when field_1687 or field_1724 is null; in
     * those cases lastFrameTime is not updated.
     */
    @Inject(method = "renderMain", at = @At("TAIL"))
    private static void onRenderMain(CallbackInfo ci) {
        if (!Config.enableZodiacalLight)
            return;

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null)
            return;

        // 1. Calculate real-world delta time for the current render pass
        long currentTime = System.currentTimeMillis();
        // Clamps to 1 ms through 100 ms: a 16 ms frame gives 0.016, and a 2 s stall gives 0.1, so
        // one frame never closes more than about 45% of the aurora gap (1 - e^-0.6).
        float deltaTime = Math.max(0.001f, Math.min(0.1f, (currentTime - lastFrameTime) / 1000.0f));
        lastFrameTime = currentTime;

        // 2. Read space-factor target
        float rawSpaceFactor = getTargetSpaceFactor(client);

        // 3. Read latitude
        boolean globeModeLat = false;
        // Any missing config or reflection error leaves latitude 0, which means no tilt.
        double effectiveLatitude = 0.0;
        double manualLat = 0.0;
        try {
            Object configObj = Astrocraft.CONFIG;
            if (configObj != null) {
                // In globe mode, latitude is method_23321 of field_1724 minus the equatorz value,
                // in world units rather than degrees.
                globeModeLat = getBooleanFieldRecursive(configObj, "globemodelatitude");
                if (globeModeLat && client.field_1724 != null) {
                    double equatorZ = getNumberFieldRecursive(configObj, "equatorz");
                    double playerZ = client.field_1724.method_23321();
                    effectiveLatitude = playerZ - equatorZ;
                } else {
                    // -1.0 is the not-found result, so a stored value of exactly -1.0 also counts
                    // as absent and the lookup falls through to "lat".
                    double val = getRecursiveConfigValue(configObj, "latitude");
                    if (val == -1.0)
                        val = getRecursiveConfigValue(configObj, "lat");
                    if (val != -1.0)
                        manualLat = val;
                }
            }
        } catch (Throwable ignored) {
        }

        float latNormalized;
        if (globeModeLat) {
            // Globe mode saturates at 4000 units (2000 gives 0.5); manual mode uses degrees (45
            // gives 0.5). Both clamp to -1..1.
            latNormalized = (float) Math.max(-1.0, Math.min(1.0, effectiveLatitude / 4000.0));
        } else {
            latNormalized = (float) Math.max(-1.0, Math.min(1.0, manualLat / 90.0));
        }

        // 4. Read aurora state shared for this frame
        float rawAuroraPower = AuroraState.rawAuroraIntensity;
        float targetAuroraDim = 0.0f;
        if (AuroraState.auroraActiveForFrame) {
            // Power is scaled so that 0.30 or more gives full dimming (0.15 gives 0.5), and that
            // is multiplied by (1 - space factor). When no aurora is active, the target is 0 and
            // the dimming decays back.
            float normalizedPower = Math.min(1.0f, rawAuroraPower / 0.30f);
            targetAuroraDim = normalizedPower * (1.0f - rawSpaceFactor);
        }

        // 5. Smoothly transition aurora dimming multiplier using the delta time
        float lerpSpeed = 6.0f;
        // Closes a fixed fraction of the gap per second whatever the frame rate; at 60 fps (dt ≈
        // 0.0167) the factor is 1 - e^-0.1 ≈ 0.095.
        float factor = 1.0f - (float) Math.exp(-lerpSpeed * deltaTime);
        currentAuroraZodiacalDim += (targetAuroraDim - currentAuroraZodiacalDim) * factor;

        float auroraFactor = Math.max(0.0f, 1.0f - currentAuroraZodiacalDim);

        // With a null matrix, neither side is drawn and neither side's visibility smoothing
        // advances this frame.
        Matrix4f matrix = SkyRenderer.getHorizontalMatrix();
        if (matrix != null) {
            double maxTiltAngleEast = 85.0;
            double maxTiltAngleWest = -85.0;

            // The two tilts mirror each other: at latNormalized 0.5, east gets +42.5° and west
            // gets -42.5°.
            double tiltEast = Math.toRadians(maxTiltAngleEast * latNormalized);
            double tiltWest = Math.toRadians(maxTiltAngleWest * latNormalized);

            // Each side keeps its own tilt and smoothing state
            renderZodiacalLight(matrix, false, client, deltaTime, auroraFactor, tiltWest, rawSpaceFactor);
            renderZodiacalLight(matrix, true, client, deltaTime, auroraFactor, tiltEast, rawSpaceFactor);
        }
    }

    /**
     * Each call updates one side's smoothed visibility and then, unless it is near zero, draws a
     * single triangle for that side.
     */
    private static void renderZodiacalLight(Matrix4f matrix, boolean isEast, class_310 client,
            float deltaTime, float auroraFactor, double currentTilt, float rawSpaceFactor) {
        if (client.field_1687 == null)
            return;

        long time = client.field_1687.method_8532() % 24000L;
        float timeVisibility = getZodiacalTimeVisibility(time, isEast);
        float environmentalFactor = getEnvironmentalVisibility(client, rawSpaceFactor);

        // Each factor lies in 0..1, so the target is 0..1, and any one factor at zero hides this
        // side.
        float targetVisibility = timeVisibility * environmentalFactor * Math.max(0.0f, auroraFactor);

        // Independent exponential moving average smoothing
        float lerpSpeed = 4.0f;
        // A slower rate than the aurora easing (4 versus 6), so visibility changes lag behind the
        // dimming.
        float factor = 1.0f - (float) Math.exp(-lerpSpeed * deltaTime);

        // Update this side's smoothed visibility; skip drawing when it is nearly invisible
        if (isEast) {
            smoothedVisEast += (targetVisibility - smoothedVisEast) * factor;
            // The smoothed value is stored before this cutoff, so a later fade-in resumes from it
            // instead of restarting.
            if (smoothedVisEast <= 0.01f)
                return;
        } else {
            smoothedVisWest += (targetVisibility - smoothedVisWest) * factor;
            if (smoothedVisWest <= 0.01f)
                return;
        }

        float finalVisibility = isEast ? smoothedVisEast : smoothedVisWest;

        // Blending with SRC_ALPHA and ONE adds the glow on top of the sky. Depth writes are off so
        // the triangle hides nothing drawn after it.
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.depthMask(false);

        // Works on a copy so the matrix returned by getHorizontalMatrix is left unchanged for
        // other users.
        Matrix4f adjustedMatrix = new Matrix4f(matrix);

        // Face the cone east or west, then tilt it by latitude
        float baseRotation = isEast ? (float) (-Math.PI / 2.0) : (float) (Math.PI / 2.0);
        adjustedMatrix.rotateY(baseRotation);
        adjustedMatrix.rotateZ((float) currentTilt);

        // Slight pitch drift across the visibility window
        float pitchOffset;
        if (isEast) {
            // Across the window, progress runs 0..1 and the pitch runs from -0.125 to +0.125 rad
            // for east, reversed for west. During a fade-out after the window, progress exceeds 1
            // and the offset keeps growing (east at 23000 gives about 0.16).
            float progress = (time - 19000L) / 3500.0f;
            pitchOffset = (progress - 0.5f) * 0.25f;
        } else {
            float progress = (time - 13000L) / 3500.0f;
            pitchOffset = (0.5f - progress) * 0.25f;
        }
        adjustedMatrix.rotateX(pitchOffset);

        class_289 tessellator = class_289.method_1348();
        // Three vertices are written below, each with a position and an RGBA colour.
        class_287 bufferBuilder = tessellator.method_60827(class_293.class_5596.field_27379, class_290.field_1576);

        // Peak alpha is 0.13 at full visibility and intensity 1; a negative intensity gives 0.
        float alpha = 0.13f * finalVisibility * Math.max(0.0f, Config.zodiacalLightIntensity);

        // Only the apex at height 110 carries alpha, while the two base corners at -5 are fully
        // transparent, so the glow fades from the tip toward the horizon.
        bufferBuilder.method_22918(adjustedMatrix, 0.0f, 110.0f, -30.0f).method_22915(0.96f, 0.97f, 1.0f, alpha);
        bufferBuilder.method_22918(adjustedMatrix, -20.0f, -5.0f, -30.0f).method_22915(0.96f, 0.97f, 1.0f, 0.0f);
        bufferBuilder.method_22918(adjustedMatrix, 20.0f, -5.0f, -30.0f).method_22915(0.96f, 0.97f, 1.0f, 0.0f);

        class_286.method_43433(bufferBuilder.method_60800());

        // Resets depth writes, blending and shader colour so that later sky drawing does not
        // inherit the additive mode.
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.blendEquation(32774);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.colorMask(true, true, true, true);
    }

    /**
     * A triangular ramp over 3500 ticks: east runs 19000-22500 and west runs 13000-16500, peaking
     * at 1 in the middle. For example, east at 21625 gives progress 0.75 and a result of 0.5;
     * times outside the window give 0.
     */
    private static float getZodiacalTimeVisibility(long time, boolean isEast) {
        if (isEast) {
            if (time >= 19000 && time <= 22500) {
                float progress = (time - 19000) / 3500.0f;
                return progress <= 0.5f ? (progress * 2.0f) : ((1.0f - progress) * 2.0f);
            }
        } else {
            if (time >= 13000 && time <= 16500) {
                float progress = (time - 13000) / 3500.0f;
                return progress <= 0.5f ? (progress * 2.0f) : ((1.0f - progress) * 2.0f);
            }
        }
        return 0.0f;
    }

    private static float getEnvironmentalVisibility(class_310 client, float rawSpaceFactor) {
        if (client.field_1687 == null || client.field_1724 == null)
            return 1.0f;

        // The eased day fraction from getLocalSkyAngle becomes the fractional part of the day
        // count below.
        float sunSkyAngle = getLocalSkyAngle(client);
        long totalTicks = client.field_1687.method_8532();

        float effectiveMoonGlare = 0.0f;
        if (Config.enableMoonStarlightDimming) {
            double lunarMonthLength = Config.lunarMonthLengthDays > 0 ? Config.lunarMonthLengthDays
                    : SYNODIC_MONTH_DAYS;
            double startingPhase = 180.0;

            try {
                Object configObj = Astrocraft.CONFIG;
                if (configObj != null) {
                    // A top-level field whose name contains either "phase" or "starting" supplies
                    // the value; negative results keep the default of 180°.
                    double phaseVal = getConfigValue(configObj, "phase", "starting");
                    if (phaseVal >= 0.0)
                        startingPhase = phaseVal;
                }
            } catch (Throwable ignored) {
            }

            // Days count from tick 6000, where the sky angle wraps to 0, so the two stay in step.
            long baseDays = Math.floorDiv(totalTicks - 6000L, 24000L);
            double localDayFraction = sunSkyAngle;
            double localWorldDays = baseDays + localDayFraction;

            // Starting at 180° gives illumination 1. Half a month later (about 14.77 days), the
            // phase reaches 360, which wraps to 0, and illumination is 0.
            double phaseDegrees = (startingPhase + (localWorldDays / lunarMonthLength) * 360.0) % 360.0;
            // Java's % keeps the sign, so days before tick 6000 would otherwise leave a negative
            // phase.
            if (phaseDegrees < 0)
                phaseDegrees += 360.0;

            double phaseRadians = Math.toRadians(phaseDegrees);
            double rawIllumination = (1.0 - Math.cos(phaseRadians)) / 2.0;
            float visualMoonBrightness = (float) rawIllumination;

            float eclipseFactor = 0.0f;
            if (Config.enableRealisticEclipseSky) {
                eclipseFactor = EclipseTracker.currentMoonShadow;
            }

            effectiveMoonGlare = visualMoonBrightness * (1.0f - eclipseFactor);
            float moonSpaceMultiplier = Config.fadeMoonGlareInSpace ? (1.0f - rawSpaceFactor) : 1.0f;
            effectiveMoonGlare *= moonSpaceMultiplier;
        }

        float targetPollution = 0.0f;
        if (Config.enableLightPollution) {
            // Takes the brighter of the block light at the player's position and at the block
            // above it.
            int feetLight = client.field_1687.method_8314(class_1944.field_9282,
                    client.field_1724.method_24515());
            int headLight = client.field_1687.method_8314(class_1944.field_9282,
                    client.field_1724.method_24515().method_10084());
            float blockLight = Math.max(feetLight, headLight);

            if (blockLight >= 1.0f) {
                float progress = blockLight / 15.0f;
                // The curve rises quickly at low light. With intensity 0.5 the multiplier is 0.9,
                // so light 15 gives 0.9 and light 7 gives (7/15)^0.7 × 0.9 ≈ 0.53. The multiplier
                // never drops below 0.40.
                targetPollution = (float) Math.pow(progress, 0.7) * Math.max(0.40f, Config.lightPollutionIntensity * 1.8f);
            }
        }

        targetPollution = Math.min(1.0f, targetPollution) * (1.0f - rawSpaceFactor);
        smoothedPollution += (targetPollution - smoothedPollution) * 0.05f;

        // Only the stronger effect counts: glare 0.5 becomes obstruction 0.75 and leaves
        // visibility 0.25, while pollution 0.5 alone gives obstruction 1 and hides the glow.
        float obstruction = Math.min(1.0f, Math.max(effectiveMoonGlare * 1.5f, smoothedPollution * 2.0f));
        return Math.max(0.0f, 1.0f - obstruction);
    }

    private static float getTargetSpaceFactor(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null)
            return 0.0f;

        // Any dimension path containing one of these substrings counts as full space (1.0), before
        // the altitude fade is considered.
        String dimensionPath = client.field_1687.method_27983().method_29177().method_12832().toLowerCase();
        if (dimensionPath.contains("space") || dimensionPath.contains("orbit") || dimensionPath.contains("moon")
                || dimensionPath.contains("mars") || dimensionPath.contains("astrocraft")) {
            return 1.0f;
        }

        if (!Config.enableAuroraAltitudeFade)
            return 0.0f;

        double y = client.field_1724.method_23318();
        double minY = Config.auroraFadeStartHeight;
        double maxY = Config.auroraFadeEndHeight;

        if (y <= minY)
            return 0.0f;
        if (y >= maxY)
            return 1.0f;
        // Linear between the two heights: with 200 and 300, y 250 gives 0.5. When maxY ≤ minY, the
        // two checks above catch every y, so this division is never reached with a zero or
        // negative span.
        return (float) ((y - minY) / (maxY - minY));
    }

    private static boolean getBooleanFieldRecursive(Object obj, String keyword) {
        Object val = findFieldRecursive(obj, keyword);
        // Not found and non-Boolean values both read as false.
        return (val instanceof Boolean) ? (Boolean) val : false;
    }

    private static double getNumberFieldRecursive(Object obj, String keyword) {
        Object val = findFieldRecursive(obj, keyword);
        // A missing value becomes 0.0, which places the equator at Z 0.
        return (val instanceof Number) ? ((Number) val).doubleValue() : 0.0;
    }

    /**
     * A depth-first search that returns the value of the first declared field whose name contains
     * the keyword, otherwise descending into non-null, non-primitive field values. The
     * java./net.minecraft. check tests the scanned object's class, not the field's type. Any
     * exception ends the scan of that object with null.
     */
    private static Object findFieldRecursive(Object obj, String keyword) {
        if (obj == null)
            return null;
        try {
            Class<?> clazz = obj.getClass();
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                String name = field.getName().toLowerCase();
                if (name.contains(keyword.toLowerCase())) {
                    return field.get(obj);
                }
                Object val = field.get(obj);
                if (val != null && !field.getType().isPrimitive() && !clazz.getName().startsWith("java.")
                        && !clazz.getName().startsWith("net.minecraft.")) {
                    Object nested = findFieldRecursive(val, keyword);
                    if (nested != null)
                        return nested;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Every keyword must appear in the field name, and names containing "globe" or "dynamic" are
     * passed over: "latitude" matches defaultLatitude but not globeModeLatitude. Booleans map to
     * 1.0 or 0.0, and -1.0 means nothing was found.
     */
    private static double getRecursiveConfigValue(Object obj, String... keywords) {
        if (obj == null)
            return -1.0;
        try {
            Class<?> clazz = obj.getClass();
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

                // Skip matching fields that are globe-mode or dynamic flags
                if (matchAll && !fieldName.contains("globe") && !fieldName.contains("dynamic")) {
                    try {
                        Object val = field.get(obj);
                        if (val instanceof Boolean)
                            return ((Boolean) val) ? 1.0 : 0.0;
                        if (val instanceof Number)
                            return ((Number) val).doubleValue();
                    } catch (Exception ignored) {
                    }
                }

                // Whether or not a field matched, its value is then searched recursively, with the
                // same class-name limits as findFieldRecursive.
                Object val = field.get(obj);
                if (val != null && !field.getType().isPrimitive() && !clazz.getName().startsWith("java.")
                        && !clazz.getName().startsWith("net.minecraft.")) {
                    double nestedVal = getRecursiveConfigValue(val, keywords);
                    if (nestedVal != -1.0)
                        return nestedVal;
                }
            }
        } catch (Exception ignored) {
        }
        return -1.0;
    }

    private static float getLocalSkyAngle(class_310 client) {
        if (client.field_1687 == null)
            return 0.0F;
        long time = client.field_1687.method_8532();
        // The day fraction is shifted so that tick 6000 gives 0, then wrapped into 0..1.
        double angle = time / 24000.0 - 0.25;
        angle -= Math.floor(angle);
        double eased = 0.5 - Math.cos(angle * Math.PI) / 2.0;
        // Blends a linear term (weight 2) with a cosine ease (weight 1): tick 18000 gives 0.5, and
        // tick 0 gives angle 0.75 and about 0.785.
        return (float) ((angle * 2.0 + eased) / 3.0);
    }

    /**
     * Unlike getRecursiveConfigValue, this checks only the object's own declared fields and
     * accepts a match on any one keyword.
     */
    private static double getConfigValue(Object configObj, String... keywords) {
        for (Field field : configObj.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName().toLowerCase();
            for (String keyword : keywords) {
                if (fieldName.contains(keyword.toLowerCase())) {
                    try {
                        Object val = field.get(configObj);
                        if (val instanceof Boolean)
                            return ((Boolean) val) ? 1.0 : 0.0;
                        if (val instanceof Number)
                            return ((Number) val).doubleValue();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return -1.0;
    }
}
