/*
 * Adjusts the fog colour vector returned by class_758.method_62185 after the original method
 * returns, writing into that same Vector4f. Above a configured height it blends the colour toward
 * a fixed dark tint. When enough block light surrounds the player while cosSun is at or below 0.1,
 * it also pulls the colour toward a fixed amber tint. The amber strength is eased over time in the
 * static currentFogIntensity. To do that, each call reads the wall-clock gap since the previous
 * call from lastFrameTime and then updates lastFrameTime.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_758.class)
public class BackgroundRendererEffectsMixin {

    /**
     * Eased glow weight kept between calls, held within 0..1. It is reset to 0 whenever light
     * pollution is disabled, so re-enabling it starts from no glow.
     */
    private static float currentFogIntensity = 0.0f;
    private static long lastFrameTime = System.currentTimeMillis();

    @Inject(method = "method_62185", at = @At("RETURN"))
    private static void onGetFogColor(class_4184 camera, float tickDelta, class_638 world, int clampedViewDistance, float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || world == null) return;

        Vector4f color = cir.getReturnValue();
        if (color == null) return;

        long currentTime = System.currentTimeMillis();
        // Elapsed seconds are clamped to 0.001..0.1, so a 2 s stall counts as 0.1 s and the glow
        // cannot jump in one step. The timestamp advances on every call, even when both features
        // are off.
        float deltaTime = Math.max(0.001f, Math.min(0.1f, (currentTime - lastFrameTime) / 1000.0f));
        lastFrameTime = currentTime;

        // 1. ALTITUDE FOG FADE (blend fog colour toward a dark sky tint while climbing)
        if (Config.enableAltitudeFogFade) {
            double playerY = client.field_1724.method_23318();
            double startHeight = Config.altitudeFogStartHeight;
            double endHeight = Config.altitudeFogEndHeight;

            if (playerY > startHeight && endHeight > startHeight) {
                // Fraction of the climb from start to end height, capped at 1; e.g. start 100, end
                // 200 and playerY 150 give 0.5. The endHeight > startHeight guard avoids dividing
                // by zero or by a negative span.
                float smoothFactor = (float) Math.min(1.0D, (playerY - startHeight) / (endHeight - startHeight));
                
                float skyR = 0.12f;
                float skyG = 0.15f;
                float skyB = 0.25f;
                
                color.x = class_3532.method_16439(smoothFactor, color.x, skyR);
                color.y = class_3532.method_16439(smoothFactor, color.y, skyG);
                color.z = class_3532.method_16439(smoothFactor, color.z, skyB);
            }
        }

        // 2. LIGHT POLLUTION GLOW (Unified Low-Frequency 2D Halo)
        if (Config.enableLightPollution) {
            float sunAngle = world.method_30274(tickDelta);
            float cosSun = (float) Math.cos(sunAngle * Math.PI * 2.0f);
            float targetIntensity = 0.0f;

            // cos(2π·angle) ≤ 0.1 holds for angles from about 0.234 to 0.766 of a turn, so the
            // halo is only sampled in that part of the cycle. Elsewhere the target stays 0 and the
            // existing glow fades out.
            if (cosSun <= 0.1f) {
                // Sample block light source at 3-block intervals across a 12x12 area to create a smooth, atmospheric scatter dome
                class_2338 playerPos = client.field_1724.method_24515();
                float totalLight = 0.0f;
                int sampleCount = 0;

                // x and z each take -6, -3, 0, 3 and 6, giving 25 candidate positions at the
                // player's height. Only positions passing method_22340 add to the total and the
                // count, so the average covers just those.
                for (int x = -6; x <= 6; x += 3) {
                    for (int z = -6; z <= 6; z += 3) {
                        class_2338 checkPos = playerPos.method_10069(x, 0, z);
                        if (world.method_22340(checkPos)) {
                            totalLight += world.method_8314(class_1944.field_9282, checkPos);
                            sampleCount++;
                        }
                    }
                }

                if (sampleCount > 0) {
                    float avgBlockLight = totalLight / sampleCount;
                    
                    // Only activate if ambient block light around player is substantial (e.g. >= 4.5)
                    if (avgBlockLight >= 4.5f) {
                        double playerY = client.field_1724.method_23318();
                        // Above Y 120 the glow tapers linearly and reaches zero at Y 300; e.g. Y
                        // 210 gives 1 − 90/180 = 0.5.
                        float altitudeFactor = playerY > 120.0D
                            ? (float) Math.max(0.0D, 1.0D - ((playerY - 120.0D) / 180.0D))
                            : 1.0f;
                        
                        // An average light of 7.5 gives a ratio of 0.5 and 0.5^3.5 ≈ 0.088, while
                        // full light 15 gives 1. The glow therefore rises steeply only near bright
                        // sources.
                        float lightRatio = avgBlockLight / 15.0f;
                        // Use safe exponent of 3.5 to capture soft urban halo growth
                        float effectiveLight = (float) Math.pow(lightRatio, 3.5D);
                        // Balanced multiplier of 0.25f to keep the glow soft but noticeably visible
                        targetIntensity = effectiveLight * altitudeFactor * (Config.lightPollutionIntensity * 0.25f);
                    }
                }
            }

            targetIntensity = class_3532.method_15363(targetIntensity, 0.0f, 1.0f);
            
            // Smooth fade-in/fade-out of atmosphere ambient glow
            float lerpSpeed = 3.0f;
            // Frame-rate-independent easing: at 16 ms, factor = 1 − e^(−0.048) ≈ 0.047, so about
            // 4.7% of the remaining gap is closed per call. At the 0.1 s cap the factor is about
            // 26%.
            float factor = 1.0f - (float) Math.exp(-lerpSpeed * deltaTime);
            currentFogIntensity += (targetIntensity - currentFogIntensity) * factor;
            currentFogIntensity = class_3532.method_15363(currentFogIntensity, 0.0f, 1.0f);

            if (currentFogIntensity > 0.001f) {
                // Clean, soft orange-amber urban glow tint
                float targetR = 0.60f;
                float targetG = 0.35f;
                float targetB = 0.20f;
                // Each channel moves toward the amber target by the eased intensity; e.g.
                // intensity 0.5 takes a red of 0.2 to 0.4.
                color.x += (targetR - color.x) * currentFogIntensity;
                color.y += (targetG - color.y) * currentFogIntensity;
                color.z += (targetB - color.z) * currentFogIntensity;
            }
        } else {
            currentFogIntensity = 0.0f;
        }
    }
}
