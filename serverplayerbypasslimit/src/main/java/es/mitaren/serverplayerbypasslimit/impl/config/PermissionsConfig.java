/*
 * Loads and stores three maps from permission node to FTB Ranks PermissionValue, kept under
 * PERMISSIONS_KEY, PERMISSIONS_COUNT_KEY and PERMISSIONS_NOT_COUNT_KEY for the PERMISSION type.
 * read parses each SNBT list into a fresh ConcurrentHashMap and only afterwards assigns the three
 * maps to the inherited fields; save writes the same three lists back. The constructor passes a
 * ConcurrentHashMap supplier to the parent.
 */
package es.mitaren.serverplayerbypasslimit.impl.config;

import dev.ftb.mods.ftblibrary.snbt.SNBT;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.PermissionValue;

import es.mitaren.serverplayerbypasslimit.ServerPlayerBypassLimit;
import es.mitaren.serverplayerbypasslimit.api.config.SPBLBypassConfig;
import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;

public class PermissionsConfig extends SPBLBypassConfig<Map<String, PermissionValue>> {
    public PermissionsConfig(MinecraftServer server) {
        super(server, SPBLManager.Type.PERMISSION, ConcurrentHashMap::new);
    }

    @Override
    protected void read() {
        SNBTCompoundTag compoundTag = SNBT.read(getFile());
        // Building new maps means a null tag or a missing list leaves that field empty after read,
        // rather than keeping stale entries as GeneralConfig does.
        Map<String, PermissionValue> tempPermissions = new ConcurrentHashMap<>();
        Map<String, PermissionValue> tempCountPermissions = new ConcurrentHashMap<>();
        Map<String, PermissionValue> tempNotCountPermissions = new ConcurrentHashMap<>();
        if(compoundTag != null) {
            if(compoundTag.contains(PERMISSIONS_KEY, Tag.TAG_LIST)) {
                // Each list element is a compound whose keys are permission nodes and whose string
                // values are parsed by FTB Ranks; one compound with two keys adds two entries.
                List<SNBTCompoundTag> permissionsTags = compoundTag.getList(PERMISSIONS_KEY, SNBTCompoundTag.class);
                permissionsTags.forEach(tag ->
                    tag.getAllKeys().forEach(key -> {
                        PermissionValue perm = FTBRanksAPI.getInstance().parsePermissionValue(tag.getString(key));
                        // Values that parse to null are dropped, which also matters because
                        // ConcurrentHashMap throws on null values; a node repeated in a later
                        // compound overwrites the earlier value.
                        if (perm != null)
                            tempPermissions.put(key, perm);
                    }));
            }
            if(compoundTag.contains(PERMISSIONS_COUNT_KEY, Tag.TAG_LIST)) {
                List<SNBTCompoundTag> permissionsTags = compoundTag.getList(PERMISSIONS_COUNT_KEY, SNBTCompoundTag.class);
                permissionsTags.forEach(tag ->
                    tag.getAllKeys().forEach(key -> {
                        PermissionValue perm = FTBRanksAPI.getInstance().parsePermissionValue(tag.getString(key));
                        if (perm != null)
                            tempCountPermissions.put(key, perm);
                    }));
            }
            if(compoundTag.contains(PERMISSIONS_NOT_COUNT_KEY, Tag.TAG_LIST)) {
                List<SNBTCompoundTag> permissionsTags = compoundTag.getList(PERMISSIONS_NOT_COUNT_KEY, SNBTCompoundTag.class);
                permissionsTags.forEach(tag ->
                    tag.getAllKeys().forEach(key -> {
                        PermissionValue perm = FTBRanksAPI.getInstance().parsePermissionValue(tag.getString(key));
                        if (perm != null)
                            tempNotCountPermissions.put(key, perm);
                    }));
            }
        }
        // The fields are assigned only here, so an exception thrown while parsing leaves all three
        // previous maps in place.
        this.byPass = tempPermissions;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassPermissions", this.byPass.size());
        this.byPassCount = tempCountPermissions;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassCountPermissions", this.byPassCount.size());
        this.byPassNotCount = tempNotCountPermissions;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassNotCountPermissions", this.byPassNotCount.size());
    }

    @Override
    protected void save() {
        SNBTCompoundTag tag = new SNBTCompoundTag();
        ListTag permissions = new ListTag();
        // save writes one single-entry compound per map entry using the value's toString, which
        // read later parses back with parsePermissionValue; list order follows map iteration.
        byPass.forEach((id, value) -> {
            var nbt = new SNBTCompoundTag();
            nbt.putString(id, value.toString());
            permissions.add(nbt);
        });
        // Each list is written even when empty, so all three keys exist in the saved file.
        tag.put(PERMISSIONS_KEY, permissions);
        ListTag countPermissions = new ListTag();
        byPassCount.forEach((id, value) -> {
            var nbt = new SNBTCompoundTag();
            nbt.putString(id, value.toString());
            countPermissions.add(nbt);
        });
        tag.put(PERMISSIONS_COUNT_KEY, countPermissions);
        ListTag notCountPermissions = new ListTag();
        byPassNotCount.forEach((id, value) -> {
            var nbt = new SNBTCompoundTag();
            nbt.putString(id, value.toString());
            notCountPermissions.add(nbt);
        });
        tag.put(PERMISSIONS_NOT_COUNT_KEY, notCountPermissions);
        // A failed write is only logged; the maps in memory stay unchanged.
        if(!SNBT.write(getFile(), tag))
            ServerPlayerBypassLimit.LOGGER.warn("Failed to save {}!", getType().getSerializedName());
    }
}
