/*
 * Edits the permission-node bypass maps kept in the permissions config. There is a combined map of
 * node to required value, plus a count map and a not-count map that split those entries. Mutators
 * that take a value first parse it through FTB Ranks and return false with no change when the
 * parse yields null. On success they alter one or more maps and then call markDirty, which makes
 * the owning manager flag the permission config. The general add and set methods write to the
 * combined map and to one split map, while the count and not-count variants touch only their own
 * map.
 */
package es.mitaren.serverplayerbypasslimit.impl.manager;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.PermissionValue;

import es.mitaren.serverplayerbypasslimit.api.manager.PermissionManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds only the owning SPBLManagerImpl. Every getter reaches its map through manager.getConfigs()
 * on each call rather than keeping its own reference.
 */
public record PermissionManagerImpl(SPBLManagerImpl manager) implements PermissionManager {
	@Override
	public Map<String, PermissionValue> getAllByPass() {
		// Keyed by node, so a node holds one value at a time: putting the same node again replaces
		// its value instead of adding a second entry.
		return manager.getConfigs().permissionsConfig.byPass();
	}

	@Override
	public Map<String, PermissionValue> getAllCountByPass() {
		return manager.getConfigs().permissionsConfig.byPassCount();
	}

	@Override
	public Map<String, PermissionValue> getAllNotCountByPass() {
		return manager.getConfigs().permissionsConfig.byPassNotCount();
	}

	@Override
	public void markDirty() {
		manager.markPermissionDirty();
	}

	@Override
	public boolean isWhitelist() {
		return manager.getConfigs().config.permissionsWhitelist();
	}
	@Override
	public void setWhitelist(boolean whitelist) {
		// Whitelist mode is stored in the main config rather than the permission config, so the
		// main config's dirty flag is raised here instead of markDirty.
		manager.getConfigs().config.permissionsWhitelist(whitelist);
		manager.markConfigDirty();
	}

	@Override
	public boolean addByPassPermissions(String node, String value, boolean shouldCount) {
		// Add and set both go through setPermission, so adding a node that already exists
		// overwrites its value exactly as set does.
		return setPermission(node, value, shouldCount);
	}

	@Override
	public boolean addCountByPassPermissions(String node, String value) {
		// Writes only to the count map and leaves the combined map unchanged, so checks that read
		// the combined map alone will not see this entry.
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			getAllCountByPass().put(node, v);
			markDirty();
			return true;
		}
		return false;
	}

	@Override
	public boolean addNotCountByPassPermissions(String node, String value) {
		// Writes only to the not-count map; the combined map and the count map are left as they
		// are.
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			getAllNotCountByPass().put(node, v);
			markDirty();
			return true;
		}
		return false;
	}

	@Override
	public boolean setByPassPermission(String node, String value, boolean shouldCount) {
		return setPermission(node, value, shouldCount);
	}

	@Override
	public boolean setCountByPassPermission(String node, String value) {
		// Behaves the same as addCountByPassPermissions, because Map.put already replaces any
		// existing value for the node.
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			getAllCountByPass().put(node, v);
			markDirty();
			return true;
		}
		return false;
	}

	@Override
	public boolean setNotCountByPassPermission(String node, String value) {
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			getAllNotCountByPass().put(node, v);
			markDirty();
			return true;
		}
		return false;
	}

	@Override
	public boolean removeByPassPermission(String node, String value, boolean shouldCount) {
		// An AtomicBoolean is needed because the flag is set inside a lambda, and a lambda cannot
		// assign a local variable.
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			// An entry is removed only when its key and its stored value both match; for example,
			// stored true with a request to remove false leaves the entry in place.
			getAllByPass()
					.entrySet()
					.stream()
					.filter(entry -> entry.getKey().equals(node) && entry.getValue().equals(v))
					.forEach(entry -> {
						removedAnything.set(true);
						getAllByPass().remove(entry.getKey());
					});
			// shouldCount chooses which split map gets cleaned; the other split map keeps any
			// matching entry.
			if (shouldCount) {
				getAllCountByPass()
						.entrySet()
						.stream()
						.filter(entry -> entry.getKey().equals(node) && entry.getValue().equals(v))
						.forEach(entry -> {
							removedAnything.set(true);
							getAllCountByPass().remove(entry.getKey());
						});
			} else {
				getAllNotCountByPass()
						.entrySet()
						.stream()
						.filter(entry -> entry.getKey().equals(node) && entry.getValue().equals(v))
						.forEach(entry -> {
							removedAnything.set(true);
							getAllNotCountByPass().remove(entry.getKey());
						});
			}
			// The dirty flag is raised only when some map actually lost an entry.
			if (removedAnything.get()) markDirty();
		}
		return removedAnything.get();
	}

	@Override
	public boolean removeByPassPermissionByNode(String node, boolean shouldCount) {
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		// The value is ignored here, so any entry with this key is removed; since keys are unique,
		// that is at most one entry per map.
		getAllByPass()
				.entrySet()
				.stream()
				.filter(entry -> entry.getKey().equals(node))
				.forEach(entry -> {
					removedAnything.set(true);
					getAllByPass().remove(entry.getKey());
				});
		if (shouldCount) {
			getAllCountByPass()
					.entrySet()
					.stream()
					.filter(entry -> entry.getKey().equals(node))
					.forEach(entry -> {
						removedAnything.set(true);
						getAllCountByPass().remove(entry.getKey());
					});
		} else {
			getAllNotCountByPass()
					.entrySet()
					.stream()
					.filter(entry -> entry.getKey().equals(node))
					.forEach(entry -> {
						removedAnything.set(true);
						getAllNotCountByPass().remove(entry.getKey());
					});
		}
		if (removedAnything.get()) markDirty();
		return removedAnything.get();
	}

	@Override
	public boolean removeByPassPermissionByValue(String value, boolean shouldCount) {
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			// Matches on value alone, so several nodes can be removed in one call, for example
			// every node mapped to the same parsed value.
			getAllByPass()
					.entrySet()
					.stream()
					.filter(entry -> entry.getValue().equals(v))
					.forEach(entry -> {
						removedAnything.set(true);
						getAllByPass().remove(entry.getKey());
					});
			if (shouldCount) {
				getAllCountByPass()
						.entrySet()
						.stream()
						.filter(entry -> entry.getValue().equals(v))
						.forEach(entry -> {
							removedAnything.set(true);
							getAllCountByPass().remove(entry.getKey());
						});
			} else {
				getAllNotCountByPass()
						.entrySet()
						.stream()
						.filter(entry -> entry.getValue().equals(v))
						.forEach(entry -> {
							removedAnything.set(true);
							getAllNotCountByPass().remove(entry.getKey());
						});
			}
			if (removedAnything.get()) markDirty();
		}
		return removedAnything.get();
	}

	@Override
	public boolean removeCountByPassPermission(String node, String value) {
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		if (v != null) {
			// Touches only the count map; the combined map and the not-count map keep their
			// entries.
			getAllCountByPass()
					.entrySet()
					.stream()
					.filter(entry -> entry.getKey().equals(node) && entry.getValue().equals(v))
					.forEach(entry -> {
						getAllCountByPass().remove(entry.getKey());
						removedAnything.set(true);
					});
			if (removedAnything.get()) markDirty();
		}
		return removedAnything.get();
	}

	@Override
	public boolean removeCountByPassPermissionByNode(String node) {
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		// Removes the node from the count map whatever its value is; the combined map keeps the
		// node.
		getAllCountByPass()
				.entrySet()
				.stream()
				.filter(entry -> entry.getKey().equals(node))
				.forEach(entry -> {
					removedAnything.set(true);
					getAllCountByPass().remove(entry.getKey());
				});
		if (removedAnything.get()) markDirty();
		return removedAnything.get();
	}

	@Override
	public boolean removeCountByPassPermissionByValue(String value) {
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			getAllCountByPass()
					.entrySet()
					.stream()
					.filter(entry -> entry.getValue().equals(v))
					.forEach(entry -> {
						removedAnything.set(true);
						getAllCountByPass().remove(entry.getKey());
					});
			if (removedAnything.get()) markDirty();
		}
		return removedAnything.get();
	}

	@Override
	public boolean removeNotCountByPassPermission(String node, String value) {
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			// Both node and value must match, as in removeByPassPermission, but only the not-count
			// map is searched.
			getAllNotCountByPass()
					.entrySet()
					.stream()
					.filter(entry -> entry.getKey().equals(node) && entry.getValue().equals(v))
					.forEach(entry -> {
						removedAnything.set(true);
						getAllNotCountByPass().remove(entry.getKey());
					});
			if (removedAnything.get()) markDirty();
		}
		return removedAnything.get();
	}

	@Override
	public boolean removeNotCountByPassPermissionByNode(String node) {
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		// Removes the node from the not-count map whatever its value is; the other maps keep the
		// node.
		getAllNotCountByPass()
				.entrySet()
				.stream()
				.filter(entry -> entry.getKey().equals(node))
				.forEach(entry -> {
					removedAnything.set(true);
					getAllNotCountByPass().remove(entry.getKey());
				});
		if (removedAnything.get()) markDirty();
		return removedAnything.get();
	}

	@Override
	public boolean removeNotCountByPassPermissionByValue(String value) {
		AtomicBoolean removedAnything = new AtomicBoolean(false);
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			// Matches on value alone within the not-count map, so several nodes sharing the parsed
			// value can be removed at once.
			getAllNotCountByPass()
					.entrySet()
					.stream()
					.filter(entry -> entry.getValue().equals(v))
					.forEach(entry -> {
						removedAnything.set(true);
						getAllNotCountByPass().remove(entry.getKey());
					});
			markDirty();
		}
		return removedAnything.get();
	}

	/**
	 * Shared by the add and set methods: a parsed value goes into the combined map and then into
	 * one split map. With whitelist mode on, the count map is chosen whatever shouldCount says.
	 * For example, shouldCount false with whitelist true still writes to the count map, while both
	 * false writes to the not-count map.
	 */
	private boolean setPermission(String node, String value, boolean shouldCount) {
		PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
		if (v != null) {
			getAllByPass().put(node, v);
			if (shouldCount || isWhitelist()) getAllCountByPass().put(node, v);
			else getAllNotCountByPass().put(node, v);
			markDirty();
			return true;
		}
		return false;
	}
}
