/*
 * Blends the fog colour returned by the hooked method toward the sky colour at the camera as the
 * camera rises above the start height. The clamped linear height ratio is eased with a smoothstep,
 * so at or above the end height the fog takes the sky colour fully. Red, green and blue of the
 * returned vector change in place, and alpha is left as it was.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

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
public class AltitudeFogMixin {

    @Inject(method = "method_62185", at = @At("RETURN"))
    private static void onGetFogColor(class_4184 camera, float tickDelta, class_638 world, int clampedViewDistance, float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
        if (!Config.enableAltitudeFogFade) return;

        Vector4f color = cir.getReturnValue();
        if (color == null) return;

        double cameraY = camera.method_19326().method_10214();
        double minHeight = Config.altitudeFogStartHeight;
        double maxHeight = Config.altitudeFogEndHeight;

        if (cameraY <= minHeight) return;

        // Example: start 100, end 200 and camera 125 give a factor of 0.25, which smooths to about
        // 0.156.
        float factor = (float) class_3532.method_15350((cameraY - minHeight) / (maxHeight - minHeight), 0.0D, 1.0D);
        // Smoothstep curve (S-curve easing)
        float smoothFactor = factor * factor * (3.0F - 2.0F * factor);

        // Sky color at the camera position
        int skyColorInt = world.method_23777(camera.method_19326(), tickDelta);
        
        float skyR = ((skyColorInt >> 16) & 0xFF) / 255.0F;
        float skyG = ((skyColorInt >> 8) & 0xFF) / 255.0F;
        float skyB = (skyColorInt & 0xFF) / 255.0F;

        color.x = class_3532.method_16439(smoothFactor, color.x, skyR);
        color.y = class_3532.method_16439(smoothFactor, color.y, skyG);
        color.z = class_3532.method_16439(smoothFactor, color.z, skyB);
    }
}
