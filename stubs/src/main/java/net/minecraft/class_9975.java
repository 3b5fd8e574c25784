/* Stand-in for Minecraft's SkyRendering: the top sky drawn in the shader colour, and the sunrise glow drawn in its colour. */
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;

public class class_9975 {
    private final class_291 topSky = new class_291();

    public void method_62302(float red, float green, float blue) {
        RenderSystem.setShaderColor(red, green, blue, 1.0F);
        // Identity matrices and no shader here; Minecraft draws with the render system's
        // model-view and projection matrices and current shader.
        topSky.method_34427(new Matrix4f(), new Matrix4f(), null);
    }

    public void method_62306(int color) {
        float a = (color >>> 24) / 255.0F;
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        Matrix4f matrix = new Matrix4f();
        buffer.method_22918(matrix, 0.0F, 100.0F, 0.0F).method_22915((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, a);
        buffer.method_22918(matrix, -120.0F, 0.0F, 120.0F).method_22915(0.0F, 0.0F, 0.0F, 0.0F);
        buffer.method_22918(matrix, 120.0F, 0.0F, 120.0F).method_22915(0.0F, 0.0F, 0.0F, 0.0F);
        class_286.method_43433(buffer.method_60800());
    }
}
