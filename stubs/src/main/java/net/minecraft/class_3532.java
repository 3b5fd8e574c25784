/* Stand-in for Minecraft's MathHelper: clamps, lerp and sine. */
package net.minecraft;

public class class_3532 {
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /**
     * Exact sine here; Minecraft reads a precomputed lookup table instead.
     */
    public static float method_15374(float value) {
        return (float) Math.sin(value);
    }
}
