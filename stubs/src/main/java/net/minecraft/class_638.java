/* Stand-in for Minecraft's ClientWorld: sky angle from the time of day, a daylight-scaled sky colour and the overworld's sky effects. */
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_5294 effects = new class_5294();

    public class_638(class_5321 key) {
        super(key, true);
    }

    /** Fraction of the day with 0 at noon (tick 6000). */
    public float method_30274(float tickDelta) {
        double angle = (method_8532() + tickDelta) / 24000.0 - 0.25;
        return (float) (angle - Math.floor(angle));
    }

    public float method_8442(float tickDelta) {
        return method_30274(tickDelta) * ((float) Math.PI * 2.0F);
    }

    /** Daylight from 0 at night to 1 at day, as the sky, fog and sunrise are lit. */
    public float getDaylight(float tickDelta) {
        return class_3532.method_15363((float) Math.cos(method_8442(tickDelta)) * 2.0F + 0.5F, 0.0F, 1.0F);
    }

    public int method_23777(class_243 cameraPos, float tickDelta) {
        float light = getDaylight(tickDelta);
        int r = (int) (0x78 * light), g = (int) (0xA7 * light), b = (int) (0xFF * light);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    public class_5294 method_28103() {
        return effects;
    }
}
