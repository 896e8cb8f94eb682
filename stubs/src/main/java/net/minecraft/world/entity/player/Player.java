// Stand-in for Minecraft's Player: only its profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

public class Player {
	private final GameProfile gameProfile;

	public Player(GameProfile gameProfile) {
		this.gameProfile = gameProfile;
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}
}
