/*
 * Rank counterpart of PermissionManager: its collections are lists of FTB Ranks Rank objects,
 * while add and remove take the rank as a string.
 */
package es.mitaren.serverplayerbypasslimit.api.manager;

import dev.ftb.mods.ftbranks.api.Rank;

import java.util.List;

public interface RankManager extends Manager<List<Rank>> {
	boolean addByPassRank(String rank, boolean shouldCount);

	boolean addCountByPassRank(String rank);

	boolean addNotCountByPassRank(String rank);

	boolean removeByPassRank(String rank, boolean shouldCount);

	boolean removeCountByPassRank(String rank);

	boolean removeNotCountByPassRank(String rank);
}
