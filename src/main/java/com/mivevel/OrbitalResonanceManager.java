/*
 * Gives named sky bodies a periodic angle offset, a distance scale factor and a day count to drive
 * both. extractBodyName reads the first String field declared on an object's class and lowercases
 * it, and the branches below match that name against lowercase substrings. Days come from the
 * client world's tick count, or else from PlanetRenderer's getElapsed, or else the wall clock.
 * Reflection lookups are cached in static fields so each is searched once, not every frame.
 */
package com.mivevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.class_310;

/**
 * Resonance and eccentricity rules shared by OrbitalResonanceMixin and its RenderPositionMixin. A
 * mixin class cannot be referenced from code woven into another target, so they live here.
 */
public class OrbitalResonanceManager {
    /**
     * Set once by the first getPlanetRendererElapsed call; stays null if the lookup failed.
     */
    private static Method cachedGetElapsedMethod = null;
    private static boolean elapsedMethodSearched = false;
    /**
     * computeIfAbsent stores no mapping when the lookup returns null, so a class with no String
     * field is scanned again on each call.
     */
    private static final Map<Class<?>, Field> cachedNameFields = new ConcurrentHashMap<>();

    /**
     * Returns getElapsed's value when it is a Number; on any failure it returns seconds since the
     * epoch.
     */
    private static double getPlanetRendererElapsed() {
        if (!elapsedMethodSearched) {
            try {
                cachedGetElapsedMethod = PlanetRenderer.class.getDeclaredMethod("getElapsed");
                cachedGetElapsedMethod.setAccessible(true);
            } catch (Throwable ignored) {
            } finally {
                // Set in finally so a failed lookup also counts as searched and is not retried.
                elapsedMethodSearched = true;
            }
        }
        if (cachedGetElapsedMethod != null) {
            try {
                // A null receiver only works for a static method; anything else throws and falls
                // through to the clock.
                Object result = cachedGetElapsedMethod.invoke(null);
                if (result instanceof Number num) {
                    return num.doubleValue();
                }
            } catch (Throwable ignored) {}
        }
        return System.currentTimeMillis() / 1000.0;
    }

    public static double getWorldDays() {
        try {
            // Any Throwable here, such as a missing client, drops to the fallback below.
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 != null) {
                long ticks = mc.field_1687.method_8532();
                // One day is 24000 ticks, so 36000 ticks gives 1.5.
                return ticks / 24000.0;
            }
        } catch (Throwable ignored) {}
        return getPlanetRendererElapsed() / 20.0;
    }

    /**
     * The first matching branch wins, and every amplitude is scaled by resonanceIntensity.
     * Example: "io" at baseAngle 22.5 with intensity 1 gives sin(90°) × 2.2 = 2.2, and with tidal
     * locking on it adds sin(22.5°) × 0.35 ≈ 0.134, for about 2.334.
     */
    public static double calculateAngleOffset(String bodyName, double baseAngle) {
        double radians = Math.toRadians(baseAngle);
        double offset = 0;
        float mult = Config.resonanceIntensity;
        if (Config.enableLaplaceResonance && bodyName.contains("io")) offset = Math.sin(radians * 4.0) * 2.2 * mult;
        else if (Config.enableLaplaceResonance && bodyName.contains("europa")) offset = Math.sin(radians * 2.0) * 1.6 * mult;
        else if (Config.enableLaplaceResonance && bodyName.contains("ganymede")) offset = Math.sin(radians * 1.0) * 1.1 * mult;
        else if (bodyName.contains("mimas") || bodyName.contains("tethys")) offset = Math.sin(radians * 2.0) * 1.8 * mult;
        else if (bodyName.contains("enceladus") || bodyName.contains("dione")) offset = Math.sin(radians * 2.0) * 1.5 * mult;
        else if (bodyName.contains("hyperion")) offset = Math.sin(radians * (4.0/3.0)) * 2.0 * mult;
        else if (Config.enableNaiadThalassaResonance && (bodyName.contains("naiad") || bodyName.contains("thalassa"))) offset = Math.sin(radians * 4.0) * 1.7 * mult;
        else if (bodyName.contains("mercury")) offset = Math.sin(radians * 1.5) * 3.5 * mult;
        else if (bodyName.contains("pluto") || bodyName.contains("orcus")) offset = Math.sin(radians * 1.5) * 2.5 * mult;
        else offset = Math.sin(radians * 2.0) * 1.5 * mult;
        // Added on top of the branch result, not in place of it.
        if (Config.enableTidalLocking && isTidallyLocked(bodyName)) {
            offset += Math.sin(radians) * 0.35 * mult;
        }
        return offset;
    }

    /**
     * Returns a distance scale that is always at least 0.2, or exactly 1.0 when the feature is off
     * or the body is filtered out.
     */
    public static double calculateMilankovitchEccentricity(String bodyName, double cycleProgress, double yearsElapsed) {
        if (!Config.enableMilankovitchEccentricity) return 1.0;
        // An empty name, which extractBodyName returns on any failure, counts as earth or sun.
        boolean isEarthOrSun = bodyName.isEmpty() || bodyName.contains("earth") || bodyName.contains("sun");
        if (Config.milankovitchEarthOnly && !isEarthOrSun) return 1.0;
        float intensity = Config.milankovitchEccentricityIntensity;
        // cycleProgress is used as radians; at intensity 1 the two sine terms move e between about
        // 0.001 and 0.055.
        double e = 0.028 + (0.012 * Math.sin(cycleProgress) * intensity) + (0.015 * Math.sin(cycleProgress * 2.0) * intensity);
        // At cycleProgress 0, e = 0.028 and the factor is 0.999216 / 1.028 ≈ 0.972, so the
        // deviation is -0.028 and the scale is 0.86.
        double keplerFactor = (1.0 - e * e) / (1.0 + e * Math.cos(cycleProgress));
        double deviation = keplerFactor - 1.0;
        double finalScale = 1.0 + (deviation * 5.0); 
        return Math.max(0.2, finalScale);
    }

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

    /**
     * Returns "" for a null object, a class with no declared String field, a non-String or null
     * value, or any reflection failure. Only fields declared on the runtime class are searched,
     * not inherited ones, and the first String field in getDeclaredFields order is used.
     */
    public static String extractBodyName(Object obj) {
        if (obj == null) return "";
        Class<?> clazz = obj.getClass();
        try {
            Field field = cachedNameFields.computeIfAbsent(clazz, k -> {
                for (Field f : k.getDeclaredFields()) {
                    // Made accessible before the type check, so each field visited up to the first
                    // String one is opened.
                    f.setAccessible(true);
                    if (f.getType() == String.class) return f;
                }
                return null;
            });
            if (field == null) return "";
            Object val = field.get(obj);
            if (!(val instanceof String name)) return "";
            // Lowercased so it matches the lowercase substrings used above.
            return name.toLowerCase();
        } catch (Throwable ignored) { return ""; }
    }
}
