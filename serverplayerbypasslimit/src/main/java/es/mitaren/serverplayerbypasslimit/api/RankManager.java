/*
 * Declares the rank-based counterpart to bypass permissions, with FTB Ranks Rank lists split into
 * counted and not-counted groups, edited by rank id and carrying a whitelist flag.
 */
package es.mitaren.serverplayerbypasslimit.api;

import dev.ftb.mods.ftbranks.api.Rank;

import java.util.List;

public interface RankManager {

    List<Rank> getAllByPassRanks();

    List<Rank> getAllCountByPassRanks();

    List<Rank> getAllNotCountByPassRanks();

    void markDirty();

    boolean isRanksWhitelist();

    void setRanksWhitelist(boolean isWhitelist);

    boolean addByPassRank(String rankId, boolean shouldCount);

    boolean addCountByPassRank(String rankId);

    boolean addNotCountByPassRank(String rankId);

    boolean removeByPassRank(String rankId, boolean shouldCount);

    boolean removeCountByPassRank(String rankId);

    boolean removeNotCountByPassRank(String rankId);
}
