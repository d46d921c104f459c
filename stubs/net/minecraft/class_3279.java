// Stand-in for Minecraft's FileResourcePackProvider: registers the packs directly in its folder, as the game does.
package net.minecraft;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class class_3279 {
	private final Path field_14218;
	private final class_3264 field_40045;
	private final class_5352 field_25345;
	private final class_8580 field_45054;

	public class_3279(Path packsDir, class_3264 type, class_5352 source, class_8580 symlinkFinder) {
		this.field_14218 = packsDir;
		this.field_40045 = type;
		this.field_25345 = source;
		this.field_45054 = symlinkFinder;
	}

	public void method_14453(Consumer<class_3288> profileAdder) {
		try {
			method_45271(this.field_14218, this.field_45054, (path, factory) -> {
				String name = path.getFileName().toString();
				class_9224 info = new class_9224("file/" + name, class_2561.method_43470(name), this.field_25345, Optional.empty());
				// Each found entry becomes a profile without being read here, while the game reads
				// its pack.mcmeta and drops packs whose metadata fails.
				profileAdder.accept(class_3288.method_45275(info, factory, this.field_40045, new class_9225(false, class_3288.class_3289.field_14280, false)));
			});
		} catch (IOException e) {
			LogUtils.getLogger().warn("Failed to list packs in {}", this.field_14218, e);
		}
	}

	/** Hands on each pack in the folder: a folder with a pack.mcmeta, or a .zip file. */
	public static void method_45271(Path directory, class_8580 symlinkFinder, BiConsumer<Path, Path> packConsumer) throws IOException {
		// symlinkFinder goes unused here, while the game checks pack paths with it.
		try (Stream<Path> entries = Files.list(directory)) {
			for (Path path : (Iterable<Path>) entries.sorted()::iterator) {
				if (Files.isRegularFile(path.resolve("pack.mcmeta")) || Files.isRegularFile(path) && path.toString().endsWith(".zip")) {
					packConsumer.accept(path, path);
				}
			}
		}
	}
}
