// Stand-in for Minecraft's PlayerList: the players online and the login check against the player limit.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	protected final List<ServerPlayer> players = new ArrayList<>();
	protected final int maxPlayers;

	public PlayerList(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

	// The reason the player may not join, or null when he may
	public Component canPlayerLogin(SocketAddress address, GameProfile profile) {
		// Minecraft also checks bans and the whitelist here.
		if (players.size() >= maxPlayers && !canBypassPlayerLimit(profile)) {
			return Component.literal("The server is full!");
		}
		return null;
	}

	public boolean canBypassPlayerLimit(GameProfile profile) {
		return false;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}
}
