/* Stand-in for Blaze3D's RenderSystem: keeps the render state last set, the shader colour among it. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_10156;

/**
 * Each method here only stores its argument in a static field, unlike Blaze3D's RenderSystem,
 * which checks for the render thread and passes the change on to GlStateManager.
 */
public class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static boolean blend;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static int depthFunc = 515;
    private static int blendEquation = 32774;
    private static GlStateManager.class_4535 srcFactor = GlStateManager.class_4535.SRC_ALPHA;
    private static GlStateManager.class_4534 dstFactor = GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA;
    private static class_10156 shader;
    private static boolean[] colorMask = {true, true, true, true};

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {
        srcFactor = src;
        dstFactor = dst;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendEquation(int mode) {
        blendEquation = mode;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void depthFunc(int func) {
        depthFunc = func;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShader(class_10156 key) {
        shader = key;
    }

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        colorMask = new boolean[] {red, green, blue, alpha};
    }
}
