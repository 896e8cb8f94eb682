/*
 * Holds one shared SPBLAPI implementation and exposes its manager statically; setup must run
 * first, because manager() calls getManager on the stored instance.
 */
package es.mitaren.serverplayerbypasslimit.api;

import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;

import lombok.Getter;

import org.jetbrains.annotations.ApiStatus;

public abstract class SPBLAPI {
	@Getter
	private static SPBLAPI instance;

	public static SPBLManager manager() {
		return getInstance().getManager();
	}

	protected abstract SPBLManager getManager();

	@ApiStatus.Internal
	public static void setup(SPBLAPI instance) {
		// Only the first call can set the instance, and only with a class whose name starts with
		// the package prefix; every other call throws.
		if (SPBLAPI.instance == null) {
			if(instance.getClass().getName().startsWith("es.mitaren.serverplayerbypasslimit")) SPBLAPI.instance = instance;
			else throw new IllegalStateException("don't do this");
		} else {
			throw new IllegalStateException("don't do this");
		}
	}
}
