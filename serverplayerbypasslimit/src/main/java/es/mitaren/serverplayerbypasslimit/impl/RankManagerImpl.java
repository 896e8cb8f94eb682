/*
 * Edits the bypass rank lists held on a shared SPBLManagerImpl: a main list, counted and
 * not-counted sub-lists, and a whitelist flag. Rank names are looked up through the FTB Ranks
 * manager, and the Rank objects found are what get stored. Unlike the permission side, these lists
 * are changed in place. Adds mark the data dirty even when the rank was not found, while removes
 * mark it only after removing something.
 */
package es.mitaren.serverplayerbypasslimit.impl;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.Rank;

import es.mitaren.serverplayerbypasslimit.api.RankManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public record RankManagerImpl(SPBLManagerImpl manager) implements RankManager {

    /**
     * Returns the manager's list itself, so callers see later in-place changes.
     */
    @Override
    public List<Rank> getAllByPassRanks() {
        return this.manager.byPassRanks;
    }

    @Override
    public List<Rank> getAllCountByPassRanks() {
        return this.manager.byPassCountRanks;
    }

    @Override
    public List<Rank> getAllNotCountByPassRanks() {
        return this.manager.byPassNotCountRanks;
    }

    @Override
    public void markDirty() {
        this.manager.markRankDirty();
    }

    @Override
    public boolean isRanksWhitelist() {
        return this.manager.isRanksWhitelist();
    }

    /**
     * Only flips the flag; ranks already stored stay in the sub-list they were put in.
     */
    @Override
    public void setRanksWhitelist(boolean whitelist) {
        this.manager.ranksWhitelist = whitelist;
        this.markDirty();
    }

    /**
     * The AtomicBoolean lets the lambda report that the rank was found, since a lambda cannot
     * assign a plain local. Whitelist mode sends the rank to the counted list regardless of
     * shouldCount. An unknown name returns false.
     */
    @Override
    public boolean addByPassRank(String rank, boolean shouldCount) {
        AtomicBoolean toReturn = new AtomicBoolean(false);
        FTBRanksAPI.manager().getRank(rank).ifPresent(r -> {
            this.manager.byPassRanks.add(r);
            if(shouldCount || this.manager.ranksWhitelist) {
                this.manager.byPassCountRanks.add(r);
            } else {
                this.manager.byPassNotCountRanks.add(r);
            }
            toReturn.set(true);
        });
        this.markDirty();
        return toReturn.get();
    }

    /**
     * Touches only the counted sub-list; an unknown name returns false.
     */
    @Override
    public boolean addCountByPassRank(String rank) {
        AtomicBoolean toReturn = new AtomicBoolean(false);
        FTBRanksAPI.manager().getRank(rank).ifPresent(r -> {
            this.manager.byPassCountRanks.add(r);
            toReturn.set(true);
        });
        this.markDirty();
        return toReturn.get();
    }

    @Override
    public boolean addNotCountByPassRank(String rank) {
        AtomicBoolean toReturn = new AtomicBoolean(false);
        FTBRanksAPI.manager().getRank(rank).ifPresent(r -> {
            this.manager.byPassNotCountRanks.add(r);
            toReturn.set(true);
        });
        this.markDirty();
        return toReturn.get();
    }

    /**
     * The rank must be in the main list, matched by id. It is then removed from the main list and
     * from the sub-list picked by shouldCount. That second removal is not checked, so true comes
     * back even if the sub-list did not hold the rank.
     */
    @Override
    public boolean removeByPassRank(String rank, boolean shouldCount) {
        if(this.manager.byPassRanks.stream().map(Rank::getId).noneMatch(rank::equals)) return false;

        Rank toRemove = this.manager.byPassRanks.stream().filter(r -> r.getId().equals(rank)).findFirst().orElse(null);
        if(toRemove == null) return false;
        // List.remove takes out the first element equal to the found Rank.
        this.manager.byPassRanks.remove(toRemove);
        if(shouldCount) {
            this.manager.byPassCountRanks.remove(toRemove);
        } else {
            this.manager.byPassNotCountRanks.remove(toRemove);
        }
        this.markDirty();
        return true;
    }

    @Override
    public boolean removeCountByPassRank(String rank) {
        // Matches by id against the counted list only; returns false if no rank there has that id.
        Rank toRemove = this.manager.byPassCountRanks.stream().filter(r -> r.getId().equals(rank)).findFirst().orElse(null);
        if(toRemove == null) return false;
        this.manager.byPassCountRanks.remove(toRemove);
        this.markDirty();
        return true;
    }

    @Override
    public boolean removeNotCountByPassRank(String rank) {
        Rank toRemove = this.manager.byPassNotCountRanks.stream().filter(r -> r.getId().equals(rank)).findFirst().orElse(null);
        if(toRemove == null) return false;
        this.manager.byPassNotCountRanks.remove(toRemove);
        this.markDirty();
        return true;
    }
}
