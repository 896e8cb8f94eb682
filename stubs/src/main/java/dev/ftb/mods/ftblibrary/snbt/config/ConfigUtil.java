// Stand-in for FTB Library's ConfigUtil: the defaultconfigs folder of the game directory, the one the server runs in.
package dev.ftb.mods.ftblibrary.snbt.config;

import java.nio.file.Path;

public final class ConfigUtil {
	public static final Path DEFAULT_CONFIG_DIR = Path.of("defaultconfigs");

	private ConfigUtil() {
	}
}
