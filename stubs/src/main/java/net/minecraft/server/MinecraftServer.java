// Stand-in for the Minecraft dedicated server: a world folder, a player list with a limit, the commands and a console.
// Arguments: the world folder and the maximum number of players. The console reads, one a line:
//   join <name> | leave <name> | save | stop | suggest <partial command> | any other line runs as a command (level 4)
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.ftb.mods.ftbranks.api.FTBRanksAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.dedicated.DedicatedPlayerList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path worldFolder;
	private final DedicatedPlayerList playerList;
	private final ServerLevel overworld = new ServerLevel();

	public MinecraftServer(Path worldFolder, int maxPlayers) {
		this.worldFolder = worldFolder;
		this.playerList = new DedicatedPlayerList(maxPlayers);
	}

	public static void main(String[] args) throws IOException {
		new MinecraftServer(Path.of(args[0]), Integer.parseInt(args[1]))
				.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
	}

	public Path getWorldPath(LevelResource resource) {
		return worldFolder.resolve(resource.id());
	}

	public void run(BufferedReader console, PrintStream out) throws IOException {
		FTBRanksAPI.manager().load(worldFolder.resolve("serverconfig/ftbranks/ranks.snbt"));
		Commands commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext());
		LifecycleEvent.SERVER_STARTING.invoke(listener -> listener.stateChanged(this));
		LifecycleEvent.SERVER_STARTED.invoke(listener -> listener.stateChanged(this));
		out.println("Done! The server is running");
		CommandSourceStack source = new CommandSourceStack(4, out);
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			String[] words = line.split(" ", 2);
			String argument = words.length > 1 ? words[1] : "";
			switch (words[0]) {
				case "join" -> join(argument, out);
				case "leave" -> {
					playerList.getPlayers().removeIf(player -> player.getGameProfile().getName().equals(argument));
					out.println(argument + " left the game");
				}
				case "save" -> save(out);
				case "stop" -> {
					// The server saves and fires SERVER_STOPPED with no stopping event before it,
					// whereas Architectury fires SERVER_STOPPING on a real server as shutdown
					// begins.
					save(out);
					LifecycleEvent.SERVER_STOPPED.invoke(listener -> listener.stateChanged(this));
					out.println("Stopped the server");
					return;
				}
				case "suggest" -> out.println(String.join(" ", commands.getDispatcher().getCompletionSuggestions(argument, source).join().getList()));
				default -> {
					try {
						commands.getDispatcher().execute(line, source);
					} catch (CommandSyntaxException ex) {
						out.println(ex.getMessage());
					}
				}
			}
		}
	}

	private void join(String name, PrintStream out) {
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		Component refusal = playerList.canPlayerLogin(null, profile);
		if (refusal == null) {
			playerList.getPlayers().add(new ServerPlayer(profile));
			out.println(name + " joined the game");
		} else {
			out.println(name + " was refused: " + refusal.getString());
		}
	}

	private void save(PrintStream out) {
		// The save event fires for one level only, whereas a real server fires it for each of its
		// levels, such as the Nether and the End.
		LifecycleEvent.SERVER_LEVEL_SAVE.invoke(listener -> listener.act(overworld));
		out.println("Saved the game");
	}
}
