package com.mivevel.mixin;

import com.mivevel.Config;

import mod.lwhrvw.astrocraft.SkyRenderer;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SkyRenderer.class, remap = false)
public class AxialPrecessionMixin {

    /**
     * Applies axial precession and the obliquity wobble after Astrocraft builds its equatorial matrix.
     */
    @Inject(method = "makeMatrixEquatorial", at = @At("TAIL"))
    private static void applyAxialPrecession(class_4587 matrices, CallbackInfo ci) {
        // A non-positive cycle length disables precession and also prevents division by zero
        // below.
        if (!Config.enableAxialPrecession || Config.precessionCycleDays <= 0) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;

        // Total elapsed time in days
        long timeOfDay = client.field_1687.method_8532();
        double totalDays = timeOfDay / 24000.0;
        
        // Precession rotation angle (0 to 360 degrees over set cycle days)
        double cycleProgress = (totalDays % Config.precessionCycleDays) / Config.precessionCycleDays;
        // Example: a 1000-day cycle at day 250 gives 0.25, which is 90 degrees.
        float precessionAngle = (float) (cycleProgress * 360.0);

        // Apply axial precession as a spin relative to the North-South Earth axis.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(precessionAngle));

        // Apply optional obliquity cycle (very slow axial tilt wobble)
        if (Config.enableObliquityCycle && Config.obliquityCycleDays > 0) {
            // Applied after precession, so the wobble acts in the precessed frame. It peaks at
            // +1.2 degrees at a quarter cycle and returns to 0 at half.
            double obliquityProgress = (totalDays % Config.obliquityCycleDays) / Config.obliquityCycleDays;
            // Tilt swings by up to 1.2 degrees
            float obliquityOffset = (float) (Math.sin(obliquityProgress * 2.0 * Math.PI) * 1.2);
            
            matrices.method_22907(class_7833.field_40714.rotationDegrees(obliquityOffset));
        }
    }
}
