/* Stand-in for Minecraft's LightType: block light. */
package net.minecraft;

public enum class_1944 {
    field_9282
}
