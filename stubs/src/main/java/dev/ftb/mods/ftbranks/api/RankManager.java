// Stand-in for FTB Ranks' RankManager: the ranks read from a ranks.snbt file, where each rank holds
// its permission nodes with their values and a list of the names of its players.
package dev.ftb.mods.ftbranks.api;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftblibrary.snbt.SNBT;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.StringTag;

public class RankManager {
	private final Map<String, Rank> ranks = new LinkedHashMap<>();

	public void load(Path file) {
		ranks.clear();
		SNBTCompoundTag tag = SNBT.read(file);
		if (tag == null) return;
		tag.getAllKeys().forEach(id -> {
			SNBTCompoundTag rank = (SNBTCompoundTag) tag.get(id);
			Map<String, PermissionValue> permissions = new LinkedHashMap<>();
			rank.getAllKeys().stream().filter(node -> !node.equals("players")).forEach(node ->
					permissions.put(node, new PermissionValue(rank.get(node) instanceof ByteTag bool ? String.valueOf(bool.value()) : rank.getString(node))));
			Set<String> players = rank.getList("players", StringTag.class).stream().map(StringTag::getAsString).collect(Collectors.toSet());
			ranks.put(id, new Rank(id, permissions, players));
		});
	}

	public Optional<Rank> getRank(String id) {
		return Optional.ofNullable(ranks.get(id));
	}

	public Collection<Rank> getAllRanks() {
		return ranks.values();
	}

	public Set<Rank> getAddedRanks(GameProfile profile) {
		// This matches players by name against each rank's players list, whereas FTB Ranks keeps
		// its players by UUID in a separate players.snbt file.
		return ranks.values().stream().filter(rank -> rank.players.contains(profile.getName())).collect(Collectors.toCollection(HashSet::new));
	}
}
