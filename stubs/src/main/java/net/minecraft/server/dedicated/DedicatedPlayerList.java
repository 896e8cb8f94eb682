// Stand-in for Minecraft's DedicatedPlayerList: a server without operators, so nobody passes the limit by default.
package net.minecraft.server.dedicated;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.players.PlayerList;

public class DedicatedPlayerList extends PlayerList {
	public DedicatedPlayerList(int maxPlayers) {
		super(maxPlayers);
	}

	@Override
	public boolean canBypassPlayerLimit(GameProfile profile) {
		// Minecraft lets operators flagged to bypass the limit join a full server.
		return false;
	}
}
