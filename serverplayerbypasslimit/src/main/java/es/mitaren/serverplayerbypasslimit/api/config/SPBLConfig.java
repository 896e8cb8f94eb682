/*
 * Manages one SNBT file in the world's serverconfig folder. load creates the folder, then reload
 * seeds the file and calls read to fill subclass state. markDirty sets a dirty flag and saves at
 * once.
 */
package es.mitaren.serverplayerbypasslimit.api.config;

import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;

import java.nio.file.Files;
import java.nio.file.Path;

import lombok.Getter;

import net.minecraft.server.MinecraftServer;

public abstract class SPBLConfig implements ISPBLConfig {
	protected final MinecraftServer server;

	private final Path directory;
	@Getter
	private final Path file;
	@Getter
	private final SPBLManager.Type type;
	/**
	 * saveNow calls save only while this is set; reload clears it.
	 */
	private boolean shouldSave;

	public SPBLConfig(MinecraftServer server, SPBLManager.Type type) {
		this.server = server;

		this.directory = server.getWorldPath(FOLDER_NAME);
		this.file = directory.resolve(type.getSerializedName());
		this.type = type;
	}

	public final void createDefault() {
		markDirty();
	}

	public final void markDirty() {
		shouldSave = true;
		saveNow();
	}

	public final void reload() throws Exception {
		shouldSave = false;
		Path path = ISPBLConfig.configByType(this.type);
		// A missing world file is copied from the default, or, if there is no default, written
		// through createDefault before read runs.
		if (Files.notExists(this.file)) {
			if (Files.exists(path)) Files.copy(path, this.file);
			else createDefault();
		}
		read();
	}

	public final void load() throws Exception {
		// The folder must exist before Files.copy can write into it.
		if (Files.notExists(directory)) {
			Files.createDirectories(directory);
		}

		reload();
	}

	protected abstract void read();

	public final void saveNow() {
		if (!shouldSave) return;
		save();
		shouldSave = false;
	}

	protected abstract void save();
}
