package com.mivevel.mixin;

import com.mivevel.Config;
import com.mivevel.EclipseTracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.class_310;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * remap is off, so the method names in the injections below are matched exactly as written.
 */
@Mixin(value = PlanetRenderer.class, remap = false)
public class OrbitalResonanceMixin {

    /**
     * Each reflective lookup is tried once; the searched flags stop a failed lookup from being
     * repeated on every render call.
     */
    @Unique private static Method cachedGetInShadowMethod = null;
    @Unique private static boolean shadowMethodSearched = false;
    @Unique private static Method cachedGetElapsedMethod = null;
    @Unique private static boolean elapsedMethodSearched = false;
    /**
     * Maps a runtime class to its first declared String field. ConcurrentHashMap stores nothing
     * when the function returns null, so a class with no String field is scanned again on each
     * call.
     */
    @Unique private static final Map<Class<?>, Field> cachedNameFields = new ConcurrentHashMap<>();

    @Unique
    private static double getPlanetRendererElapsed() {
        if (!elapsedMethodSearched) {
            try {
                cachedGetElapsedMethod = PlanetRenderer.class.getDeclaredMethod("getElapsed");
                cachedGetElapsedMethod.setAccessible(true);
            } catch (Throwable ignored) {
            } finally {
                // Set in finally, so a missing method is searched for only once and later calls go
                // straight to the clock fallback.
                elapsedMethodSearched = true;
            }
        }
        if (cachedGetElapsedMethod != null) {
            try {
                Object result = cachedGetElapsedMethod.invoke(null);
                if (result instanceof Number num) {
                    return num.doubleValue();
                }
            } catch (Throwable ignored) {}
        }
        return System.currentTimeMillis() / 1000.0;
    }

    @Unique
    private static double getWorldDays() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 != null) {
                long ticks = mc.field_1687.method_8532();
                return ticks / 24000.0;
            }
        } catch (Throwable ignored) {}
        return getPlanetRendererElapsed() / 20.0;
    }

    /**
     * ordinal 0 picks the first float argument of renderDiskSun. The radius is divided by the
     * scale, so a scale of 1.1 turns 10 into about 9.09. The 0.2 floor on the scale caps growth at
     * 5×.
     */
    @ModifyVariable(method = "renderDiskSun", at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private static float modifySunDiskRadius(float diskRadius) {
        float baseRadius = diskRadius;
        if (Config.enableMilankovitchEccentricity) {
            double worldDays = getWorldDays();
            double yearsElapsed = worldDays / 365.25;
            // One cycle of milankovitchCycleDuration years maps to 2π. With a duration of 100, 50
            // years elapsed gives π.
            double cycleProgress = (yearsElapsed / Config.milankovitchCycleDuration) * 2.0 * Math.PI;
            double scaleFactor = calculateMilankovitchEccentricity("sun", cycleProgress, yearsElapsed);
            float finalRadius = (float)(baseRadius / scaleFactor);
            return finalRadius;
        }
        return baseRadius;
    }

    @Inject(method = "renderDisk", at = @At("HEAD"), remap = false)
    private static void onRenderDisk(@Coerce Object render, @Coerce Object disk, CallbackInfo ci) {
        if (render != null) {
            String className = render.getClass().getName().toLowerCase();
            String bodyName = extractBodyName(render);
            if (bodyName.isEmpty() && disk != null) {
                bodyName = extractBodyName(disk);
            }
            if (className.contains("moon") || bodyName.contains("moon")) {
                try {
                    if (!shadowMethodSearched) {
                        // Looked up on the class of the first matching render, then reused for
                        // every later render.
                        cachedGetInShadowMethod = render.getClass().getDeclaredMethod("getInShadow");
                        cachedGetInShadowMethod.setAccessible(true);
                        shadowMethodSearched = true;
                    }
                    if (cachedGetInShadowMethod != null) {
                        Object result = cachedGetInShadowMethod.invoke(render);
                        if (result instanceof Number num) {
                            float shadow = num.floatValue();
                            EclipseTracker.currentMoonShadow = shadow;
                        }
                    }
                } catch (Throwable ignored) {
                    // After any failure the lookup is not attempted again.
                    shadowMethodSearched = true;
                }
            }
        }
    }

    @Unique
    private static double calculateAngleOffset(String bodyName, double baseAngle) {
        double radians = Math.toRadians(baseAngle);
        double offset = 0;
        float mult = Config.resonanceIntensity;
        if (Config.enableLaplaceResonance && bodyName.contains("io")) offset = Math.sin(radians * 4.0) * 2.2 * mult;
        else if (Config.enableLaplaceResonance && bodyName.contains("europa")) offset = Math.sin(radians * 2.0) * 1.6 * mult;
        else if (Config.enableLaplaceResonance && bodyName.contains("ganymede")) offset = Math.sin(radians * 1.0) * 1.1 * mult;
        else if (bodyName.contains("mimas") || bodyName.contains("tethys")) offset = Math.sin(radians * 2.0) * 1.8 * mult;
        else if (bodyName.contains("enceladus") || bodyName.contains("dione")) offset = Math.sin(radians * 2.0) * 1.5 * mult;
        else if (bodyName.contains("hyperion")) offset = Math.sin(radians * (4.0/3.0)) * 2.0 * mult;
        else if (bodyName.contains("naiad") || bodyName.contains("thalassa")) offset = Math.sin(radians * 4.0) * 1.7 * mult;
        else if (bodyName.contains("mercury")) offset = Math.sin(radians * 1.5) * 3.5 * mult;
        else if (bodyName.contains("pluto") || bodyName.contains("orcus")) offset = Math.sin(radians * 1.5) * 2.5 * mult;
        else offset = Math.sin(radians * 2.0) * 1.5 * mult;
        if (Config.enableTidalLocking && isTidallyLocked(bodyName)) {
            offset += Math.sin(radians) * 0.35 * mult;
        }
        return offset;
    }

    @Unique
    private static double calculateMilankovitchEccentricity(String bodyName, double cycleProgress, double yearsElapsed) {
        if (!Config.enableMilankovitchEccentricity) return 1.0;
        boolean isEarthOrSun = bodyName.isEmpty() || bodyName.contains("earth") || bodyName.contains("sun");
        if (Config.milankovitchEarthOnly && !isEarthOrSun) return 1.0;
        float intensity = Config.milankovitchEccentricityIntensity;
        // e stays within 0.027·intensity of 0.028. With intensity 1 that is [0.001, 0.055].
        double e = 0.028 + (0.012 * Math.sin(cycleProgress) * intensity) + (0.015 * Math.sin(cycleProgress * 2.0) * intensity);
        // At cycleProgress 0 with e = 0.028: 0.999216 / 1.028 ≈ 0.972, a deviation of −0.028, so
        // the scale is 0.86.
        double keplerFactor = (1.0 - e * e) / (1.0 + e * Math.cos(cycleProgress));
        double deviation = keplerFactor - 1.0;
        double finalScale = 1.0 + (deviation * 5.0); 
        // The floor keeps the scale positive, so the radius division and pos.mul never see zero or
        // a negative value.
        return Math.max(0.2, finalScale);
    }

    @Unique
    private static boolean isTidallyLocked(String name) {
        if (name.isEmpty()) return false;
        if (name.contains("moon")) return true;
        if (name.contains("phobos") || name.contains("deimos")) return true;
        if (name.contains("io") || name.contains("europa") || name.contains("ganymede") || name.contains("callisto") || name.contains("amalthea")) return true;
        if (name.contains("titan") || name.contains("enceladus") || name.contains("mimas") || name.contains("tethys") || name.contains("dione") || name.contains("rhea") || name.contains("iapetus")) return true;
        if (name.contains("miranda") || name.contains("ariel") || name.contains("umbriel") || name.contains("titania") || name.contains("oberon")) return true;
        if (name.contains("naiad") || name.contains("thalassa") || name.contains("triton")) return true;
        if (name.contains("charon")) return true;
        return false;
    }

    @Unique
    private static String extractBodyName(Object obj) {
        if (obj == null) return "";
        Class<?> clazz = obj.getClass();
        try {
            Field field = cachedNameFields.computeIfAbsent(clazz, k -> {
                for (Field f : k.getDeclaredFields()) {
                    f.setAccessible(true);
                    if (f.getType() == String.class) return f;
                }
                return null;
            });
            if (field == null) return "";
            Object val = field.get(obj);
            if (!(val instanceof String name)) return "";
            return name.toLowerCase();
        } catch (Throwable ignored) { return ""; }
    }

    @Mixin(value = PlanetRenderer.Render.class, remap = false)
    public static class RenderPositionMixin {
        @Inject(method = "getPosition", at = @At("RETURN"), remap = false)
        private void modifyRenderPosition(CallbackInfoReturnable<Vector3d> cir) {
            Vector3d pos = cir.getReturnValue();
            if (pos == null) return;
            String bodyName = OrbitalResonanceMixin.extractBodyName(this);
            // Angle in the x-z plane, normalized to [0, 360). For example, pos (0, y, 1) gives
            // 90°.
            double baseAngle = Math.toDegrees(Math.atan2(pos.z, pos.x));
            if (baseAngle < 0) baseAngle += 360.0;

            if (Config.enableOrbitalResonance && !bodyName.isEmpty()) {
                double offset = OrbitalResonanceMixin.calculateAngleOffset(bodyName, baseAngle);
                if (offset != 0.0) {
                    double rad = Math.toRadians(offset);
                    double cos = Math.cos(rad);
                    double sin = Math.sin(rad);
                    double x = pos.x;
                    double z = pos.z;
                    // 2D rotation: y is untouched and the length is preserved.
                    pos.x = x * cos - z * sin;
                    pos.z = x * sin + z * cos;
                }
            }

            // Runs even when the resonance step was skipped. An empty name passes the Earth-only
            // filter.
            double worldDays = OrbitalResonanceMixin.getWorldDays();
            double yearsElapsed = worldDays / 365.25;
            double cycleProgress = (yearsElapsed / Config.milankovitchCycleDuration) * 2.0 * Math.PI;
            double radialScale = OrbitalResonanceMixin.calculateMilankovitchEccentricity(bodyName, cycleProgress, yearsElapsed);
            
            if (radialScale != 1.0) {
                pos.mul(radialScale);
            }
        }

        @Inject(method = "getDistance", at = @At("RETURN"), cancellable = true, remap = false)
        private void modifyRenderDistance(CallbackInfoReturnable<Double> cir) {
            Vector3d pos = ((PlanetRenderer.Render) (Object) this).getPosition();
            if (pos != null) cir.setReturnValue(pos.length());
        }
    }
}
