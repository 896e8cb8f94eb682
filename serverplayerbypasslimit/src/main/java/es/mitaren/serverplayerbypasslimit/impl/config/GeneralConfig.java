/*
 * Holds three boolean switches for the CONFIG type and moves them between memory and an SNBT file
 * through the read and save overrides. Each field starts true, has a fluent getter generated by
 * Lombok and a fluent setter that returns this, so settings can be chained. The keys and getFile
 * come from the parent class.
 */
package es.mitaren.serverplayerbypasslimit.impl.config;

import dev.ftb.mods.ftblibrary.snbt.SNBT;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;

import es.mitaren.serverplayerbypasslimit.ServerPlayerBypassLimit;
import es.mitaren.serverplayerbypasslimit.api.config.SPBLConfig;
import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;

import lombok.Getter;
import lombok.experimental.Accessors;

import net.minecraft.server.MinecraftServer;

public class GeneralConfig extends SPBLConfig {
    @Getter
    @Accessors(fluent = true)
    protected boolean ranksWhitelist = true;
    @Getter
    @Accessors(fluent = true)
    protected boolean permissionsWhitelist = true;
    @Getter
    @Accessors(fluent = true)
    protected boolean shouldCount = true;

    public GeneralConfig(MinecraftServer server) {
        super(server, SPBLManager.Type.CONFIG);
    }

    @Override
    protected void read() {
        SNBTCompoundTag compoundTag = SNBT.read(getFile());
        if(compoundTag != null) {
            // A missing key reads as false rather than keeping the default true, so a file lacking
            // SHOULD_COUNT_KEY turns that switch off; if the file can't be read (null tag), all
            // three keep their current values.
            shouldCount = compoundTag.contains(SHOULD_COUNT_KEY) && compoundTag.getBoolean(SHOULD_COUNT_KEY);
            ranksWhitelist = compoundTag.contains(RANKS_WHITELIST_KEY) && compoundTag.getBoolean(RANKS_WHITELIST_KEY);
            permissionsWhitelist = compoundTag.contains(PERMISSIONS_WHITELIST_KEY) && compoundTag.getBoolean(PERMISSIONS_WHITELIST_KEY);
        }
    }

    @Override
    protected void save() {
        SNBTCompoundTag tag = new SNBTCompoundTag();
        tag.putBoolean(SHOULD_COUNT_KEY, shouldCount);
        tag.putBoolean(RANKS_WHITELIST_KEY, ranksWhitelist);
        tag.putBoolean(PERMISSIONS_WHITELIST_KEY, permissionsWhitelist);
        // A failed write is only logged; the values in memory stay as they were.
        if(!SNBT.write(getFile(), tag))
            ServerPlayerBypassLimit.LOGGER.warn("Failed to save {}!", getType().getSerializedName());
    }

    /**
     * The setters change memory only and do not call save themselves.
     */
    public GeneralConfig ranksWhitelist(boolean ranksWhitelist) {
        this.ranksWhitelist = ranksWhitelist;
        return this;
    }

    public GeneralConfig permissionsWhitelist(boolean permissionsWhitelist) {
        this.permissionsWhitelist = permissionsWhitelist;
        return this;
    }

    public GeneralConfig shouldCount(boolean shouldCount) {
        this.shouldCount = shouldCount;
        return this;
    }
}
