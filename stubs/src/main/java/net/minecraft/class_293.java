/* Stand-in for Minecraft's VertexFormat and its draw modes (triangles, triangle strip). */
package net.minecraft;

public class class_293 {
    public enum class_5596 {
        field_27379,
        field_27380
    }
}
