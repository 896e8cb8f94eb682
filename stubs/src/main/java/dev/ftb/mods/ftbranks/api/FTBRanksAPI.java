// Stand-in for FTB Ranks' FTBRanksAPI.
package dev.ftb.mods.ftbranks.api;

public class FTBRanksAPI {
	private static final FTBRanksAPI INSTANCE = new FTBRanksAPI();
	private final RankManager manager = new RankManager();

	public static FTBRanksAPI getInstance() {
		return INSTANCE;
	}

	public static RankManager manager() {
		return INSTANCE.manager;
	}

	// The value for the text, or null for a blank one
	public PermissionValue parsePermissionValue(String value) {
		return value == null || value.isBlank() ? null : new PermissionValue(value);
	}
}
