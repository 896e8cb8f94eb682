/*
 * Bundles the three config objects built from one server and routes per-type operations to them.
 * markDirty and reload switch on SPBLManager.Type, so a caller can act on one config without
 * holding its class, and reload passes any exception from the chosen config up to the caller.
 */
package es.mitaren.serverplayerbypasslimit.config;

import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;
import es.mitaren.serverplayerbypasslimit.impl.config.GeneralConfig;
import es.mitaren.serverplayerbypasslimit.impl.config.PermissionsConfig;
import es.mitaren.serverplayerbypasslimit.impl.config.RanksConfig;

import net.minecraft.server.MinecraftServer;

public class Configs {
    public final GeneralConfig config;
    public final RanksConfig ranksConfig;
    public final PermissionsConfig permissionsConfig;

    /**
     * The three final fields are all set once the constructor returns, so later calls never see a
     * null config.
     */
    public Configs(MinecraftServer server) {
        this.config = new GeneralConfig(server);
        this.ranksConfig = new RanksConfig(server);
        this.permissionsConfig = new PermissionsConfig(server);
    }

    public void markDirty(SPBLManager.Type type) {
        switch (type) {
            case PERMISSION -> this.permissionsConfig.markDirty();
            case RANK -> this.ranksConfig.markDirty();
            case CONFIG -> this.config.markDirty();
        }
    }

    public void reload(SPBLManager.Type type) throws Exception {
        switch (type) {
            case PERMISSION -> this.permissionsConfig.reload();
            case RANK -> this.ranksConfig.reload();
            case CONFIG -> this.config.reload();
        }
    }
}
