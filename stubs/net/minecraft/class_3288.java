// Stand-in for Minecraft's ResourcePackProfile: a pack's info and position; the pack's path stands in for its factory.
package net.minecraft;

import java.nio.file.Path;

public record class_3288(class_9224 info, class_9225 position) {
	/**
	 * Never null here, unlike the game's, which gives null for unreadable metadata.
	 */
	public static class_3288 method_45275(class_9224 info, Path packFactory, class_3264 type, class_9225 position) {
		return new class_3288(info, position);
	}

	public enum class_3289 {
		field_14280
	}
}
