/*
 * Rebuilds the pack lists of class_5375 as folder views. Before a list is filled, its packs are
 * filtered by the search text. For any list but field_25473 they are then grouped by the path
 * after "file/" in their ids, giving a ".." entry, one FolderNavigationPack per subfolder, and the
 * folder's own packs under their last path segment; field_25473 gets every match flat with
 * shortened names. Each list's open folder is kept in the pack_folder$ path fields, and navigating
 * stores a new path and reruns the screen's refresh by reflection. Reflective lookups return false
 * or null instead of throwing.
 */
package jaltavik.mixin.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_521;
import net.minecraft.class_5369;
import net.minecraft.class_5375;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import jaltavik.client.folderui.DisplayAliasPack;
import jaltavik.client.folderui.FolderNavigationPack;

@Environment(EnvType.CLIENT)
@Mixin(class_5375.class)
public abstract class PackScreenMixin {
	@Unique
	private static final String PACK_FOLDER_FILE_PREFIX = "file/";

	@Unique
	private String pack_folder$availablePath = "";

	@Unique
	private String pack_folder$selectedPath = "";

	@Unique
	private boolean pack_folder$legacyUpdateBypass;

	@Shadow
	private class_521 field_25472;

	@Shadow
	private class_521 field_25473;

	@Inject(method = "method_74711(Ljava/lang/String;Ljava/util/stream/Stream;Lnet/minecraft/class_521;)V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
	private void pack_folder$showFoldersModern(String searchText, Stream<class_5369.class_5371> packStream, class_521 targetWidget, CallbackInfo ci) {
		// A null widget cancels the original outright, before the stream is read.
		if (targetWidget == null) {
			ci.cancel();
			return;
		}

		// The stream can be read only once, and the packs are needed both for path normalization
		// and for filtering, so they are collected into a list.
		List<class_5369.class_5371> allPacks = packStream.toList();
		List<class_5369.class_5371> visiblePacks = this.pack_folder$buildVisiblePacksForWidget(targetWidget, searchText, allPacks);
		// The original is cancelled only when the filtered entries were actually handed to the
		// widget by reflection.
		if (this.pack_folder$setEntries(targetWidget, visiblePacks.stream())) {
			ci.cancel();
		}
	}

	@Inject(method = "method_29673(Lnet/minecraft/class_521;Ljava/util/stream/Stream;)V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
	private void pack_folder$showFoldersLegacy(class_521 targetWidget, Stream<class_5369.class_5371> packStream, CallbackInfo ci) {
		// This is the nested call made below, so the original body runs on the already filtered
		// stream.
		if (this.pack_folder$legacyUpdateBypass) {
			return;
		}
		if (targetWidget == null) {
			ci.cancel();
			return;
		}

		List<class_5369.class_5371> allPacks = packStream.toList();
		// This method shape has no search text, so every pack matches and only folder grouping
		// applies.
		List<class_5369.class_5371> visiblePacks = this.pack_folder$buildVisiblePacksForWidget(targetWidget, "", allPacks);
		this.pack_folder$legacyUpdateBypass = true;
		try {
			// Re-invokes method_29673 on this screen with the filtered stream; the flag makes that
			// inner call skip this hook, and finally clears it even if a runtime exception
			// escapes.
			boolean applied = this.pack_folder$invokeVoidIntermediary(
					"method_29673",
					new Class<?>[]{class_521.class, Stream.class},
					targetWidget,
					visiblePacks.stream()
			);
			if (applied) {
				ci.cancel();
			}
		} finally {
			this.pack_folder$legacyUpdateBypass = false;
		}
	}

	@Unique
	private List<class_5369.class_5371> pack_folder$buildVisiblePacksForWidget(class_521 targetWidget, String searchText, List<class_5369.class_5371> allPacks) {
		// A stored folder that no longer holds any pack is trimmed to its nearest existing
		// ancestor and written back. For example, ui/dark with only ui/light left becomes ui.
		String currentPath = this.pack_folder$getCurrentPath(targetWidget);
		String normalizedPath = this.pack_folder$normalizePath(currentPath, allPacks);
		if (!normalizedPath.equals(currentPath)) {
			this.pack_folder$setCurrentPath(targetWidget, normalizedPath);
		}

		String loweredSearch = searchText.toLowerCase(Locale.ROOT);
		// Search runs over all packs before grouping, so a match deep in a subfolder still makes
		// that subfolder appear in the current view.
		List<class_5369.class_5371> matchingPacks = allPacks.stream()
				.filter(pack -> this.pack_folder$matchesSearch(searchText, loweredSearch, pack))
				.toList();

		// field_25473 is never grouped: its matches are listed flat with shortened names, and its
		// stored path is reset.
		if (targetWidget == this.field_25473) {
			this.pack_folder$selectedPath = "";
			return matchingPacks.stream()
					.map(this::pack_folder$shortenPackName)
					.toList();
		}

		return this.pack_folder$buildVisiblePacks(targetWidget, normalizedPath, matchingPacks);
	}

	@Unique
	private List<class_5369.class_5371> pack_folder$buildVisiblePacks(class_521 widget, String currentPath, List<class_5369.class_5371> packs) {
		// Result order: the ".." entry when inside a folder, then subfolders in first-seen order,
		// then the packs directly in this folder.
		List<class_5369.class_5371> result = new ArrayList<>();
		List<class_5369.class_5371> directPacks = new ArrayList<>();
		Map<String, FolderNavigationPack> childFolders = new LinkedHashMap<>();

		if (!currentPath.isEmpty()) {
			result.add(this.pack_folder$createParentFolderPack(widget, currentPath));
		}

		String prefix = currentPath.isEmpty() ? "" : currentPath + "/";
		for (class_5369.class_5371 pack : packs) {
			String relativePath = this.pack_folder$extractRelativePath(pack.method_48276());
			// Packs whose id lacks the file/ prefix belong to no folder and are shown only at the
			// top level.
			if (relativePath == null) {
				if (currentPath.isEmpty()) {
					directPacks.add(pack);
				}
				continue;
			}

			String remainingPath;
			if (currentPath.isEmpty()) {
				remainingPath = relativePath;
			} else if (relativePath.equals(currentPath)) {
				remainingPath = "";
			} else if (relativePath.startsWith(prefix)) {
				remainingPath = relativePath.substring(prefix.length());
			} else {
				// Packs outside the current folder are hidden from this view.
				continue;
			}

			// Example: at path ui, id file/ui/dark/x leaves dark/x and yields child folder
			// ui/dark, while id file/ui/y leaves y and is listed directly.
			int slashIndex = remainingPath.indexOf('/');
			if (slashIndex >= 0) {
				String childName = remainingPath.substring(0, slashIndex);
				// A leading or doubled slash gives an empty first segment; such packs are skipped
				// rather than producing a folder with no name.
				if (childName.isEmpty()) {
					continue;
				}
				String childPath = currentPath.isEmpty() ? childName : currentPath + "/" + childName;
				// Keyed by full child path so that many packs under one subfolder produce a single
				// folder entry.
				childFolders.computeIfAbsent(childPath, path -> this.pack_folder$createChildFolderPack(widget, childName, childPath));
			} else {
				directPacks.add(this.pack_folder$shortenPackName(pack));
			}
		}

		result.addAll(childFolders.values());
		result.addAll(directPacks);
		return result;
	}

	@Unique
	private FolderNavigationPack pack_folder$createChildFolderPack(class_521 widget, String folderName, String folderPath) {
		// The id includes the list key and the full path, so folder entries differ between the two
		// lists and between depths; "up" ids use a separate prefix.
		String id = "pack_folder:folder/" + this.pack_folder$widgetKey(widget) + "/" + folderPath;
		class_2561 displayName = class_2561.method_43470(folderName);
		class_2561 description = class_2561.method_43470("Open Folder")
				.method_27695(class_124.field_1068, class_124.field_1067, class_124.field_1056);
		return new FolderNavigationPack(id, displayName, description, () -> {
			// Opening stores the full path for this list, then asks the screen to rebuild through
			// pack_folder$refreshLists.
			this.pack_folder$setCurrentPath(widget, folderPath);
			this.pack_folder$refreshLists();
		});
	}

	@Unique
	private FolderNavigationPack pack_folder$createParentFolderPack(class_521 widget, String currentPath) {
		// Example: from ui/dark the ".." entry leads to ui, and from ui it leads to the empty top
		// level.
		String parentPath = this.pack_folder$parentPath(currentPath);
		String id = "pack_folder:folder/up/" + this.pack_folder$widgetKey(widget) + "/" + currentPath;
		class_2561 displayName = class_2561.method_43470("..");
		class_2561 description = class_2561.method_43470("Go back");
		return new FolderNavigationPack(id, displayName, description, () -> {
			this.pack_folder$setCurrentPath(widget, parentPath);
			this.pack_folder$refreshLists();
		});
	}

	@Unique
	private void pack_folder$refreshLists() {
		String searchText = this.pack_folder$getSearchText();
		// Prefers method_74709 with the current search text; method_29678 without arguments is
		// tried only when that method is absent or fails to invoke.
		if (this.pack_folder$invokeOptionalIntermediary("method_74709", new Class<?>[]{String.class}, searchText)) {
			return;
		}
		this.pack_folder$invokeOptionalIntermediary("method_29678", new Class<?>[0]);
	}

	@Unique
	private String pack_folder$getSearchText() {
		// If field_62928 is missing or is not a class_342, the search text is treated as empty.
		Object rawSearchBox = this.pack_folder$getFieldValue("field_62928");
		if (rawSearchBox instanceof class_342 searchBox) {
			return searchBox.method_1882();
		}
		return "";
	}

	@Unique
	private boolean pack_folder$setEntries(class_521 targetWidget, Stream<class_5369.class_5371> packs) {
		// Tries method_73445 first, then a method named set; each is matched only by name and two
		// parameters, and its second argument is passed as null.
		if (this.pack_folder$invokeOptionalOn(targetWidget, "method_73445", 2, packs, null)) {
			return true;
		}
		return this.pack_folder$invokeOptionalOn(targetWidget, "set", 2, packs, null);
	}

	@Unique
	private Object pack_folder$getFieldValue(String intermediaryFieldName) {
		// Searches from the runtime class up through its superclasses, so a field declared on
		// class_5375 is found even from a subclass.
		Field field = this.pack_folder$findField(this.getClass(), intermediaryFieldName);
		if (field == null) {
			return null;
		}
		try {
			field.setAccessible(true);
			return field.get(this);
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	@Unique
	private boolean pack_folder$invokeOptionalIntermediary(String methodName, Class<?>[] parameterTypes, Object... args) {
		Method method = this.pack_folder$findMethod(this.getClass(), methodName, parameterTypes);
		if (method == null) {
			return false;
		}
		try {
			method.setAccessible(true);
			method.invoke(this, args);
			return true;
		} catch (ReflectiveOperationException ignored) {
			return false;
		}
	}

	@Unique
	private boolean pack_folder$invokeOptionalOn(Object target, String methodName, int parameterCount, Object... args) {
		// Matches by name and parameter count only, taking the first declared match from the most
		// derived class upward.
		Method method = this.pack_folder$findMethodByName(target.getClass(), methodName, parameterCount);
		if (method == null) {
			return false;
		}
		try {
			method.setAccessible(true);
			method.invoke(target, args);
			return true;
		} catch (ReflectiveOperationException ignored) {
			return false;
		}
	}

	@Unique
	private boolean pack_folder$invokeVoidIntermediary(String methodName, Class<?>[] parameterTypes, Object... args) {
		Method method = this.pack_folder$findMethod(this.getClass(), methodName, parameterTypes);
		if (method == null) {
			return false;
		}
		try {
			method.setAccessible(true);
			method.invoke(this, args);
			return true;
		} catch (ReflectiveOperationException ignored) {
			return false;
		}
	}

	@Unique
	private Method pack_folder$findMethod(Class<?> startClass, String intermediaryMethodName, Class<?>[] parameterTypes) {
		// Walks up the class chain and returns the nearest declaration with exactly these
		// parameter types, or null once the chain is exhausted.
		Class<?> current = startClass;
		while (current != null) {
			try {
				return current.getDeclaredMethod(intermediaryMethodName, parameterTypes);
			} catch (NoSuchMethodException ignored) {
				current = current.getSuperclass();
			}
		}
		return null;
	}

	@Unique
	private Method pack_folder$findMethodByName(Class<?> startClass, String methodName, int parameterCount) {
		for (Class<?> current = startClass; current != null; current = current.getSuperclass()) {
			for (Method method : current.getDeclaredMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == parameterCount) {
					return method;
				}
			}
		}
		return null;
	}

	@Unique
	private Field pack_folder$findField(Class<?> startClass, String intermediaryFieldName) {
		Class<?> current = startClass;
		while (current != null) {
			try {
				return current.getDeclaredField(intermediaryFieldName);
			} catch (NoSuchFieldException ignored) {
				current = current.getSuperclass();
			}
		}
		return null;
	}

	@Unique
	private boolean pack_folder$matchesSearch(String rawSearch, String loweredSearch, class_5369.class_5371 pack) {
		// A blank query matches every pack; otherwise a lowercase substring of the id, the name
		// text or the description text is enough.
		if (rawSearch.isBlank()) {
			return true;
		}
		return pack.method_48276().toLowerCase(Locale.ROOT).contains(loweredSearch)
				|| pack.method_29650().getString().toLowerCase(Locale.ROOT).contains(loweredSearch)
				|| pack.method_29651().getString().toLowerCase(Locale.ROOT).contains(loweredSearch);
	}

	@Unique
	private String pack_folder$normalizePath(String currentPath, List<class_5369.class_5371> packs) {
		String normalized = currentPath;
		// Drops one segment at a time; the empty top level ends the loop even when no pack has a
		// path.
		while (!normalized.isEmpty() && !this.pack_folder$pathExists(normalized, packs)) {
			normalized = this.pack_folder$parentPath(normalized);
		}
		return normalized;
	}

	@Unique
	private boolean pack_folder$pathExists(String path, List<class_5369.class_5371> packs) {
		// The trailing slash stops ui from matching a sibling such as uikit.
		String prefix = path + "/";
		for (class_5369.class_5371 pack : packs) {
			String relativePath = this.pack_folder$extractRelativePath(pack.method_48276());
			if (relativePath != null && (relativePath.equals(path) || relativePath.startsWith(prefix))) {
				return true;
			}
		}
		return false;
	}

	@Unique
	private String pack_folder$parentPath(String path) {
		// Example: ui/dark gives ui, and ui gives the empty top level.
		int split = path.lastIndexOf('/');
		if (split < 0) {
			return "";
		}
		return path.substring(0, split);
	}

	@Unique
	private String pack_folder$extractRelativePath(String id) {
		if (!id.startsWith(PACK_FOLDER_FILE_PREFIX)) {
			return null;
		}
		return id.substring(PACK_FOLDER_FILE_PREFIX.length());
	}

	@Unique
	private class_5369.class_5371 pack_folder$shortenPackName(class_5369.class_5371 pack) {
		// Folder entries already carry short names, so they are returned unchanged.
		if (pack instanceof FolderNavigationPack) {
			return pack;
		}

		String relativePath = this.pack_folder$extractRelativePath(pack.method_48276());
		if (relativePath == null) {
			return pack;
		}

		int slashIndex = relativePath.lastIndexOf('/');
		// With no slash the name is already a single segment, and a trailing slash would leave an
		// empty name, so in both cases the pack is kept as it is.
		if (slashIndex < 0 || slashIndex + 1 >= relativePath.length()) {
			return pack;
		}
		String shortName = relativePath.substring(slashIndex + 1);
		return new DisplayAliasPack(pack, class_2561.method_43470(shortName));
	}

	@Unique
	private String pack_folder$getCurrentPath(class_521 widget) {
		return widget == this.field_25472 ? this.pack_folder$availablePath : this.pack_folder$selectedPath;
	}

	@Unique
	private void pack_folder$setCurrentPath(class_521 widget, String path) {
		if (widget == this.field_25472) {
			this.pack_folder$availablePath = path;
			return;
		}
		this.pack_folder$selectedPath = path;
	}

	@Unique
	private String pack_folder$widgetKey(class_521 widget) {
		// Only field_25472 is keyed available; every other widget, including field_25473, is keyed
		// selected.
		return widget == this.field_25472 ? "available" : "selected";
	}
}
