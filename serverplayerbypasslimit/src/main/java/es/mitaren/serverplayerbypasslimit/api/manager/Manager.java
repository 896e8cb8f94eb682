/*
 * Common view of one bypass collection of type T: all entries, the counted and not-counted parts,
 * a whitelist flag and a save trigger.
 */
package es.mitaren.serverplayerbypasslimit.api.manager;

public interface Manager<T> {
	T getAllByPass();
	T getAllCountByPass();
	T getAllNotCountByPass();

	void markDirty();

	boolean isWhitelist();
	void setWhitelist(boolean whitelist);
}
