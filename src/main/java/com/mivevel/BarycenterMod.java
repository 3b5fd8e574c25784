/*
 * Client entry point that loads the settings file when the client initializes.
 */
package com.mivevel;

import net.fabricmc.api.ClientModInitializer;

public class BarycenterMod implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		Config.load();
	}
}
