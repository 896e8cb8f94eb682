/*
 * Keeps a single manager for the running server in a static field and ties its lifetime to server
 * events. It is created on serverStarting, loaded on serverStarted, dropped on serverStopped, and
 * saved on each world save while it exists.
 */
package es.mitaren.serverplayerbypasslimit.impl;

import es.mitaren.serverplayerbypasslimit.ServerPlayerBypassLimit;
import es.mitaren.serverplayerbypasslimit.api.SPBLAPI;
import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;
import es.mitaren.serverplayerbypasslimit.impl.manager.SPBLManagerImpl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class SPBLAPIImpl extends SPBLAPI {
    private static SPBLManagerImpl manager;

    public static void serverStarting(MinecraftServer server) {
        manager = new SPBLManagerImpl(server);
    }

    public static void serverStarted(MinecraftServer server) {
        try {
            // A load failure is only logged and the server keeps starting; the manager stays in
            // place even if loading failed.
            manager.load();
        } catch (Exception ex){
            ServerPlayerBypassLimit.LOGGER.error(ex.getLocalizedMessage());
        }
    }

    public static void serverStopped(MinecraftServer server) {
        manager = null;
    }

    public static void worldSaved(ServerLevel level) {
        // The null check skips saves that fire before serverStarting or after serverStopped.
        if(manager != null)
            manager.saveNow();
    }

    @Override
    public SPBLManager getManager() {
        // Returns null outside the window between serverStarting and serverStopped.
        return manager;
    }
}
