/* Stand-in for Minecraft's DimensionEffects: the sunrise and sunset glow while the sun is near the horizon. */
package net.minecraft;

public class class_5294 {
    public boolean method_62183(float skyAngle) {
        float cos = (float) Math.cos(skyAngle * Math.PI * 2.0);
        return cos >= -0.4F && cos <= 0.4F;
    }

    /** Orange glow whose alpha is full at the horizon and gone 0.4 away; 0 outside. */
    public int method_62184(float skyAngle) {
        float cos = (float) Math.cos(skyAngle * Math.PI * 2.0);
        if (cos < -0.4F || cos > 0.4F) return 0;
        int alpha = (int) (255 * (1.0F - Math.abs(cos) / 0.4F));
        return alpha << 24 | 0xFF8033;
    }
}
