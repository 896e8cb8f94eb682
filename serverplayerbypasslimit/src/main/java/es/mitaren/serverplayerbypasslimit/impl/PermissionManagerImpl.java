/*
 * Edits the bypass permission data held on a shared SPBLManagerImpl. That data is a main
 * node-to-value map, two sub-maps that sort entries into counted and not counted, and a whitelist
 * flag. String values are parsed through FTB Ranks, and a value that parses to null makes a call
 * return false with nothing changed. Each change ends with markDirty, which passes on to the
 * manager's permission dirty flag. Removals never edit a map in place: they copy the entries they
 * keep into a new HashMap and assign it to the manager's field.
 */
package es.mitaren.serverplayerbypasslimit.impl;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.PermissionValue;

import es.mitaren.serverplayerbypasslimit.api.PermissionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * PermissionManager implementation
 */
public record PermissionManagerImpl(SPBLManagerImpl manager) implements PermissionManager {

    /**
     * Returns the manager's map itself, not a copy. Edits made through it skip markDirty, and it
     * goes stale once a remove method swaps in a new map.
     */
    @Override
    public Map<String, PermissionValue> getAllByPassPermissions() {
        return this.manager.byPassPermissions;
    }

    @Override
    public Map<String, PermissionValue> getAllCountByPassPermissions() {
        return this.manager.byPassCountPermissions;
    }

    @Override
    public Map<String, PermissionValue> getAllNotCountByPassPermissions() {
        return this.manager.byPassNotCountPermissions;
    }

    @Override
    public void markDirty() {
        this.manager.markPermissionDirty();
    }

    @Override
    public boolean isPermissionsWhitelist() {
        return this.manager.isPermissionsWhitelist();
    }

    /**
     * Only flips the flag; entries already stored stay in whichever sub-map they were put in.
     */
    @Override
    public void setPermissionsWhitelist(boolean whitelist) {
        this.manager.permissionsWhitelist = whitelist;
        this.markDirty();
    }

    /**
     * Writes the node to the main map and to one sub-map. When whitelist mode is on, the counted
     * sub-map is used even if shouldCount is false. put replaces any value already stored for the
     * node, so adding node x again with a new value overwrites the old one.
     */
    @Override
    public boolean addByPassPermissions(String node, String value, boolean shouldCount) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            this.manager.byPassPermissions.put(node, v);
            if(shouldCount || this.manager.permissionsWhitelist) {
                this.manager.byPassCountPermissions.put(node, v);
            } else {
                this.manager.byPassNotCountPermissions.put(node, v);
            }
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Touches only the counted sub-map; the main map is left as it is.
     */
    @Override
    public boolean addCountByPassPermissions(String node, String value) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            this.manager.byPassCountPermissions.put(node, v);
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Touches only the not-counted sub-map; the main map is left as it is.
     */
    @Override
    public boolean addNotCountByPassPermissions(String node, String value) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            this.manager.byPassNotCountPermissions.put(node, v);
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Same steps as addByPassPermissions; since put already overwrites, set and add give the same
     * result.
     */
    @Override
    public boolean setByPassPermission(String node, String value, boolean shouldCount) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            this.manager.byPassPermissions.put(node, v);
            if(shouldCount || this.manager.permissionsWhitelist) {
                this.manager.byPassCountPermissions.put(node, v);
            } else {
                this.manager.byPassNotCountPermissions.put(node, v);
            }
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Same steps as addCountByPassPermissions.
     */
    @Override
    public boolean setCountByPassPermission(String node, String value) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            this.manager.byPassCountPermissions.put(node, v);
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Same steps as addNotCountByPassPermissions.
     */
    @Override
    public boolean setNotCountByPassPermission(String node, String value) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            this.manager.byPassNotCountPermissions.put(node, v);
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Drops an entry only when both the node and the parsed value match, so node x stored with
     * another value is kept. The sub-map is picked by shouldCount alone, unlike the add path,
     * which also honours the whitelist flag. Returns true whenever the value parses, even if
     * nothing matched.
     */
    @Override
    public boolean removeByPassPermission(String node, String value, boolean shouldCount) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            Map<String, PermissionValue> newPermissions = new HashMap<>();
            // Values are compared with equals, so the stored value and the parsed one must be
            // equal objects for the entry to go.
            this.manager.byPassPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node) || !entry.getValue().equals(v)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
            this.manager.byPassPermissions = newPermissions;
            Map<String, PermissionValue> newSubPermissions = new HashMap<>();
            if(shouldCount) {
                this.manager.byPassCountPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node) || !entry.getValue().equals(v)).forEach(entry -> newSubPermissions.put(entry.getKey(), entry.getValue()));
                this.manager.byPassCountPermissions = newSubPermissions;
            } else {
                this.manager.byPassNotCountPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node) || !entry.getValue().equals(v)).forEach(entry -> newSubPermissions.put(entry.getKey(), entry.getValue()));
                this.manager.byPassNotCountPermissions = newSubPermissions;
            }
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Removes the node whatever its value, from the main map and from the sub-map chosen by
     * shouldCount. The result is true only if the main map shrank; the other two checks always
     * hold because filtering cannot grow a map. Example: sizes {3,2,1} with a in main and counted,
     * shouldCount true, become {2,1,1} and the call returns true. If a were only in the counted
     * sub-map, the result would be false although it was removed there.
     */
    @Override
    public boolean removeByPassPermissionByNode(String node, boolean shouldCount) {
        Map<String, PermissionValue> newPermissions = new HashMap<>();
        // Sizes of the main, counted and not-counted maps, in that order; newSizes uses the same
        // slots.
        int[] prevSizes = new int[] {this.manager.byPassPermissions.size(), this.manager.byPassCountPermissions.size(), this.manager.byPassNotCountPermissions.size()};
        int[] newSizes = new int[3];
        this.manager.byPassPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
        this.manager.byPassPermissions = newPermissions;
        newSizes[0] = newPermissions.size();

        Map<String, PermissionValue> newSubPermissions = new HashMap<>();
        if(shouldCount) {
            this.manager.byPassCountPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node)).forEach(entry -> newSubPermissions.put(entry.getKey(), entry.getValue()));
            this.manager.byPassCountPermissions = newSubPermissions;
            newSizes[1] = newSubPermissions.size();
            // The sub-map that was not filtered keeps its size, so its slot is copied straight
            // across.
            newSizes[2] = this.manager.byPassNotCountPermissions.size();
        } else {
            this.manager.byPassNotCountPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node)).forEach(entry -> newSubPermissions.put(entry.getKey(), entry.getValue()));
            this.manager.byPassNotCountPermissions = newSubPermissions;
            newSizes[2] = newSubPermissions.size();
            newSizes[1] = this.manager.byPassCountPermissions.size();
        }
        // Marks dirty even when nothing was removed.
        this.markDirty();
        return prevSizes[0] > newSizes[0] && prevSizes[1] >= newSizes[1] && prevSizes[2] >= newSizes[2];
    }

    /**
     * Removes every node whose value equals the parsed one, so several entries can go at once.
     * Example: main {a=v, b=v, c=w} with value v leaves {c=w}, size 3 to 1, so the call returns
     * true. It uses the same size rule as removeByPassPermissionByNode.
     */
    @Override
    public boolean removeByPassPermissionByValue(String value, boolean shouldCount) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            int[] prevSizes = new int[] {this.manager.byPassPermissions.size(), this.manager.byPassCountPermissions.size(), this.manager.byPassNotCountPermissions.size()};
            int[] newSizes = new int[3];
            Map<String, PermissionValue> newPermissions = new HashMap<>();
            this.manager.byPassPermissions.entrySet().stream().filter(entry -> !entry.getValue().equals(v)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
            this.manager.byPassPermissions = newPermissions;
            newSizes[0] = newPermissions.size();

            Map<String, PermissionValue> newSubPermissions = new HashMap<>();
            if(shouldCount) {
                this.manager.byPassCountPermissions.entrySet().stream().filter(entry -> !entry.getValue().equals(v)).forEach(entry -> newSubPermissions.put(entry.getKey(), entry.getValue()));
                this.manager.byPassCountPermissions = newSubPermissions;
                newSizes[1] = newSubPermissions.size();
                newSizes[2] = this.manager.byPassNotCountPermissions.size();
            } else {
                this.manager.byPassNotCountPermissions.entrySet().stream().filter(entry -> !entry.getValue().equals(v)).forEach(entry -> newSubPermissions.put(entry.getKey(), entry.getValue()));
                this.manager.byPassNotCountPermissions = newSubPermissions;
                newSizes[2] = newSubPermissions.size();
                newSizes[1] = this.manager.byPassCountPermissions.size();
            }
            this.markDirty();
            return prevSizes[0] > newSizes[0] && prevSizes[1] >= newSizes[1] && prevSizes[2] >= newSizes[2];
        }

        return false;
    }

    /**
     * Needs both node and value to match, and returns true whenever the value parses, whether or
     * not an entry was removed.
     */
    @Override
    public boolean removeCountByPassPermission(String node, String value) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            Map<String, PermissionValue> newPermissions = new HashMap<>();
            this.manager.byPassCountPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node) || !entry.getValue().equals(v)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
            this.manager.byPassCountPermissions = newPermissions;
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Returns true only if the counted sub-map lost the node; the main map is untouched. Marks
     * dirty even when the node was absent.
     */
    @Override
    public boolean removeCountByPassPermissionByNode(String node) {
        Map<String, PermissionValue> newPermissions = new HashMap<>();
        int prevSizes = this.manager.byPassCountPermissions.size();
        this.manager.byPassCountPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
        this.manager.byPassCountPermissions = newPermissions;
        int newSizes = newPermissions.size();
        this.markDirty();
        return prevSizes > newSizes;
    }

    /**
     * Removes all counted entries equal to the parsed value; returns true if at least one went.
     */
    @Override
    public boolean removeCountByPassPermissionByValue(String value) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            int prevSizes = this.manager.byPassCountPermissions.size();
            Map<String, PermissionValue> newPermissions = new HashMap<>();
            this.manager.byPassCountPermissions.entrySet().stream().filter(entry -> !entry.getValue().equals(v)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
            this.manager.byPassCountPermissions = newPermissions;
            int newSizes = newPermissions.size();
            this.markDirty();
            return prevSizes > newSizes;
        }

        return false;
    }

    /**
     * Same rule as removeCountByPassPermission, applied to the not-counted sub-map.
     */
    @Override
    public boolean removeNotCountByPassPermission(String node, String value) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            Map<String, PermissionValue> newPermissions = new HashMap<>();
            this.manager.byPassNotCountPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node) || !entry.getValue().equals(v)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
            this.manager.byPassNotCountPermissions = newPermissions;
            this.markDirty();
            return true;
        }

        return false;
    }

    /**
     * Not-counted counterpart of removeCountByPassPermissionByNode; marks dirty even when the node
     * was absent.
     */
    @Override
    public boolean removeNotCountByPassPermissionByNode(String node) {
        Map<String, PermissionValue> newPermissions = new HashMap<>();
        int prevSizes = this.manager.byPassNotCountPermissions.size();
        this.manager.byPassNotCountPermissions.entrySet().stream().filter(entry -> !entry.getKey().equals(node)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
        this.manager.byPassNotCountPermissions = newPermissions;
        int newSizes = newPermissions.size();
        this.markDirty();
        return prevSizes > newSizes;
    }

    /**
     * Removes all not-counted entries equal to the parsed value; returns true if at least one
     * went.
     */
    @Override
    public boolean removeNotCountByPassPermissionByValue(String value) {
        PermissionValue v = FTBRanksAPI.getInstance().parsePermissionValue(value);
        if(v != null) {
            int prevSizes = this.manager.byPassNotCountPermissions.size();
            Map<String, PermissionValue> newPermissions = new HashMap<>();
            this.manager.byPassNotCountPermissions.entrySet().stream().filter(entry -> !entry.getValue().equals(v)).forEach(entry -> newPermissions.put(entry.getKey(), entry.getValue()));
            this.manager.byPassNotCountPermissions = newPermissions;
            int newSizes = newPermissions.size();
            this.markDirty();
            return prevSizes > newSizes;
        }

        return false;
    }
}
