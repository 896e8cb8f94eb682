/*
 * Central contract that loads, reloads and saves bypass data, tracks which part changed through
 * Type, and exposes the rank and permission managers along with the running MinecraftServer.
 */
package es.mitaren.serverplayerbypasslimit.api;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public interface SPBLManager {
    void load() throws Exception;

    void reload() throws Exception;

    void saveNow();

    void markDirty();

    void markDirty(Type type);

    void markRankDirty();

    void markConfigDirty();

    void markPermissionDirty();

    /**
     * Takes an AtomicBoolean so an implementation can hand back a second result besides the
     * returned boolean.
     */
    boolean byPassUser(GameProfile player, AtomicBoolean byPass);

    int sizeOfBypass(List<ServerPlayer> playerList);

    boolean shouldCount();

    void shouldCount(boolean shouldCount);

    RankManager getRankManager();

    PermissionManager getPermissionManager();

    MinecraftServer getServer();

    enum Type {
        RANK,
        PERMISSION,
        CONFIG,
    }
}
