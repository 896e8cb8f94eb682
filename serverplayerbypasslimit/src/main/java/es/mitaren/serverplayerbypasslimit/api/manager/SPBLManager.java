/*
 * Top-level service over the config, rank and permission files. It can load, reload and save them,
 * and mark each one dirty. It also answers a boolean for a game profile and a count for a list of
 * players.
 */
package es.mitaren.serverplayerbypasslimit.api.manager;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public interface SPBLManager {
	void load() throws Exception;
	void reload() throws Exception;

	void saveNow();

	void markRankDirty();
	void markConfigDirty();
	void markPermissionDirty();

	boolean byPassUser(GameProfile profile, boolean startByPass);
	int sizeOfBypass(List<ServerPlayer> source);

	boolean shouldCount();
	void shouldCount(boolean shouldCount);

	RankManager getRankManager();
	PermissionManager getPermissionManager();
	MinecraftServer getServer();

	enum Type implements StringRepresentable {
		RANK,
		PERMISSION,
		CONFIG;

		/**
		 * These names match ISPBLConfig's default files, so SPBLConfig copies ranks.snbt, for
		 * example, into the world folder under the same name.
		 */
		public @NotNull String getSerializedName() {
			return switch (this) {
				case RANK -> "ranks.snbt";
				case PERMISSION -> "permissions.snbt";
				case CONFIG -> "spbl.snbt";
			};
		}
	}
}
