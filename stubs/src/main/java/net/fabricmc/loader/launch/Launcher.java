// Stand-in for Fabric Loader on a dedicated server: reads fabric.mod.json, applies its mixins with the Mixin library,
// calls its main entrypoints, then starts the server stand-in, all in a class loader that passes each class through Mixin.
// Arguments: those of net.minecraft.server.MinecraftServer.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
	private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.", "net.fabricmc.");

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		JsonObject mod;
		try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			mod = new JsonParser().parse(reader).getAsJsonObject();
		}
		synchronized (Launcher.class) {
			if (MixinServiceLauncher.transformer == null) {
				MixinBootstrap.init();
				// Each mixins entry must be a plain string here, whereas Fabric Loader also
				// accepts objects with config and environment fields and skips client-only configs
				// on a server.
				mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
				Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
				gotoPhase.setAccessible(true);
				gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
				gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
			}
		}
		ClassLoader loader = new TransformingClassLoader();
		// Entrypoints must be class-name strings here, whereas Fabric Loader also takes objects
		// with a value and an adapter, as well as method or field references.
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
			((ModInitializer) loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
		}
		loader.loadClass("net.minecraft.server.MinecraftServer").getMethod("main", String[].class).invoke(null, (Object) args);
	}

	// Loads every class but the JDK's, Mixin's and the launcher's itself, passing its bytes through the Mixin transformer
	private static final class TransformingClassLoader extends ClassLoader {
		TransformingClassLoader() {
			super(Launcher.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (PARENT_FIRST.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
						if (in == null) throw new ClassNotFoundException(name);
						byte[] bytes = MixinServiceLauncher.transformer.transformClassBytes(name, name, in.readAllBytes());
						loaded = defineClass(name, bytes, 0, bytes.length);
					} catch (IOException ex) {
						throw new ClassNotFoundException(name, ex);
					}
				}
				if (resolve) resolveClass(loaded);
				return loaded;
			}
		}
	}
}
