/* Stand-in for Minecraft's ShaderProgramKey. */
package net.minecraft;

public record class_10156(String name) {
}
