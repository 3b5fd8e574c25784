/*
 * Skips both meteor drawing routines in AstroCraft's StarOld by cancelling each at its head
 * whenever SkyVisibilityManager reports an effective visibility below 0.25.
 */
package com.mivevel.mixin;

import com.mivevel.SkyVisibilityManager;

import mod.lwhrvw.astrocraft.StarOld;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StarOld.class)
public class StarOldMixin {
    @Inject(method = "renderMeteorsTris", at = @At("HEAD"), cancellable = true)
    private static void cancelMeteorsTris(CallbackInfo ci) {
        // Cancelling at the head means none of this meteor pass is drawn; at 0.25 or above,
        // rendering proceeds unchanged.
        if (SkyVisibilityManager.getEffectiveVisibility() < 0.25f) {
            ci.cancel();
        }
    }
    @Inject(method = "renderMeteorsLines", at = @At("HEAD"), cancellable = true)
    private static void cancelMeteorsLines(CallbackInfo ci) {
        if (SkyVisibilityManager.getEffectiveVisibility() < 0.25f) {
            ci.cancel();
        }
    }
}
