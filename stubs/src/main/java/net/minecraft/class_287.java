/* Stand-in for Minecraft's BufferBuilder: counts the vertices given and keeps the highest alpha. */
package net.minecraft;

import org.joml.Matrix4f;

public class class_287 {
    private final class_293.class_5596 drawMode;
    private int vertices;
    private float maxAlpha;

    class_287(class_293.class_5596 drawMode) {
        this.drawMode = drawMode;
    }

    /**
     * The matrix and position are ignored; only the count of vertices is kept.
     */
    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertices++;
        return this;
    }

    public class_287 method_22915(float red, float green, float blue, float alpha) {
        maxAlpha = Math.max(maxAlpha, alpha);
        return this;
    }

    public class_9801 method_60800() {
        return new class_9801(drawMode, vertices, maxAlpha);
    }
}
