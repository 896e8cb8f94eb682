// Stand-in for FTB Ranks' Rank: an id, the permission nodes it gives and the names of its players.
package dev.ftb.mods.ftbranks.api;

import java.util.Map;
import java.util.Set;

public class Rank {
	private final String id;
	private final Map<String, PermissionValue> permissions;
	final Set<String> players;

	Rank(String id, Map<String, PermissionValue> permissions, Set<String> players) {
		this.id = id;
		this.permissions = permissions;
		this.players = players;
	}

	public String getId() {
		return id;
	}

	public PermissionValue getPermission(String node) {
		return permissions.getOrDefault(node, PermissionValue.MISSING);
	}

	public Set<String> getPermissions() {
		return permissions.keySet();
	}
}
