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
            shouldCount = compoundTag.contains("should_count") && compoundTag.getBoolean("should_count");
            ranksWhitelist = compoundTag.contains("ranks_whitelist") && compoundTag.getBoolean("ranks_whitelist");
            permissionsWhitelist = compoundTag.contains("permissions_whitelist") && compoundTag.getBoolean("permissions_whitelist");
        }
    }

    @Override
    protected void save() {
        SNBTCompoundTag tag = new SNBTCompoundTag();
        tag.putBoolean("should_count", shouldCount);
        tag.putBoolean("ranks_whitelist", ranksWhitelist);
        tag.putBoolean("permissions_whitelist", permissionsWhitelist);
        if(!SNBT.write(getFile(), tag))
            ServerPlayerBypassLimit.LOGGER.warn("Failed to save {}!", getType().getSerializedName());
    }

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
