/*
 * Stands in a pack list for a folder rather than a pack. It has a fixed folder icon, the id, name
 * and description passed in, and false for every flag but method_29661. Calling method_29656 runs
 * the stored action, which PackScreenMixin uses to change the shown folder and refresh the lists.
 * The other three void methods do nothing, so no pack state changes through this entry.
 */
package jaltavik.client.folderui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3281;
import net.minecraft.class_5352;
import net.minecraft.class_5369;

@Environment(EnvType.CLIENT)
public final class FolderNavigationPack implements class_5369.class_5371 {
	private static final class_2960 FOLDER_ICON = class_2960.method_60655("pack_folder", "textures/gui/folder.png");

	private final String id;
	private final class_2561 displayName;
	private final class_2561 description;
	/**
	 * Callback run by open() and method_29656; PackScreenMixin passes one that stores a new folder
	 * path and refreshes the screen.
	 */
	private final Runnable openAction;

	public FolderNavigationPack(String id, class_2561 displayName, class_2561 description, Runnable openAction) {
		this.id = id;
		this.displayName = displayName;
		this.description = description;
		this.openAction = openAction;
	}

	public void open() {
		openAction.run();
	}

	@Override
	public class_2960 method_30286() {
		return FOLDER_ICON;
	}

	@Override
	public class_3281 method_29648() {
		return class_3281.field_14224;
	}

	@Override
	public String method_48276() {
		return id;
	}

	@Override
	public class_2561 method_29650() {
		return displayName;
	}

	@Override
	public class_2561 method_29651() {
		return description;
	}

	@Override
	public class_5352 method_29652() {
		return class_5352.field_25347;
	}

	@Override
	public boolean method_29654() {
		return false;
	}

	@Override
	public boolean method_29655() {
		return false;
	}

	@Override
	public void method_29656() {
		open();
	}

	@Override
	public void method_29657() {
	}

	@Override
	public void method_29658() {
	}

	@Override
	public void method_29659() {
	}

	@Override
	public boolean method_29660() {
		return false;
	}

	@Override
	public boolean method_29661() {
		// The one flag reported true; every other boolean method here returns false.
		return true;
	}

	@Override
	public boolean method_29662() {
		return false;
	}

	@Override
	public boolean method_29663() {
		return false;
	}

	@Override
	public boolean method_29664() {
		return false;
	}
}
