package com.mivevel;

import java.lang.reflect.Field;

import net.minecraft.class_310;

import org.joml.Matrix4f;

/**
 * Tilts a sky matrix by an analemma offset that cycles once per configured year.
 */
public class SunAnalemmaState {
    public static Matrix4f lastMatrix = null;
    public static long lastTick = -1;

    public static void applyRotation(Matrix4f matrix, class_310 client) {
        if (matrix == null || client.field_1687 == null) return;

        // The early return needs both the same matrix object (by identity) and the same tick, so a
        // new matrix each frame is always rotated.
        long totalTicks = client.field_1687.method_8532();
        
        // Only run trig if it's a new matrix call or a new game tick
        if (matrix == lastMatrix && totalTicks == lastTick) return;

        // 1. Read Astrocraft's year length setting via reflection
        double daysPerYear = 365.25636; // Standard fallback
        // Any failure along this reflective path keeps the fallback year length.
        try {
            Class<?> autoConfigClass = Class.forName("me.shedaniel.autoconfig.AutoConfig");
            Class<?> configClass = Class.forName("mod.lwhrvw.astrocraft.config.AstrocraftConfig");
            Object holder = autoConfigClass.getMethod("getConfigHolder", Class.class).invoke(null, configClass);
            Object configInstance = holder.getClass().getMethod("getConfig").invoke(holder);
            
            // Traverse to yearLength
            Field planetTimeField = configInstance.getClass().getField("planetTimeOptions");
            Object planetTimeOptionsObj = planetTimeField.get(configInstance);
            Field yearLengthField = planetTimeOptionsObj.getClass().getField("yearLength");
            daysPerYear = yearLengthField.getDouble(planetTimeOptionsObj);
        } catch (Exception ignored) {}

        // A non-positive year length would make the % and / below meaningless, so it becomes 365.
        if (daysPerYear <= 0.0) daysPerYear = 365.0;

        // 2. Progress through the configured year
        double totalDays = totalTicks / 24000.0;
        // Example: a 365-day year at day 456.25 gives 91.25 / 365 = 0.25, so meanAnomaly is pi/2.
        double yearProgress = (totalDays % daysPerYear) / daysPerYear;
        
        // radians scaled across the configured calendar year
        double meanAnomaly = yearProgress * 2.0 * Math.PI;

        // 3. Analemma offsets in degrees
        // This traces an "8" shape in the sky
        float analemmaYaw = (float)(2.47 * Math.sin(2.0 * meanAnomaly) - 1.91 * Math.sin(meanAnomaly));
        // Pitch is +1.8 degrees at year start and -1.8 at mid-year.
        float analemmaPitch = (float)(1.80 * Math.cos(meanAnomaly));

        // 4. Apply as yaw around Y and pitch around X
        matrix.rotateLocalY((float) Math.toRadians(analemmaYaw));
        matrix.rotateLocalX((float) Math.toRadians(analemmaPitch));

        // Recorded after rotating, so a repeat call with the same matrix and tick cannot rotate it
        // twice.
        lastMatrix = matrix;
        lastTick = totalTicks;
    }
}
