// Stand-in for Minecraft's TextFieldWidget: the text typed, and the listener told of each change.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 {
	private final Consumer<String> changedListener;
	private String text = "";

	public class_342(Consumer<String> changedListener) {
		this.changedListener = changedListener;
	}

	public String method_1882() {
		return this.text;
	}

	/**
	 * No length cap here; the game's cuts text to the field's maximum length.
	 */
	public void method_1852(String text) {
		this.text = text;
		this.changedListener.accept(text);
	}
}
