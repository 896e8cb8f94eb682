/*
 * Declares the lifecycle of one config file, plus the fixed locations and SNBT key names shared by
 * the config types. Live files sit in a per-world folder, and default files in the shared config
 * directory seed them.
 */
package es.mitaren.serverplayerbypasslimit.api.config;

import dev.ftb.mods.ftblibrary.snbt.config.ConfigUtil;

import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public interface ISPBLConfig {
	/**
	 * SPBLConfig resolves this against the world save path, so each world keeps its own copies.
	 */
	LevelResource FOLDER_NAME = new LevelResource("serverconfig/serverplayerbypasslimit");
	Path DEFAULT_CONFIG_FILE = ConfigUtil.DEFAULT_CONFIG_DIR.resolve("serverplayerbypasslimit").resolve("spbl.snbt");
	Path DEFAULT_RANKS_FILE = ConfigUtil.DEFAULT_CONFIG_DIR.resolve("serverplayerbypasslimit").resolve("ranks.snbt");
	Path DEFAULT_PERMISSIONS_FILE = ConfigUtil.DEFAULT_CONFIG_DIR.resolve("serverplayerbypasslimit").resolve("permissions.snbt");
	/**
	 * Key names for the rank and permission lists, split into counted and not-counted entries,
	 * plus the whitelist and should-count flags.
	 */
	String RANKS_KEY = "ranks";
	String RANKS_COUNT_KEY = "count_ranks";
	String RANKS_NOT_COUNT_KEY = "not_count_ranks";
	String PERMISSIONS_KEY = "permissions";
	String PERMISSIONS_COUNT_KEY = "count_permissions";
	String PERMISSIONS_NOT_COUNT_KEY = "not_count_permissions";
	String RANKS_WHITELIST_KEY = "ranks_whitelist";
	String PERMISSIONS_WHITELIST_KEY = "permissions_whitelist";
	String SHOULD_COUNT_KEY = "should_count";

	void markDirty();
	void createDefault();
	void reload() throws Exception;
	void load() throws Exception;
	void saveNow();

	/**
	 * Maps each Type to its default file. For example, RANK gives ranks.snbt under the default
	 * directory, and reload copies that file when the world copy is absent.
	 */
	static Path configByType(SPBLManager.Type type) {
		return switch (type) {
			case CONFIG -> DEFAULT_CONFIG_FILE;
			case RANK -> DEFAULT_RANKS_FILE;
			case PERMISSION -> DEFAULT_PERMISSIONS_FILE;
		};
	}
}
