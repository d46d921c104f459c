// Stand-in for Minecraft's PackListWidget: the entries it shows, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class class_521 {
	public final List<class_5369.class_5371> entries = new ArrayList<>();

	public void method_73445(Stream<class_5369.class_5371> packs, class_5369.class_5371 focused) {
		this.entries.clear();
		packs.forEach(this.entries::add);
	}
}
