/*
 * Adjusts AstroCraft planet rendering in three ways. The sun disk radius follows a slow
 * eccentricity cycle. Moon disk rendering copies the moon's shadow value into EclipseTracker. Each
 * body's returned position is turned about the vertical axis by a resonance offset and then scaled
 * radially by the same eccentricity cycle. Distances are recomputed from the altered positions, so
 * they agree with what getPosition now returns. Both eccentricity paths convert world days to
 * years at 365.25 days per year, with Config.milankovitchCycleDuration years per full turn of the
 * cycle.
 */
package com.mivevel.mixin;

import com.mivevel.Config;
import com.mivevel.EclipseTracker;
import com.mivevel.OrbitalResonanceManager;

import java.lang.reflect.Method;

import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlanetRenderer.class, remap = false)
public class OrbitalResonanceMixin {

    /**
     * The getInShadow lookup runs once, on the class of the first moon render seen. The flag stays
     * set even when that lookup fails, so a missing method is never searched for again.
     */
    @Unique private static Method cachedGetInShadowMethod = null;
    @Unique private static boolean shadowMethodSearched = false;

    @ModifyVariable(method = "renderDiskSun", at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private static float modifySunDiskRadius(float diskRadius) {
        if (Config.enableMilankovitchEccentricity) {
            double worldDays = OrbitalResonanceManager.getWorldDays();
            double yearsElapsed = worldDays / 365.25;
            double cycleProgress = (yearsElapsed / Config.milankovitchCycleDuration) * 2.0 * Math.PI;
            double scaleFactor = OrbitalResonanceManager.calculateMilankovitchEccentricity("sun", cycleProgress, yearsElapsed);
            // Dividing shrinks the disk as the factor rises: a factor of 1.1 turns a radius of 1.0
            // into about 0.909.
            return (float)(diskRadius / scaleFactor);
        }
        return diskRadius;
    }

    @Inject(method = "renderDisk", at = @At("HEAD"), remap = false)
    private static void onRenderDisk(@Coerce Object render, @Coerce Object disk, CallbackInfo ci) {
        if (render != null) {
            String className = render.getClass().getName().toLowerCase();
            String bodyName = OrbitalResonanceManager.extractBodyName(render);
            // Falls back to the disk object when the render object yields no name, so the moon
            // test can match either the class name or a body name.
            if (bodyName.isEmpty() && disk != null) {
                bodyName = OrbitalResonanceManager.extractBodyName(disk);
            }
            if (className.contains("moon") || bodyName.contains("moon")) {
                try {
                    if (!shadowMethodSearched) {
                        cachedGetInShadowMethod = render.getClass().getDeclaredMethod("getInShadow");
                        cachedGetInShadowMethod.setAccessible(true);
                        shadowMethodSearched = true;
                    }
                    if (cachedGetInShadowMethod != null) {
                        Object result = cachedGetInShadowMethod.invoke(render);
                        if (result instanceof Number num) {
                            EclipseTracker.currentMoonShadow = num.floatValue();
                        }
                    }
                } catch (Throwable ignored) {
                    // A failure during the lookup still marks the search done and leaves the
                    // cached method null, so later moon renders skip reflection. A failure from
                    // invoke keeps the cached method, and the call is tried again on the next
                    // render.
                    shadowMethodSearched = true;
                }
            }
        }
    }


    @Mixin(value = PlanetRenderer.Render.class, remap = false)
    public static class RenderPositionMixin {
        @Inject(method = "getPosition", at = @At("RETURN"), remap = false)
        private void modifyRenderPosition(CallbackInfoReturnable<Vector3d> cir) {
            Vector3d pos = cir.getReturnValue();
            if (pos == null) return;
            String bodyName = OrbitalResonanceManager.extractBodyName(this);
            // Gives the position's angle in the horizontal x/z plane, normalized to 0..360; for
            // example, x=0 and z=-1 gives -90, which is stored as 270.
            double baseAngle = Math.toDegrees(Math.atan2(pos.z, pos.x));
            if (baseAngle < 0) baseAngle += 360.0;

            if (Config.enableOrbitalResonance && !bodyName.isEmpty()) {
                double offset = OrbitalResonanceManager.calculateAngleOffset(bodyName, baseAngle);
                if (offset != 0.0) {
                    double rad = Math.toRadians(offset);
                    double cos = Math.cos(rad);
                    double sin = Math.sin(rad);
                    double x = pos.x;
                    double z = pos.z;
                    // Rotates x and z by the offset and leaves y untouched; an offset of 90
                    // degrees takes (1, 0) to (0, 1).
                    pos.x = x * cos - z * sin;
                    pos.z = x * sin + z * cos;
                }
            }

            // This runs whatever the resonance flag and the extracted name are, so
            // calculateMilankovitchEccentricity receives the name as extracted, even when it is
            // empty.
            double worldDays = OrbitalResonanceManager.getWorldDays();
            double yearsElapsed = worldDays / 365.25;
            double cycleProgress = (yearsElapsed / Config.milankovitchCycleDuration) * 2.0 * Math.PI;
            double radialScale = OrbitalResonanceManager.calculateMilankovitchEccentricity(bodyName, cycleProgress, yearsElapsed);
            
            if (radialScale != 1.0) {
                // Scales x, y and z together, so the direction is kept and only the distance from
                // the origin changes.
                pos.mul(radialScale);
            }
        }

        @Inject(method = "getDistance", at = @At("RETURN"), cancellable = true, remap = false)
        private void modifyRenderDistance(CallbackInfoReturnable<Double> cir) {
            // Calling getPosition runs modifyRenderPosition again, so the distance becomes the
            // length of the rotated and scaled vector.
            Vector3d pos = ((PlanetRenderer.Render) (Object) this).getPosition();
            if (pos != null) cir.setReturnValue(pos.length());
        }
    }
}
