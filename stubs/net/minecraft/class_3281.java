// Stand-in for Minecraft's ResourcePackCompatibility.
package net.minecraft;

public enum class_3281 {
	field_14224
}
