/* Stand-in for Astrocraft's StarRenderer: one vertex buffer per star level, each drawn with the sky matrix. */
package mod.lwhrvw.astrocraft;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_291;
import net.minecraft.class_5944;

import org.joml.Matrix4f;

public class StarRenderer {
    public enum Level {
        LIVE,
        BRIGHT,
        DIM,
        FAINT
    }

    public static final Map<Level, class_291> BUFFERS = new EnumMap<>(Level.class);
    private static final class_5944 PROGRAM = new class_5944();

    static {
        for (Level level : Level.values()) BUFFERS.put(level, new class_291());
    }

    private static class_291 getBuffer(Level level) {
        return BUFFERS.get(level);
    }

    public static void render(Matrix4f viewMatrix) {
        for (Level level : Level.values()) {
            draw(getBuffer(level), viewMatrix, new Matrix4f(), PROGRAM);
        }
    }

    public static void draw(class_291 buffer, Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 program) {
        buffer.method_34427(viewMatrix, projectionMatrix, program);
    }
}
