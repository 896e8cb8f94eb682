/*
 * Fabric entry point that hands all mod setup to the shared initializer.
 */
package es.mitaren.serverplayerbypasslimit.fabric;

import es.mitaren.serverplayerbypasslimit.ServerPlayerBypassLimit;

import net.fabricmc.api.ModInitializer;

public final class ServerPlayerBypassLimitFabric implements ModInitializer {

	@Override
	public void onInitialize() {
		// Fabric runs onInitialize during mod loading, so setup starts here.
		ServerPlayerBypassLimit.init();
	}
}
