// Stand-in for Minecraft's SymlinkFinder: the stand-in provider checks no links.
package net.minecraft;

public class class_8580 {
}
