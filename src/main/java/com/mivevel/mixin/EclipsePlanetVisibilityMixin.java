/*
 * Hooks the head of PlanetRenderer.renderAll with a cancellable callback; the handler has no
 * statements, so it never cancels and renderAll runs unchanged.
 */
package com.mivevel.mixin;

import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlanetRenderer.class)
public abstract class EclipsePlanetVisibilityMixin {

    @Inject(method = "renderAll", at = @At("HEAD"), cancellable = true, remap = false)
    private static void filterPlanetsOnEclipse(CallbackInfo ci) {
    }
}
