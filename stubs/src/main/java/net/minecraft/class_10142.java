/* Stand-in for Minecraft's ShaderProgramKeys: position and colour. */
package net.minecraft;

public class class_10142 {
    public static final class_10156 field_53876 = new class_10156("position_color");
}
