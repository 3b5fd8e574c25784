/*
 * Changes two sky drawing paths in class_9975 using live client state. The color passed to
 * method_62306 has its alpha faded out as the camera climbs between two configured heights. The
 * shader color set inside method_62302 is pulled toward an amber tint at night when block light
 * around the player is strong, and the pull weakens at high altitude.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_9975.class)
public class SkyRenderingMixin {

    @ModifyVariable(
            method = "method_62306",
            at = @At("HEAD"),
            argsOnly = true
    )
    private int modifyGlowingSkyColor(int color) {
        if (!Config.enableAltitudeFogFade) return color;

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1719 == null) return color;

        double cameraY = client.field_1719.method_23318();
        double startHeight = Config.altitudeFogStartHeight;
        double endHeight   = Config.altitudeFogEndHeight;

        // An empty or inverted height range turns the fade off instead of dividing by zero or by a
        // negative span.
        if (endHeight <= startHeight) return color;
        if (cameraY <= startHeight) return color;
        if (cameraY >= endHeight)   return 0;

        float progress         = (float) ((cameraY - startHeight) / (endHeight - startHeight));
        float alphaMultiplier  = 1.0f - progress;
        int   alpha            = (color >> 24) & 0xFF;
        // The fade is linear. With start 100, end 200 and the camera at 150, progress is 0.5 and
        // an alpha of 255 becomes 127. The RGB bits are kept as they are.
        int   newAlpha         = (int) (alpha * alphaMultiplier);

        return (newAlpha << 24) | (color & 0xFFFFFF);
    }

    @ModifyArgs(
        method = "method_62302",
        at = @At(
            value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderColor(FFFF)V"
        )
    )
    private void applyLightPollutionToSky(Args args) {
        if (!Config.enableLightPollution) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        class_638 world = client.field_1687;

        // Only tint at night.
        float sunAngle = world.method_30274(0f);
        // Treats the sun angle as a fraction of a full turn; tinting continues only when its
        // cosine is 0.1 or lower.
        float cosSun   = (float) Math.cos(sunAngle * Math.PI * 2.0);
        if (cosSun > 0.1f) {
            return;
        }

        class_2338 playerPos  = client.field_1724.method_24515();
        float      totalLight = 0f;
        int        sampleCount = 0;

        // 5×5 horizontal sample grid at foot level.
        for (int x = -6; x <= 6; x += 3) {
            for (int z = -6; z <= 6; z += 3) {
                // Offsets of -6, -3, 0, 3 and 6 on each axis give up to 25 samples. Positions that
                // method_22340 rejects are left out of both the sum and the count.
                class_2338 checkPos = playerPos.method_10069(x, 0, z);
                if (world.method_22340(checkPos)) {
                    totalLight += world.method_8314(class_1944.field_9282, checkPos);
                    sampleCount++;
                }
            }
        }

        // With no accepted sample there is nothing to average, and this guard also avoids dividing
        // by zero.
        if (sampleCount <= 0) {
            return;
        }

        float avgBlockLight = totalLight / sampleCount;
        if (avgBlockLight < 4.5f) {
            return;
        }

        // Effect fades out above Y=120.
        double playerY        = client.field_1724.method_23318();
        // Falls linearly from Y=120 to Y=300: at Y=210 the factor is 0.5, and above 300 it is
        // clamped to zero.
        float  altitudeFactor = (playerY > 120) ? (float) Math.max(0, 1.0 - ((playerY - 120) / 180.0)) : 1f;

        // Steep falloff so only strongly lit surroundings have a visible effect.
        float lightRatio      = avgBlockLight / 15.0f;
        float effectiveLight  = (float) Math.pow(lightRatio, 3.5);

        // The configured intensity is quartered, so a setting of 1.0 with full light at low
        // altitude gives at most 0.25. An average light of 4.5 contributes only about 0.015 before
        // that scaling.
        float intensity = effectiveLight * altitudeFactor * (Config.lightPollutionIntensity * 0.25f);

        if (intensity <= 0.001f) {
            return;
        }

        // Blend star tint toward amber-orange sodium-vapor street-lamp color,
        // leaving alpha unchanged.
        float targetR = 0.6f, targetG = 0.35f, targetB = 0.2f;
        float currentR = (Float) args.get(0);
        float currentG = (Float) args.get(1);
        float currentB = (Float) args.get(2);
        // Interpolates linearly toward the target: a red of 1.0 at intensity 0.25 becomes 0.9.
        args.set(0, currentR + (targetR - currentR) * intensity);
        args.set(1, currentG + (targetG - currentG) * intensity);
        args.set(2, currentB + (targetB - currentB) * intensity);
    }
}
