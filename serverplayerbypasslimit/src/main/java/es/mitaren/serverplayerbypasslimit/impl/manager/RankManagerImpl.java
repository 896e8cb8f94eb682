/*
 * Edits the rank bypass lists in the ranks config: a combined list, plus count and not-count lists
 * that split it. Rank ids are resolved through the FTB Ranks manager before anything is added. Add
 * methods append the resolved Rank and return whether the id resolved; remove methods find the
 * first rank with the given id and take it out. Rank edits go through markDirty, which flags the
 * rank config, while whitelist changes flag the main config.
 */
package es.mitaren.serverplayerbypasslimit.impl.manager;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.Rank;

import es.mitaren.serverplayerbypasslimit.api.manager.RankManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public record RankManagerImpl(SPBLManagerImpl manager) implements RankManager {
	@Override
	public List<Rank> getAllByPass() {
		return manager.getConfigs().ranksConfig.byPass();
	}

	@Override
	public List<Rank> getAllCountByPass() {
		return manager.getConfigs().ranksConfig.byPassCount();
	}

	@Override
	public List<Rank> getAllNotCountByPass() {
		return manager.getConfigs().ranksConfig.byPassNotCount();
	}

	@Override
	public void markDirty() {
		manager.markRankDirty();
	}

	@Override
	public boolean isWhitelist() {
		return manager.getConfigs().config.ranksWhitelist();
	}
	@Override
	public void setWhitelist(boolean whitelist) {
		manager.getConfigs().config.ranksWhitelist(whitelist);
		manager.markConfigDirty();
	}

	@Override
	public boolean addByPassRank(String rank, boolean shouldCount) {
		AtomicBoolean toReturn = new AtomicBoolean(false);
		// An id that getRank cannot resolve leaves toReturn false and adds nothing. When whitelist
		// mode is on, the rank goes to the count list whatever shouldCount says.
		FTBRanksAPI.manager().getRank(rank).ifPresent(r -> {
			getAllByPass().add(r);
			if (shouldCount || isWhitelist()) getAllCountByPass().add(r);
			else getAllNotCountByPass().add(r);
			toReturn.set(true);
		});
		markDirty();
		return toReturn.get();
	}

	@Override
	public boolean addCountByPassRank(String rank) {
		AtomicBoolean toReturn = new AtomicBoolean(false);
		FTBRanksAPI.manager().getRank(rank).ifPresent(r -> {
			getAllCountByPass().add(r);
			toReturn.set(true);
		});
		markDirty();
		return toReturn.get();
	}

	@Override
	public boolean addNotCountByPassRank(String rank) {
		AtomicBoolean toReturn = new AtomicBoolean(false);
		FTBRanksAPI.manager().getRank(rank).ifPresent(r -> {
			getAllNotCountByPass().add(r);
			toReturn.set(true);
		});
		markDirty();
		return toReturn.get();
	}

	@Override
	public boolean removeByPassRank(String rank, boolean shouldCount) {
		if (getAllByPass().stream().map(Rank::getId).noneMatch(rank::equals)) return false;
		// The rank to drop is found by id in the combined list, and List.remove(Object) then drops
		// the first element equal to it from each list it is removed from.
		final Rank toRemove = getAllByPass().stream().filter(r -> r.getId().equals(rank)).findFirst().orElse(null);
		if (toRemove == null) return false;
		getAllByPass().remove(toRemove);
		// shouldCount chooses which split list gets cleaned; the other split list is left as it
		// is.
		if (shouldCount) getAllCountByPass().remove(toRemove);
		else getAllNotCountByPass().remove(toRemove);
		markDirty();
		return true;
	}

	@Override
	public boolean removeCountByPassRank(String rank) {
		// Searches only the count list, so the combined list and the not-count list keep the rank.
		final Rank toRemove = getAllCountByPass().stream().filter(r -> r.getId().equals(rank)).findFirst().orElse(null);
		if (toRemove == null) return false;
		getAllCountByPass().remove(toRemove);
		markDirty();
		return true;
	}

	@Override
	public boolean removeNotCountByPassRank(String rank) {
		final Rank toRemove = getAllNotCountByPass().stream().filter(r -> r.getId().equals(rank)).findFirst().orElse(null);
		if (toRemove == null) return false;
		getAllNotCountByPass().remove(toRemove);
		markDirty();
		return true;
	}
}
