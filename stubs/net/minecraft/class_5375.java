// Stand-in for Minecraft's PackScreen: the available and selected lists, and the search box that filters both.
package net.minecraft;

import java.util.Collection;
import java.util.Locale;
import java.util.stream.Stream;

public class class_5375 {
	public class_521 field_25472 = new class_521();
	public class_521 field_25473 = new class_521();
	public class_342 field_62928 = new class_342(this::method_74709);
	private final class_5369 organizer;

	/**
	 * Takes the packs directly here, while the game's screen reads them from a pack manager and
	 * watches the pack folder.
	 */
	public class_5375(Collection<class_3288> profiles) {
		this.organizer = new class_5369(profiles, () -> this.method_74709(this.field_62928.method_1882()));
		this.method_74709("");
	}

	private void method_74709(String search) {
		this.method_74711(search, this.organizer.disabledPacks(), this.field_25472);
		this.method_74711(search, this.organizer.enabledPacks(), this.field_25473);
	}

	private void method_74711(String search, Stream<class_5369.class_5371> packs, class_521 list) {
		String lowered = search.toLowerCase(Locale.ROOT);
		list.method_73445(packs.filter(pack -> pack.method_29650().getString().toLowerCase(Locale.ROOT).contains(lowered)), null);
	}
}
