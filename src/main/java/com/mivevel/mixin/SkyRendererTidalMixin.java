/*
 * Replaces the first double stored in AstroCraft's getSkyAngle with a day fraction whose rotation
 * slows over time. The value passes through unchanged when sky options are missing, live mode is
 * on, or tidal deceleration is off.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SkyRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(SkyRenderer.class)
public class SkyRendererTidalMixin {

    @ModifyVariable(method = "getSkyAngle", at = @At("STORE"), ordinal = 0)
    private static double modifyWorldAngleForTides(double worldAngle) {
        if (SkyRenderer.options == null || SkyRenderer.options.liveMode) return worldAngle;
        if (!Config.enableTidalDeceleration) return worldAngle;

        double T = Astrocraft.getWorldTime();
        double M = 29.53059;
        try { M = Astrocraft.CONFIG.planetTimeOptions.monthLength; } catch(Exception ignored) {}
        double moonPhaseDeg = 180.0;
        try { moonPhaseDeg = Astrocraft.CONFIG.planetTimeOptions.moonPhaseOffset; } catch(Exception ignored) {}
        double phaseOffsetTicks = (moonPhaseDeg / 360.0) * 24000.0;

        // Rotation rate relaxes exponentially from 1 toward 1/M with time constant Tc.
        double Tc = Config.tidalTimeConstant;
        // The middle term integrates a rate that starts at 1 and decays toward 1/M. For T=0 and a
        // 180 degree phase, this gives 24000 ticks and a result of 0.75.
        double effectiveTicks = T / M + (1.0 - 1.0 / M) * Tc * (1.0 - Math.exp(-T / Tc)) + phaseOffsetTicks + 12000.0;
        return (effectiveTicks - 6000.0) / 24000.0;
    }
}
