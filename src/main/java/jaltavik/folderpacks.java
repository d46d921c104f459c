/*
 * Common-side entry point whose initializer does no work.
 */
package jaltavik;

import net.fabricmc.api.ModInitializer;

public class folderpacks implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
