// Stand-in for Architectury's LifecycleEvent: the server lifecycle events the mod listens to.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public interface LifecycleEvent {
	Event<ServerState> SERVER_STARTING = new Event<>();
	Event<ServerState> SERVER_STARTED = new Event<>();
	Event<ServerState> SERVER_STOPPED = new Event<>();
	Event<ServerLevelState> SERVER_LEVEL_SAVE = new Event<>();

	interface ServerState {
		void stateChanged(MinecraftServer server);
	}

	interface ServerLevelState {
		void act(ServerLevel level);
	}
}
