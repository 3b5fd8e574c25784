/*
 * Rescales each RGB channel of the sky colour returned by class_638.method_23777 with time-of-day
 * multipliers, only when realistic sunrise/sunset is enabled, and leaves alpha untouched. The
 * multipliers are chosen piecewise over a 24000-tick cycle and joined by linear ramps, so adjacent
 * ranges meet at equal values.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
public class ClientWorldMixin {

    @Inject(method = "method_23777", at = @At("RETURN"), cancellable = true)
    private void adjustRealisticSkyColor(class_243 cameraPos, float tickDelta, CallbackInfoReturnable<Integer> cir) {
        // Only run if feature is enabled
        if (!Config.enableRealisticSunriseSunset) return;

        class_638 world = (class_638) (Object) this;
        int baseSkyColor = cir.getReturnValue();

        // Time of day in ticks
        long timeOfDay = world.method_8532() % 24000L;
        float ticks = timeOfDay + tickDelta;
        // Java's % keeps a negative sign, so a negative world time gets one cycle added; e.g. −100
        // with tickDelta 0 becomes 23900.
        if (ticks < 0) ticks += 24000.0f;

        // Channel multipliers
        double multR = 1.0;
        double multG = 1.0;
        double multB = 1.0;

        // Piecewise per-channel tint by time of day
        if (ticks >= 20000.0f && ticks < 22000.0f) {
            // Fade toward the bluish tint (20000 - 22000)
            double delta = (ticks - 20000.0f) / 2000.0;
            // e.g. ticks 21000 gives delta 0.5 and multipliers 0.80, 1.025 and 1.05.
            multR = lerp(delta, 1.0, 0.60);
            multG = lerp(delta, 1.0, 1.05);
            multB = lerp(delta, 1.0, 1.10);
        } else if (ticks >= 22000.0f || ticks < 1500.0f) {
            // 22000 - 23999 and 0 - 1500
            // Muted deep blue blended sky
            if (ticks >= 22000.0f) {
                multR = 0.60;
                multG = 1.05;
                multB = 1.10;
            } else {
                // This part of the span starts at the wrap to 0, so ticks is used directly: 750
                // gives delta 0.5 and multipliers 0.65, 0.965 and 1.125.
                double delta = ticks / 1500.0;
                multR = lerp(delta, 0.60, 0.70);
                multG = lerp(delta, 1.05, 0.88);
                multB = lerp(delta, 1.10, 1.15);
            }
        } else if (ticks >= 1500.0f && ticks < 10500.0f) {
            // Steady tint (1500 - 10500)
            multR = 0.70;
            multG = 0.88;
            multB = 1.15;
        } else if (ticks >= 10500.0f && ticks < 12500.0f) {
            // Transition (10500 - 12500)
            double delta = (ticks - 10500.0f) / 2000.0;
            multR = lerp(delta, 0.70, 0.50);
            multG = lerp(delta, 0.88, 0.75);
            multB = lerp(delta, 1.15, 0.90);
        } else if (ticks >= 12500.0f && ticks < 14500.0f) {
            // Restoring base canvas tints (12500 - 14500)
            double delta = (ticks - 12500.0f) / 2000.0;
            multR = lerp(delta, 0.50, 1.0);
            multG = lerp(delta, 0.75, 1.0);
            multB = lerp(delta, 0.90, 1.0);
        } else {
            // Unmodified sky (14500 - 20000)
            multR = 1.0;
            multG = 1.0;
            multB = 1.0;
        }

        // Convert RGB chunks from the baseSkyColor and recalculate
        int alpha = (baseSkyColor >> 24) & 0xFF;
        int red = (baseSkyColor >> 16) & 0xFF;
        int green = (baseSkyColor >> 8) & 0xFF;
        int blue = baseSkyColor & 0xFF;

        // Multipliers above 1 can push a channel past 255, so results are capped; e.g. blue 240 ×
        // 1.15 = 276 becomes 255. The int cast drops fractions.
        int newR = Math.min(255, (int) (red * multR));
        int newG = Math.min(255, (int) (green * multG));
        int newB = Math.min(255, (int) (blue * multB));

        int newSkyColor = (alpha << 24) | (newR << 16) | (newG << 8) | newB;
        cir.setReturnValue(newSkyColor);
    }

    /**
     * Unclamped linear interpolation; every caller passes a delta in [0, 1).
     */
    private static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
