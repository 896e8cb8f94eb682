/*
 * Declares how node-to-value bypass permissions, built on FTB Ranks PermissionValue, are read and
 * edited, split into a counted group and a not-counted group. Most edits take a shouldCount flag
 * that selects the group, with Count and NotCount variants for each, and all of them return a
 * boolean.
 */
package es.mitaren.serverplayerbypasslimit.api;

import dev.ftb.mods.ftbranks.api.PermissionValue;

import java.util.Map;

public interface PermissionManager {

    Map<String, PermissionValue> getAllByPassPermissions();

    Map<String, PermissionValue> getAllCountByPassPermissions();

    Map<String, PermissionValue> getAllNotCountByPassPermissions();

    void markDirty();

    /**
     * Whether the permission entries act as a whitelist; how that flag is applied is up to
     * implementations.
     */
    boolean isPermissionsWhitelist();

    void setPermissionsWhitelist(boolean isWhitelist);

    boolean addByPassPermissions(String node, String value, boolean shouldCount);

    boolean addCountByPassPermissions(String node, String value);

    boolean addNotCountByPassPermissions(String node, String value);

    // setting values

    boolean setByPassPermission(String node, String value, boolean shouldCount);

    boolean setCountByPassPermission(String node, String value);

    boolean setNotCountByPassPermission(String node, String value);

    boolean removeByPassPermission(String node, String value, boolean shouldCount);

    /**
     * These two remove entries by matching only the node or only the value within the chosen
     * group.
     */
    boolean removeByPassPermissionByNode(String node, boolean shouldCount);

    boolean removeByPassPermissionByValue(String value, boolean shouldCount);

    boolean removeCountByPassPermission(String node, String value);

    boolean removeCountByPassPermissionByNode(String node);

    boolean removeCountByPassPermissionByValue(String value);

    boolean removeNotCountByPassPermission(String node, String value);

    boolean removeNotCountByPassPermissionByNode(String node);

    boolean removeNotCountByPassPermissionByValue(String value);
}
