package jaltavik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3288;
import net.minecraft.class_521;
import net.minecraft.class_5352;
import net.minecraft.class_5369;
import net.minecraft.class_5375;
import net.minecraft.class_8580;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackFolderTest {
	@TempDir
	Path gameDir;

	/** resourcepacks/ with a top pack, a plain folder Faithful/ with x32/, old.zip and extra/deep/, and a pack inside x32. */
	private List<class_3288> scan(class_3264 type) throws IOException {
		// The tree is rewritten on every call, and both calls accept paths that already exist, so
		// one test may scan the same folder several times.
		Path packs = this.gameDir.resolve("resourcepacks");
		for (String pack : List.of("Top", "Faithful/x32", "Faithful/x32/inner", "Faithful/extra/deep")) {
			Files.createDirectories(packs.resolve(pack));
			Files.writeString(packs.resolve(pack).resolve("pack.mcmeta"), "{}");
		}
		// The zip is empty, yet it is expected under the id file/Faithful/old.zip.
		Files.writeString(packs.resolve("Faithful/old.zip"), "");
		List<class_3288> profiles = new ArrayList<>();
		new class_3279(packs, type, class_5352.field_25347, new class_8580()).method_14453(profiles::add);
		return profiles;
	}

	private Map<String, String> namesById(class_3264 type) throws IOException {
		// A TreeMap orders the result by id, so the assertions can compare fixed lists.
		Map<String, String> names = new TreeMap<>();
		for (class_3288 profile : this.scan(type)) {
			names.put(profile.info().id(), profile.info().title().getString());
		}
		return names;
	}

	private static List<String> shown(class_521 list) {
		return list.entries.stream().map(entry -> entry.method_29650().getString()).toList();
	}

	private static void click(class_521 list, String name) {
		list.entries.stream().filter(entry -> entry.method_29650().getString().equals(name)).findFirst().orElseThrow().method_29656();
	}

	@Test
	void registersPacksInSubFoldersButNotInsidePacks() throws IOException {
		// Faithful itself has no pack.mcmeta and gets no id, and inner is not registered because
		// it lies inside the x32 pack.
		assertEquals(List.of("file/Faithful/extra/deep", "file/Faithful/old.zip", "file/Faithful/x32", "file/Top"), List.copyOf(this.namesById(class_3264.field_14188).keySet()));
	}

	@Test
	void registersNoNestedPacksForData() throws IOException {
		assertEquals(List.of("file/Top"), List.copyOf(this.namesById(class_3264.field_14190).keySet()));
	}

	@Test
	void nameShowsRelativePathOnlyWhenTheSettingSaysSo() throws Exception {
		Path file = this.gameDir.resolve("config/pack_folder.properties");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "showRelativePathInName=true");
		FabricLoader.getInstance().launch(this.gameDir);
		assertEquals("Faithful/extra/deep", this.namesById(class_3264.field_14188).get("file/Faithful/extra/deep"));

		Files.delete(file);
		FabricLoader.getInstance().launch(this.gameDir);
		assertEquals("deep", this.namesById(class_3264.field_14188).get("file/Faithful/extra/deep"));

		// A directory in the file's place makes reading it fail, which must give the same plain
		// name as having no file.
		Files.createDirectory(file);
		FabricLoader.getInstance().launch(this.gameDir);
		assertEquals("deep", this.namesById(class_3264.field_14188).get("file/Faithful/extra/deep"));
	}

	@Test
	void foldersOpenGoBackAndSelectedPacksShowFlat() throws IOException {
		class_5375 screen = new class_5375(this.scan(class_3264.field_14188));
		assertEquals(List.of("Faithful", "Top"), shown(screen.field_25472));
		assertEquals("Open Folder", screen.field_25472.entries.get(0).method_29651().getString());

		click(screen.field_25472, "Faithful");
		assertEquals(List.of("..", "extra", "old.zip", "x32"), shown(screen.field_25472));
		click(screen.field_25472, "..");
		assertEquals(List.of("Faithful", "Top"), shown(screen.field_25472));

		click(screen.field_25472, "Faithful");
		click(screen.field_25472, "x32");
		// A selected pack shows under its own name in the selected list, and the opened folder
		// stays open without it.
		assertEquals(List.of("x32"), shown(screen.field_25473));
		assertEquals(List.of("..", "extra", "old.zip"), shown(screen.field_25472));
	}

	@Test
	void searchKeepsMatchingPacksWithTheirFoldersWhenOpened() throws IOException {
		class_5375 screen = new class_5375(this.scan(class_3264.field_14188));
		screen.field_62928.method_1852("deep");
		// Faithful stays because a pack under it matches deep, and inside it only the folder on
		// the way to that pack is kept.
		assertEquals(List.of("Faithful"), shown(screen.field_25472));
		click(screen.field_25472, "Faithful");
		assertEquals(List.of("..", "extra"), shown(screen.field_25472));
	}

	@Test
	void fallsBackToNearestFolderLeftWhenItsLastPackIsSelected() throws IOException {
		class_5375 screen = new class_5375(this.scan(class_3264.field_14188));
		click(screen.field_25472, "Faithful");
		click(screen.field_25472, "extra");
		click(screen.field_25472, "deep");
		// Selecting deep leaves extra without available packs, so the view steps back to Faithful,
		// the nearest folder that still holds some.
		assertEquals(List.of("..", "old.zip", "x32"), shown(screen.field_25472));
	}
}
