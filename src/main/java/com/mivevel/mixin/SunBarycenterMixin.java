/*
 * At the head of renderDiskSun, shifts the sun disk matrix within its own x/y plane. The path
 * combines two circular motions driven by the value of method_8510.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies a matrix translation to the Sun's disk to simulate the
 * Sun orbiting the Solar System's common Center of Mass (Barycenter).
 */
@Mixin(value = PlanetRenderer.class, remap = false)
public class SunBarycenterMixin {

    @Inject(method = "renderDiskSun",
            at = @At("HEAD"))
    private static void applySunBarycenterWobble(PlanetRenderer.Disk disk, Matrix4f matrix, float diskRadius, CallbackInfo ci) {
        if (!Config.enableSolarBarycenter || matrix == null) return;

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) return;

        long time = client.field_1687.method_8510();
        // Speeds of 1.0 or less are replaced by 5.0. With 5.0 the multiplier is 0.005, so at time
        // 1000 the primary angle is 5 radians and the secondary about 2.035.
        double baseSpeed = Config.solarBarycenterSpeed <= 1.0 ? 5.0 : Config.solarBarycenterSpeed;
        
        double speedMultiplier = baseSpeed * 0.001;
        double primaryFrequency = time * speedMultiplier;
        double secondaryFrequency = primaryFrequency * 0.407;
        
        // Combine two orbital frequencies into a "wobble" path
        float scale = 0.2f * Config.barycenterOrbitRadius;
        // The weights 0.75 and 0.25 sum to one, so each axis offset stays within scale, 0.2 times
        // barycenterOrbitRadius, of the centre.
        float offsetX = (float)(Math.cos(primaryFrequency) * 0.75 + Math.cos(secondaryFrequency + 1.25) * 0.25) * scale;
        float offsetY = (float)(Math.sin(primaryFrequency) * 0.75 + Math.sin(secondaryFrequency + 1.25) * 0.25) * scale;

        matrix.translate(offsetX, offsetY, 0.0f);
    }
}
