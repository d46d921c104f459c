// Stand-in for Minecraft's client start, not the game: it loads the mod as Fabric does, scans resourcepacks/ and shows
// the resource pack screen in text. Arguments: the game folder, then actions: ?TEXT searches, any other clicks that entry.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3288;
import net.minecraft.class_521;
import net.minecraft.class_5352;
import net.minecraft.class_5369;
import net.minecraft.class_5375;
import net.minecraft.class_8580;

public final class Main {
	public static void main(String[] args) throws ReflectiveOperationException {
		// The game folder is the first bare argument here, while the game reads it from a
		// --gameDir option.
		Path gameDir = Path.of(args[0]);
		FabricLoader.getInstance().launch(gameDir);

		List<class_3288> packs = new ArrayList<>();
		new class_3279(gameDir.resolve("resourcepacks"), class_3264.field_14188, class_5352.field_25347, new class_8580()).method_14453(packs::add);
		System.out.println("Packs found:");
		for (class_3288 pack : packs) {
			System.out.println("  " + pack.info().id() + "  \"" + pack.info().title().getString() + "\"");
		}

		class_5375 screen = new class_5375(packs);
		print(screen);
		for (String action : Arrays.copyOfRange(args, 1, args.length)) {
			System.out.println("> " + action);
			if (action.startsWith("?")) {
				screen.field_62928.method_1852(action.substring(1));
			} else {
				screen.field_25472.entries.stream()
						.filter(entry -> entry.method_29650().getString().equals(action))
						.findFirst()
						.ifPresentOrElse(class_5369.class_5371::method_29656, () -> System.out.println("Not shown: " + action));
			}
			print(screen);
		}
	}

	private static void print(class_5375 screen) {
		print("Available", screen.field_25472);
		print("Selected", screen.field_25473);
	}

	private static void print(String title, class_521 list) {
		System.out.println(title + ":");
		for (class_5369.class_5371 entry : list.entries) {
			System.out.println("  " + entry.method_29650().getString() + "  " + entry.method_29651().getString());
		}
	}
}
