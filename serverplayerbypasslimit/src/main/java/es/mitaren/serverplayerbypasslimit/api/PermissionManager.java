package es.mitaren.serverplayerbypasslimit.api;

import dev.ftb.mods.ftbranks.api.PermissionValue;

import java.util.Map;

public interface PermissionManager {

    Map<String, PermissionValue> getAllByPassPermissions();

    Map<String, PermissionValue> getAllCountByPassPermissions();

    Map<String, PermissionValue> getAllNotCountByPassPermissions();

    void markDirty();

    boolean isPermissionsWhitelist();

    void setPermissionsWhitelist(boolean isWhitelist);

    boolean addByPassPermissions(String permissionNode, String name, boolean hideFromTab);

    boolean addCountByPassPermissions(String permissionNode, String name);

    boolean addNotCountByPassPermissions(String permissionNode, String name);

    // setting values

    boolean setByPassPermission(String permissionNode, String newName, boolean newHideFromTab);

    boolean setCountByPassPermission(String permissionNode, String newName);

    boolean setNotCountByPassPermission(String permissionNode, String newName);

    boolean removeByPassPermission(String permissionNode, String expectedResult, boolean hideFromTab);

    boolean removeByPassPermissionByNode(String permissionNode, boolean orDefault);

    boolean removeByPassPermissionByValue(String name, boolean orDefault);

    boolean removeCountByPassPermission(String permissionNode, String expectedResult);

    boolean removeCountByPassPermissionByNode(String permissionNode);

    boolean removeCountByPassPermissionByValue(String name);

    boolean removeNotCountByPassPermission(String permissionNode, String expectedResult);

    boolean removeNotCountByPassPermissionByNode(String permissionNode);

    boolean removeNotCountByPassPermissionByValue(String name);
}
