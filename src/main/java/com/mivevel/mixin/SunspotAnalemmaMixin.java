package com.mivevel.mixin;

import com.mivevel.Config;
import com.mivevel.SunAnalemmaState;

import mod.lwhrvw.astrocraft.planets.SunspotRenderer;

import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rotates the sunspot disk by the same analemma rotation that
 * {@link SunAnalemmaMixin} applies to the main sun disk, read from
 * {@link SunAnalemmaState}.
 */
@Mixin(value = SunspotRenderer.class, remap = false)
public class SunspotAnalemmaMixin {

    @Inject(
        method = "render",
        at = @At("HEAD"),
        remap = false
    )
    private void applySunspotAnalemma(Matrix4f base, float diameter, CallbackInfo ci) {
        if (!Config.enableSunAnalemma) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) {
            return;
        }

        SunAnalemmaState.applyRotation(base, client);
    }
}
