// Stand-in for Fabric Loader's FabricLoader: the game folder, and the start of the mod's entrypoints as Fabric does it.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.MixinAgent;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private Path gameDir = Path.of("");

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	/** Sets the game folder, then runs the main and the client entrypoints that fabric.mod.json names. */
	public void launch(Path gameDir) throws ReflectiveOperationException {
		this.gameDir = gameDir;
		JsonObject entrypoints = MixinAgent.readModJson().getAsJsonObject("entrypoints");
		for (JsonElement name : entrypoints.getAsJsonArray("main")) {
			((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
		}
		for (JsonElement name : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
		}
	}
}
