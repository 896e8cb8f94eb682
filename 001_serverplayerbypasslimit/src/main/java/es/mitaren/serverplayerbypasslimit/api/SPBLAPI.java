/*
 * Keeps one static SPBLAPI whose manager backs manager(); setup must run before manager() is
 * called, or that call throws NullPointerException.
 */
package es.mitaren.serverplayerbypasslimit.api;

import org.jetbrains.annotations.ApiStatus;

public abstract class SPBLAPI {

    private static SPBLAPI instance;

    public static SPBLManager manager() {
        return instance.getManager();
    }

    protected abstract SPBLManager getManager();

    @ApiStatus.Internal
    public static void setup(SPBLAPI theInstance) {
        // Only the first call from a class under the mod's package sets the instance; any later or
        // foreign call throws.
        if (instance == null && theInstance.getClass().getName().startsWith("es.mitaren.serverplayerbypasslimit")) {
            instance = theInstance;
        } else {
            throw new IllegalStateException("don't do this");
        }
    }

    public static SPBLAPI getInstance() {
        return instance;
    }
}
