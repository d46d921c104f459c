/*
 * Extends class_3279.method_14453 so that, after its own scan, packs inside subfolders of
 * field_14218 are also offered to the consumer. It walks the directory tree but does not descend
 * into any folder holding pack.mcmeta. Every other subfolder is handed to class_3279.method_45271,
 * which lists the packs in it. Each pack found gets an id of "file/" plus its root-relative path
 * with forward slashes, and a name that is either that path or the bare file name, as
 * PackFolderConfig chooses. Nothing happens unless field_40045 is class_3264.field_14188 and the
 * root is a directory.
 */
package jaltavik.mixin.client;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_8580;
import net.minecraft.class_9224;
import net.minecraft.class_9225;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import jaltavik.client.PackFolderConfig;

@Environment(EnvType.CLIENT)
@Mixin(class_3279.class)
public abstract class FileResourcePackProviderMixin {
	@Unique
	private static final Logger PACK_FOLDER_LOGGER = LogUtils.getLogger();
	@Unique
	private static final class_9225 PACK_FOLDER_POSITION = new class_9225(false, class_3288.class_3289.field_14280, false);

	@Shadow
	@Final
	private Path field_14218;

	@Shadow
	@Final
	private class_3264 field_40045;

	@Shadow
	@Final
	private class_5352 field_25345;

	@Shadow
	@Final
	private class_8580 field_45054;

	@Inject(method = "method_14453", at = @At("TAIL"))
	private void pack_folder$registerNestedResourcePacks(Consumer<class_3288> profileAdder, CallbackInfo ci) {
		// Other pack types, or a root that is not a directory, keep only the results of the
		// original method.
		if (this.field_40045 != class_3264.field_14188 || !Files.isDirectory(this.field_14218)) {
			return;
		}

		try {
			Files.walkFileTree(this.field_14218, new SimpleFileVisitor<>() {
				@Override
				public FileVisitResult preVisitDirectory(Path directory, BasicFileAttributes attributes) {
					// The root is walked into but never passed to pack_folder$scanDirectory, so
					// packs lying directly in it come only from the original method.
					if (directory.equals(FileResourcePackProviderMixin.this.field_14218)) {
						return FileVisitResult.CONTINUE;
					}

					// A folder with its own pack.mcmeta is an unpacked pack, so nothing beneath it
					// is searched for further packs.
					if (FileResourcePackProviderMixin.this.pack_folder$isPackDirectory(directory)) {
						return FileVisitResult.SKIP_SUBTREE;
					}

					FileResourcePackProviderMixin.this.pack_folder$scanDirectory(profileAdder, directory);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			// An error from the walk itself ends the walk and is only logged; profiles already
			// passed to the consumer stay added.
			PACK_FOLDER_LOGGER.warn("Failed to recursively scan resource packs in {}", this.field_14218, e);
		}
	}

	@Unique
	private boolean pack_folder$isPackDirectory(Path directory) {
		return Files.isRegularFile(directory.resolve("pack.mcmeta"), LinkOption.NOFOLLOW_LINKS);
	}

	@Unique
	private void pack_folder$scanDirectory(Consumer<class_3288> profileAdder, Path directory) {
		try {
			// method_45271 calls back once per pack it finds in this single folder; a null profile
			// from method_45275 is dropped rather than passed on.
			class_3279.method_45271(directory, this.field_45054, (packPath, packFactory) -> {
				class_3288 profile = class_3288.method_45275(
						this.pack_folder$createPackInfo(packPath),
						packFactory,
						this.field_40045,
						PACK_FOLDER_POSITION
				);
				if (profile != null) {
					profileAdder.accept(profile);
				}
			});
		} catch (IOException e) {
			// A failure in one folder is logged and the walk carries on with the next folder.
			PACK_FOLDER_LOGGER.warn("Failed to list nested packs in {}", directory, e);
		}
	}

	@Unique
	private class_9224 pack_folder$createPackInfo(Path packPath) {
		// Example: with root packs and a pack at packs/ui/dark, relativePath is ui/dark, the id is
		// file/ui/dark, and the name is ui/dark or just dark.
		String relativePath = this.pack_folder$getRelativePath(packPath);
		String displayName = PackFolderConfig.showRelativePathInName()
				? relativePath
				: packPath.getFileName().toString();
		return new class_9224(
				"file/" + relativePath,
				class_2561.method_43470(displayName),
				this.field_25345,
				Optional.empty()
		);
	}

	@Unique
	private String pack_folder$getRelativePath(Path packPath) {
		// Both paths are made absolute and normalized so startsWith compares like with like; a
		// pack outside the root falls back to its bare file name.
		Path absoluteRoot = this.field_14218.toAbsolutePath().normalize();
		Path absolutePack = packPath.toAbsolutePath().normalize();
		if (!absolutePack.startsWith(absoluteRoot)) {
			return this.pack_folder$slashPath(packPath.getFileName());
		}
		return this.pack_folder$slashPath(absoluteRoot.relativize(absolutePack));
	}

	@Unique
	private String pack_folder$slashPath(Path path) {
		StringBuilder stringBuilder = new StringBuilder();
		// Joins the name segments with '/' regardless of the platform separator, so ui\dark on
		// Windows also yields ui/dark and the ids match the slash parsing in PackScreenMixin.
		for (Path segment : path) {
			if (!stringBuilder.isEmpty()) {
				stringBuilder.append('/');
			}
			stringBuilder.append(segment);
		}
		return stringBuilder.toString();
	}
}
