// Stand-in for Minecraft's Formatting: gray, bold and italic.
package net.minecraft;

public enum class_124 {
	field_1068,
	field_1067,
	field_1056
}
