/*
 * Shrinks the moon as world time passes. A scale derived from the world tick and
 * Config.lunarRecessionRate multiplies the first float argument of renderDiskMoon and of
 * renderDiskOcclusion. It also multiplies the angle that getRadiusAngle returns for disks whose
 * model text contains MOON. A nested accessor mixin exposes the Disk's model field for that check.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlanetRenderer.class, remap = false)
public class MoonShrinkMixin {

    /**
     * Scale = max(0.25, 1 − days/(rate·100)) with days = tick/24000. With rate 1, tick 1,200,000
     * gives 50 days and a scale of 0.5, and from 75 days on the scale stays at 0.25. Without a
     * client world the tick is 0 and the scale is 1.
     */
    private static float getMoonScale() {
        if (!Config.enableMoonShrink || Config.lunarRecessionRate <= 0.0) {
            return 1.0f;
        }

        long time = 0;
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1687 != null) {
            time = client.field_1687.method_8532();
        }

        double days = time / 24000.0;
        double progress = days / (Config.lunarRecessionRate * 100.0);
        return (float) Math.max(0.25, 1.0 - progress);
    }

    /**
     * Modifies the diskRadius parameter (ordinal = 0) when calling renderDiskMoon.
     */
    @ModifyVariable(method = "renderDiskMoon", at = @At("HEAD"), ordinal = 0, argsOnly = true, remap = false)
    private static float modifyMoonRadius(float diskRadius) {
        return diskRadius * getMoonScale();
    }

    /**
     * Modifies the diskRadius parameter (ordinal = 0) when calling renderDiskOcclusion.
     */
    @ModifyVariable(method = "renderDiskOcclusion", at = @At("HEAD"), ordinal = 0, argsOnly = true, remap = false)
    private static float modifyOcclusionRadius(float diskRadius) {
        return diskRadius * getMoonScale();
    }

    /**
     * Intercepts getRadiusAngle(Render). If the model is "MOON", scales its return angle
     * along with its disk radius.
     */
    @Inject(method = "getRadiusAngle(Lmod/lwhrvw/astrocraft/planets/PlanetRenderer$Render;)D", at = @At("RETURN"), cancellable = true, remap = false)
    private static void scaleMoonRadiusAngle(PlanetRenderer.Render render, CallbackInfoReturnable<Double> cir) {
        // Same config test that makes getMoonScale return 1, so in those cases the angle is left
        // untouched.
        if (!Config.enableMoonShrink || Config.lunarRecessionRate <= 0.0) return;

        if (render != null && render.getDisk() != null) {
            // Any exception, such as a failed cast to the accessor, leaves the original angle.
            try {
                Object model = ((DiskAccessor) (Object) render.getDisk()).getModel();
                if (model != null && model.toString().toUpperCase().contains("MOON")) {
                    cir.setReturnValue(cir.getReturnValue() * getMoonScale());
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Accessor mixin on Disk that exposes its model field; the result is typed Object and matched
     * through its toString.
     */
    @Mixin(value = PlanetRenderer.Disk.class, remap = false)
    public interface DiskAccessor {
        @Accessor("model")
        Object getModel();
    }
}
