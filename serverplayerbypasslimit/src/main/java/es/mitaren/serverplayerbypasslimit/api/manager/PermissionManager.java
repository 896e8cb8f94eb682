package es.mitaren.serverplayerbypasslimit.api.manager;

import dev.ftb.mods.ftbranks.api.PermissionValue;

import java.util.Map;

public interface PermissionManager extends Manager<Map<String, PermissionValue>> {
	boolean addByPassPermissions(String profile, String node, boolean value);

	boolean addCountByPassPermissions(String profile, String node);

	boolean addNotCountByPassPermissions(String profile, String node);

	boolean setByPassPermission(String uuid, String node, boolean value);

	boolean setCountByPassPermission(String uuid, String node);

	boolean setNotCountByPassPermission(String uuid, String node);

	boolean removeByPassPermission(String profile, String node, boolean value);

	boolean removeByPassPermissionByNode(String profile, boolean value);

	boolean removeByPassPermissionByValue(String profile, boolean value);

	boolean removeCountByPassPermission(String profile, String node);

	boolean removeCountByPassPermissionByNode(String profile);

	boolean removeCountByPassPermissionByValue(String profile);

	boolean removeNotCountByPassPermission(String profile, String node);

	boolean removeNotCountByPassPermissionByNode(String profile);

	boolean removeNotCountByPassPermissionByValue(String profile);
}
