/*
 * Ties the server to its Configs and to the rank and permission managers, which read config data
 * back through this object. Edits are recorded by marking a config type dirty instead of saving
 * here. Both load and reload run over the main, rank and permission configs in that order.
 * byPassUser decides whether one profile bypasses the limit, and sizeOfBypass counts online
 * players that match a bypass entry outside the count lists.
 */
package es.mitaren.serverplayerbypasslimit.impl.manager;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.Rank;

import es.mitaren.serverplayerbypasslimit.api.manager.PermissionManager;
import es.mitaren.serverplayerbypasslimit.api.manager.RankManager;
import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;
import es.mitaren.serverplayerbypasslimit.config.Configs;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class SPBLManagerImpl implements SPBLManager {
	@Getter(onMethod_ = @Override)
	private final MinecraftServer server;
	@Getter(onMethod_ = @Override)
	private final RankManager rankManager;
	@Getter(onMethod_ = @Override)
	private final PermissionManager permissionManager;

	@Getter
	private final Configs configs;

	public SPBLManagerImpl(MinecraftServer server) {
		this.server = server;
		this.configs = new Configs(server);
		this.rankManager = new RankManagerImpl(this);
		this.permissionManager = new PermissionManagerImpl(this);
	}

	@Override
	public void markRankDirty() {
		configs.markDirty(Type.RANK);
	}

	@Override
	public void markPermissionDirty() {
		configs.markDirty(Type.PERMISSION);
	}

	@Override
	public void markConfigDirty() {
		configs.markDirty(Type.CONFIG);
	}

	@Override
	public void reload() throws Exception {
		configs.reload(Type.CONFIG);
		configs.reload(Type.RANK);
		configs.reload(Type.PERMISSION);
	}

	@Override
	public void load() throws Exception {
		configs.config.load();
		configs.ranksConfig.load();
		configs.permissionsConfig.load();
	}

	@Override
	public void saveNow() {
		// Writes nothing directly; it flags all three config types dirty, the same way individual
		// edits do.
		markConfigDirty();
		markRankDirty();
		markPermissionDirty();
	}

	@Override
	public boolean shouldCount() {
		return configs.config.shouldCount();
	}

	@Override
	public void shouldCount(boolean shouldCount) {
		configs.config.shouldCount(shouldCount);
		markConfigDirty();
	}

	@Override
	public boolean byPassUser(GameProfile gameProfile, boolean startByPass) {
		// A caller-supplied true short-circuits every lookup. Otherwise ranks match by id, and a
		// permission entry matches when any of the profile's added ranks returns an equal value
		// for that node.
		if (startByPass) return true;
		Set<Rank> ranks = FTBRanksAPI.manager().getAddedRanks(gameProfile);
		if(configs.ranksConfig.byPass().stream().anyMatch(bypassRank -> ranks.stream().anyMatch(rank -> rank.getId().equals(bypassRank.getId())))) return true;
		return configs.permissionsConfig.byPass().entrySet().stream().anyMatch(entry -> ranks.stream().anyMatch(rank -> rank.getPermission(entry.getKey()).equals(entry.getValue())));
	}

	@Override
	public int sizeOfBypass(List<ServerPlayer> players) {
		AtomicInteger bypasses = new AtomicInteger(0);
		// Each player adds at most one to the total: several entries may set byPass, but the
		// counter increments once per player, after both the rank and permission checks.
		players
				.stream()
				.map(Player::getGameProfile)
				.forEach(profile -> {
					Set<Rank> ranks = FTBRanksAPI.manager().getAddedRanks(profile);
					AtomicBoolean byPass = new AtomicBoolean(false);
					// With the rank whitelist and shouldCount both off, only the not-count list is
					// checked. Otherwise, any combined-list rank that is absent from the count
					// list qualifies. Membership uses Rank equality through contains, not the id
					// comparison used in byPassUser.
					if (!configs.config.ranksWhitelist() && !configs.config.shouldCount()) {
						configs.ranksConfig.byPassNotCount().forEach(rank -> {
							if(ranks.contains(rank)) byPass.set(true);
						});
					} else {
						configs.ranksConfig.byPass()
								.stream()
								.filter(rank -> !configs.ranksConfig.byPassCount().contains(rank))
								.forEach(rank -> {
									if(ranks.contains(rank)) byPass.set(true);
								});
					}
					if (!configs.config.permissionsWhitelist() && !configs.config.shouldCount()) {
						configs.permissionsConfig.byPassNotCount().forEach((id, value) -> {
							// The getPermissions().contains test runs first, so getPermission is
							// only compared for nodes the rank itself defines.
							if(ranks.stream().anyMatch(rank -> rank.getPermissions().contains(id) && rank.getPermission(id).equals(value))) byPass.set(true);
						});
					} else {
						// An entry is skipped only when the count map holds the same node with an
						// equal value. For example, byPass {a.b=true} with byPassCount {a.b=true}
						// is skipped, but with byPassCount {a.b=false}, or with no a.b key at all,
						// the entry still qualifies.
						configs.permissionsConfig.byPass()
								.entrySet()
								.stream()
								.filter(entry -> !Optional.ofNullable(configs.permissionsConfig.byPassCount().get(entry.getKey())).map(entry.getValue()::equals).orElse(false))
								.forEach(entry -> {
									if(ranks.stream().anyMatch(rank -> rank.getPermissions().contains(entry.getKey()) && rank.getPermission(entry.getKey()).equals(entry.getValue()))) byPass.set(true);
								});
					}
					if (byPass.get()) bypasses.getAndIncrement();
				});
		return bypasses.get();
	}
}
