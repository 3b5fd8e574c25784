/*
 * Hooks the head of renderDiskSun and hands the disk matrix to SunAnalemmaState, which rotates it
 * in place using the client. The rotation then affects everything drawn with that matrix
 * afterwards.
 */
package com.mivevel.mixin;

import com.mivevel.Config;
import com.mivevel.SunAnalemmaState;

import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the analemma rotation from {@link SunAnalemmaState} to the
 * sun disk matrix before the disk is drawn.
 */
@Mixin(value = PlanetRenderer.class, remap = false)
public class SunAnalemmaMixin {

    @Inject(
        method = "renderDiskSun",
        at = @At("HEAD"),
        remap = false
    )
    private static void applySunAnalemma(
        PlanetRenderer.Disk disk,
        Matrix4f matrix,
        float diskRadius,
        CallbackInfo ci
    ) {
        if (!Config.enableSunAnalemma) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Returns early when the client or its field_1687 is missing, leaving the matrix exactly
        // as it was passed.
        if (client == null || client.field_1687 == null) {
            return;
        }

        SunAnalemmaState.applyRotation(matrix, client);
    }
}
