/*
 * Sets up the mod: init installs an SPBLAPIImpl as the SPBLAPI implementation, then hooks its
 * static handlers to the server starting, started, stopped and level-save events, so init has to
 * run before the server starts for those handlers to fire.
 */
package es.mitaren.serverplayerbypasslimit;

import dev.architectury.event.events.common.LifecycleEvent;

import es.mitaren.serverplayerbypasslimit.api.SPBLAPI;
import es.mitaren.serverplayerbypasslimit.impl.SPBLAPIImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerPlayerBypassLimit {
	public static final Logger LOGGER = LoggerFactory.getLogger("ServerPlayerBypassLimit");

	private ServerPlayerBypassLimit() {
	}

	public static void init() {
		SPBLAPI.setup(new SPBLAPIImpl());
		LifecycleEvent.SERVER_STARTING.register(SPBLAPIImpl::serverStarting);
		LifecycleEvent.SERVER_STARTED.register(SPBLAPIImpl::serverStarted);
		LifecycleEvent.SERVER_STOPPED.register(SPBLAPIImpl::serverStopped);
		LifecycleEvent.SERVER_LEVEL_SAVE.register(SPBLAPIImpl::worldSaved);
	}
}
