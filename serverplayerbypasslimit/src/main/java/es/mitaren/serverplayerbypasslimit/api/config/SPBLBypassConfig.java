/*
 * Adds three containers of one type T to the file lifecycle: all bypass entries, the counted ones
 * and the not-counted ones.
 */
package es.mitaren.serverplayerbypasslimit.api.config;

import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;

import java.util.function.Supplier;

import lombok.Getter;
import lombok.experimental.Accessors;

import net.minecraft.server.MinecraftServer;

@Getter
@Accessors(fluent = true, chain = true)
public abstract class SPBLBypassConfig<T> extends SPBLConfig {
	protected T byPass;
	protected T byPassCount;
	protected T byPassNotCount;

	/**
	 * Calls the supplier once per field, so a supplier such as HashMap::new gives three
	 * independent containers.
	 */
	protected SPBLBypassConfig(MinecraftServer server, SPBLManager.Type type, Supplier<T> constructor) {
		super(server, type);
		this.byPass = constructor.get();
		this.byPassCount = constructor.get();
		this.byPassNotCount = constructor.get();
	}
}
