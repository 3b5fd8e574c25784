/* Stand-in for Minecraft's VertexBuffer: counts its draws and keeps the shader colour of the last one. */
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;

public class class_291 {
    public int draws;
    public float[] lastShaderColor;

    public void method_34427(Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 program) {
        draws++;
        lastShaderColor = RenderSystem.getShaderColor().clone();
    }
}
