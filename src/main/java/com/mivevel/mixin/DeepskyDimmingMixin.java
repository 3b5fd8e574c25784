/*
 * Scales AstroCraft's deepsky baseBrightness just before DeepskyManager.render fetches its
 * objects, multiplying it by a dimming factor recomputed on each call. Targets come from a sky
 * angle derived from world time, a space factor from the dimension name or player height, the
 * aurora state, a computed moon phase and elevation, and nearby block light. These combine into
 * one target that the static currentDimmingFactor eases toward. The easing state lives in static
 * fields and advances by wall-clock time between calls. Reflection helpers read the starting moon
 * phase from AstroCraft's config by field-name keyword.
 */
package com.mivevel.mixin;

import com.mivevel.AuroraState;
import com.mivevel.Config;
import com.mivevel.EclipseTracker;

import java.lang.reflect.Field;

import mod.lwhrvw.astrocraft.Astrocraft;

import net.minecraft.class_1944;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "mod/lwhrvw/astrocraft/deepsky/DeepskyManager", remap = false)
public abstract class DeepskyDimmingMixin {

    /**
     * Static field of the target class, overwritten here with its product with the eased factor on
     * each call.
     */
    @Shadow
    private static float baseBrightness;

    /**
     * Eased state shared across calls; each value moves toward its target by the same time-based
     * factor computed below.
     */
    private static float currentDimmingFactor = 1.0f;
    private static float currentSpaceFactor = 0.0f;
    private static float currentAuroraDeepskyDim = 0.0f;
    private static long lastFrameTime = System.currentTimeMillis();

    // Synodic month length in days
    private static final double SYNODIC_MONTH_DAYS = 29.53059;

    /**
     * Runs right before render invokes getObjects(), so baseBrightness is already scaled at that
     * point.
     */
    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lmod/lwhrvw/astrocraft/deepsky/DeepskyManager;getObjects()Ljava/lang/Iterable;"))
    private static void onRenderModifyBrightness(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || client.field_1724 == null) return;

        long currentTime = System.currentTimeMillis();
        // Clamped to 0.001..0.1 s, so after a long pause the easing advances by at most one 0.1 s
        // step.
        float deltaTime = Math.max(0.001f, Math.min(0.1f, (currentTime - lastFrameTime) / 1000.0f));
        lastFrameTime = currentTime;

        // 1. HEDEF DEĞERLER (TARGETS) HESAPLANIYOR (Pürüzsüzleştirme Öncesi)
        
        // Target Space Factor
        float rawSpaceFactor = getTargetSpaceFactor(client);
        
        // Güneşin yerel gökyüzü açısı
        float sunSkyAngle = getLocalSkyAngle(client);
        // Angle 0 (tick 6000) gives cosSun 1 and angle 0.5 (tick 18000) gives −1. nightFactor
        // stays 0 while cosSun ≥ −0.1 and reaches 1 at cosSun −0.8.
        float cosSun = (float) Math.cos(sunSkyAngle * Math.PI * 2.0f);
        float solarVisibilityFactor = 1.0f;
        if (Config.enableRealisticEclipseSky) {
            // Sun visibility ramps from 0 at cosSun −0.15 to 1 at 0.05; e.g. −0.05 gives 0.5 and a
            // factor of 1 − 0.475 = 0.525. Full sun leaves a factor of 0.05.
            float sunVisibility = Math.max(0.0f, Math.min(1.0f, (cosSun + 0.15f) / 0.20f));
            // Gölge fierceness factor (0.95f)
            solarVisibilityFactor = 1.0f - (sunVisibility * 0.95f);
        }

        // Target Night Factor
        float nightFactor = Math.max(0.0f, Math.min(1.0f, (-cosSun - 0.10f) / 0.70f));
        
        // Target Aurora Deepsky Dim
        float rawAuroraPower = AuroraState.rawAuroraIntensity;
        float targetAuroraDim = 0.0f;
        // The aurora dim target is nonzero only when the frame is flagged active and raw intensity
        // is at least 0.30. It is scaled by one minus the raw space factor; e.g. space 0.4 gives
        // 0.6.
        if (AuroraState.auroraActiveForFrame) {
            if (rawAuroraPower >= 0.30f) {
                // Uzaya yaklaştıkça aurora karartması azalır
                targetAuroraDim = 1.0f * (1.0f - rawSpaceFactor);
            } else {
                targetAuroraDim = 0.0f;
            }
        }

        // Moon Starlight Glare Dimming
        float rawGlare = 0.0f;
        if (Config.enableMoonStarlightDimming) {
            // Ay uzunluğu ayarlanmamışsa sinodik ay kullanılır
            double lunarMonthLength = Config.lunarMonthLengthDays > 0.0 ? Config.lunarMonthLengthDays : SYNODIC_MONTH_DAYS;
            double startingPhase = 180.0;
            
            // AstroCraft CONFIG üzerinden başlangıç ay fazı tasarımı taranıyor
            try {
                Object configObj = Astrocraft.CONFIG;
                if (configObj != null) {
                    // The first config field whose name contains "phase" or "starting" supplies
                    // the value. A result of −1 (no usable field) or any negative value keeps the
                    // 180° default, and any reflection failure is swallowed.
                    double phaseVal = getConfigValue(configObj, "phase", "starting");
                    if (phaseVal >= 0) startingPhase = phaseVal;
                }
            } catch (Throwable ignored) {}

            long totalTicks = client.field_1687.method_8532();
            // Days count from tick 6000, where the sky angle wraps to 0, so the two stay in step.
            long baseDays = Math.floorDiv(totalTicks - 6000L, 24000L);
            double localDayFraction = sunSkyAngle;
            
            // Whole days plus the eased angle give a continuous day count for the phase.
            double localWorldDays = baseDays + localDayFraction;
            double phaseDegrees = (((localWorldDays / lunarMonthLength) * 360.0) + startingPhase) % 360.0;
            // % keeps the sign of a negative day count (before tick 6000), so one full turn is
            // added.
            if (phaseDegrees < 0) phaseDegrees += 360.0;

            double phaseRadians = Math.toRadians(phaseDegrees);
            // With the default 180° at day 0, illumination is (1 − cos 180°)/2 = 1. A quarter
            // month later (≈7.38 of 29.53 days) the phase is 270°, illumination 0.5, and
            // brightness 0.5^2.5 ≈ 0.18.
            double rawIllumination = (1.0 - Math.cos(phaseRadians)) / 2.0;
            
            // Doğal aydınlık bozulması
            float visualMoonBrightness = (float) Math.pow(rawIllumination, 2.5);
            
            // Ayın faza göre gökyüzü açısı
            double phaseFraction = phaseDegrees / 360.0;
            // The moon trails the sun by the phase fraction. At phase 180° it sits half a turn
            // away and peaks when the sun angle is 0.5.
            double moonSkyAngle = (sunSkyAngle - phaseFraction) % 1.0;
            if (moonSkyAngle < 0) moonSkyAngle += 1.0;
            
            // Ay ufkun üstündeyken parlama görünür
            float rawElevation = (float) Math.cos(moonSkyAngle * Math.PI * 2.0);
            // Visibility is 0 below the horizon and saturates once cos reaches about 0.29 (1/3.5).
            float moonVisibility = Math.min(1.0f, Math.max(0.0f, rawElevation * 3.5f));
            
            // Tutulma ay gölge etkisi
            float eclipseFactor = EclipseTracker.currentMoonShadow;
            rawGlare = visualMoonBrightness * moonVisibility * (1.0f - eclipseFactor);
            
            // AYIN ZAMANLA UZAKLAŞMASI (RECESSION / SHRINKING)
            if (Config.enableMoonShrink && Config.lunarRecessionRate > 0) {
                // Recession uses raw world days. With rate 5 the span is 500 days, so day 250
                // gives scale 0.5 and area 0.25. The scale never drops below 0.25, so the area
                // factor never goes below 0.0625.
                double days = totalTicks / 24000.0;
                
                // Dinamik uzaklaşma katsayısı: oran 100*X (0 -> 0, 5 -> 500, 7.5 -> 750, 15 -> 1500) şeklinde büyür.
                double progress = days / (Config.lunarRecessionRate * 100.0);
                
                // Yüzey alanı gölgesi için doğrusal küçülme çarpanı
                float shrinkScale = (float) Math.max(0.25, 1.0 - progress);
                
                // Bu çarpanın karesi yüzey alanını temsil eder (lineer küçülmenin alan karesi)
                float shrinkAreaFactor = shrinkScale * shrinkScale;
                rawGlare *= shrinkAreaFactor;
            }
            
            // Uzayda ay parlaması solsun mu? (Config)
            float moonSpaceMultiplier = Config.fadeMoonGlareInSpace ? (1.0f - currentSpaceFactor) : 1.0f;
            // Reads currentSpaceFactor from the previous call, because it is only updated further
            // down.
            rawGlare *= moonSpaceMultiplier;
        }

        // Light Pollution Dimming (brightest of feet and head block light)
        float rawLightDimming = 0.0f;
        if (Config.enableLightPollution) {
            int feetLight = client.field_1687.method_8314(class_1944.field_9282, client.field_1724.method_24515());
            int headLight = client.field_1687.method_8314(class_1944.field_9282, client.field_1724.method_24515().method_10084());
            // The brighter of feet and head block light counts, so a source at head height still
            // triggers the dimming.
            float blockLight = Math.max(feetLight, headLight);
            
            // Trigger even at block light level 1
            if (blockLight >= 1.0f) {
                float progress = blockLight / 15.0f;
                // e.g. light 1 gives (1/15)^0.7 ≈ 0.15, times at least 0.6, about 0.09. The 0.6
                // floor applies whenever intensity × 1.8 is below it.
                rawLightDimming = (float) Math.pow(progress, 0.70D) * Math.max(0.60f, Config.lightPollutionIntensity * 1.8f);
            }
        }
        // Capped at 1, since the multiplier above can exceed 1.
        rawLightDimming = Math.min(1.0f, rawLightDimming);

        // 2. SMOOTH TOWARD TARGETS
        float lerpSpeed = 4.0f;
        // 1 − e^(−4·dt): about 6% per 16 ms call and 33% at the 0.1 s cap.
        float factor = 1.0f - (float) Math.exp(-lerpSpeed * deltaTime);
        currentSpaceFactor += (rawSpaceFactor - currentSpaceFactor) * factor;
        currentAuroraDeepskyDim += (targetAuroraDim - currentAuroraDeepskyDim) * factor;
        
        float auroraProgress = Math.max(0.0f, Math.min(1.0f, currentAuroraDeepskyDim));
        float auroraFactor = 1.0f - auroraProgress;

        // 4. DIMMING MULTIPLIER COMPOSITION
        // Combine the glow from Moon Starlight Dimming and Light Pollution (Choosing max to prevent double darkening)
        float combinedGlare = Math.min(1.0f, Math.max(rawGlare * 1.6f, rawLightDimming * 2.4f));
        // The multiplier reaches 0 once combined glare is about 0.56; e.g. light dimming 0.09
        // gives 0.216 and a multiplier of about 0.61. Base visibility below stays 1 at full space
        // even when nightFactor is 0.
        float dimmingMultiplier = Math.max(0.0f, 1.0f - combinedGlare * 1.8f);

        // Combine with night base and space visibility
        float starBaseVisibility = nightFactor + (1.0f - nightFactor) * currentSpaceFactor;
        
        // Hedef karartma faktörü
        float targetDimmingFactor = (starBaseVisibility * dimmingMultiplier * solarVisibilityFactor) * auroraFactor;
        
        // The final factor is eased as well, so it lags every input, including those already
        // smoothed.
        currentDimmingFactor += (targetDimmingFactor - currentDimmingFactor) * factor;
        
        // 5. Apply the smoothed factor to Astrocraft's base brightness
        baseBrightness = baseBrightness * currentDimmingFactor;
    }

    // Refleksiyon yardımcıları
    private static double getNumberFieldRecursive(Object obj, String keyword) {
        // Returns 0.0 when no field matches or the matched value is not a Number.
        Object val = findFieldRecursive(obj, keyword);
        if (val instanceof Number) return ((Number) val).doubleValue();
        return 0.0;
    }

    /**
     * Depth-first search over the runtime class's own declared fields; it returns the value of the
     * first field whose lowercase name contains the keyword. Otherwise it descends into each
     * non-null, non-primitive field value, unless the object being searched has a class name
     * starting with java. or net.minecraft. Any reflection exception ends that level and returns
     * null.
     */
    private static Object findFieldRecursive(Object obj, String keyword) {
        if (obj == null) return null;
        try {
            Class<?> clazz = obj.getClass();
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                String name = field.getName().toLowerCase();
                if (name.contains(keyword.toLowerCase())) {
                    return field.get(obj);
                }
                // Recursively search inside child config objects if they are custom
                Object val = field.get(obj);
                if (val != null && !field.getType().isPrimitive() && !clazz.getName().startsWith("java.") && !clazz.getName().startsWith("net.minecraft.")) {
                    Object nested = findFieldRecursive(val, keyword);
                    if (nested != null) return nested;
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    private static float getLocalSkyAngle(class_310 client) {
        if (client.field_1687 == null) return 0.0f;
        long time = client.field_1687.method_8532();
        // Shifts by a quarter day so tick 6000 maps to 0, then weights the linear phase 2/3 and a
        // cosine-eased phase 1/3. E.g. tick 12000 gives (0.5 + 0.146)/3 ≈ 0.215 and tick 18000
        // gives 0.5.
        double dayPhase = (time / 24000.0) - 0.25;
        // Keeps the fractional part in [0, 1), including for negative times.
        dayPhase -= Math.floor(dayPhase);
        double easedPhase = 0.5 - Math.cos(dayPhase * Math.PI) / 2.0;
        return (float) ((dayPhase * 2.0 + easedPhase) / 3.0);
    }

    private static float getTargetSpaceFactor(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return 0.0f;
        String dimensionPath = client.field_1687.method_27983().method_29177().method_12832().toLowerCase();
        // Any dimension path containing one of these words counts as full space, whatever the
        // height.
        if (dimensionPath.contains("space") || dimensionPath.contains("orbit") || dimensionPath.contains("moon") || dimensionPath.contains("mars") || dimensionPath.contains("astrocraft")) {
            return 1.0f;
        }

        double y = client.field_1724.method_23318();
        // Uzay eşiği 200 ile 350 irtifa arasında doğrusal yükselir
        double minY = 200.0;
        double maxY = 350.0;
        if (y <= minY) return 0.0f;
        if (y >= maxY) return 1.0f;
        // Linear between Y 200 and 350; e.g. Y 275 gives 0.5.
        return (float) ((y - minY) / (maxY - minY));
    }

    /**
     * Scans only the config class's own declared fields. A field matching any keyword returns its
     * value, with Booleans as 1.0 or 0.0. A matching field of another type, or a failed read,
     * moves the scan on. −1.0 means no usable field was found.
     */
    private static double getConfigValue(Object configObj, String... keywords) {
        for (Field field : configObj.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName().toLowerCase();
            for (String keyword : keywords) {
                if (fieldName.contains(keyword.toLowerCase())) {
                    try {
                        Object val = field.get(configObj);
                        if (val instanceof Boolean) return ((Boolean) val) ? 1.0 : 0.0;
                        if (val instanceof Number) return ((Number) val).doubleValue();
                    } catch (Exception ignored) {}
                }
            }
        }
        return -1.0;
    }
}
