/*
 * Loads one client-side switch, showRelativePathInName, from pack_folder.properties in Fabric's
 * config folder into a static flag that the getter returns. load has to run first. Until then, and
 * when the file is missing, unreadable or lacks the key, the flag stays false.
 */
package jaltavik.client;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

@Environment(EnvType.CLIENT)
public final class PackFolderConfig {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String FILE_NAME = "pack_folder.properties";

	private static boolean showRelativePathInName;

	private PackFolderConfig() {
	}

	public static boolean showRelativePathInName() {
		return showRelativePathInName;
	}

	public static void load() {
		Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		Properties properties = new Properties();
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				properties.load(reader);
			} catch (IOException e) {
				LOGGER.warn("Failed to read {}, using the defaults", file, e);
				// Drops any keys read before the failure, so a half-read file cannot turn the
				// setting on.
				properties.clear();
			}
		}
		showRelativePathInName = Boolean.parseBoolean(properties.getProperty("showRelativePathInName"));
	}
}
