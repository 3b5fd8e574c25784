/* Stand-in for Minecraft's BuiltBuffer: what a buffer builder ended with. */
package net.minecraft;

public record class_9801(class_293.class_5596 drawMode, int vertices, float maxAlpha) {
}
