/*
 * Drives the /spbl commands through console lines and checks the replies, the settings files they
 * write and who can then join a one-slot server. It also checks tab completion through suggest
 * lines, and the level-2 requirement on a dispatcher built directly. Each run call is a fresh
 * start on the same world, so state carries from one run to the next only through the files.
 */
package es.mitaren.serverplayerbypasslimit.command;

import static es.mitaren.serverplayerbypasslimit.Console.editBetween;
import static es.mitaren.serverplayerbypasslimit.Console.read;
import static es.mitaren.serverplayerbypasslimit.Console.run;
import static es.mitaren.serverplayerbypasslimit.Console.settings;
import static es.mitaren.serverplayerbypasslimit.Console.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SPBLCommandManagerTest {
	@TempDir
	Path world;

	@Test
	void ranksAddAndRemoveChangeTheFileAndWhoJoins() throws Exception {
		// nosuch is not in the ranks file that Console writes, so adding it fails. In whitelist
		// mode, which is the default, vip also goes on count_ranks.
		assertEquals(List.of("Added bypass rank vip", "There is no rank nosuch"), run(world, 1, "spbl ranks add vip", "spbl ranks add nosuch"));
		assertEquals("{ ranks: [\"vip\"] count_ranks: [\"vip\"] not_count_ranks: [] } ", read(settings(world, "ranks.snbt")));

		// Removing vip takes effect at the next join, so alice, who got in over the limit, is
		// refused after she rejoins.
		assertEquals(List.of("dave joined the game", "alice joined the game", "alice left the game", "Removed bypass rank vip", "alice was refused: The server is full!"),
				run(world, 1, "join dave", "join alice", "leave alice", "spbl ranks remove vip", "join alice"));
	}

	@Test
	void permissionsAddAndRemoveByNodeOrValue() throws Exception {
		// The quoted empty value parses as an empty string, which the manager rejects, so the
		// message shows ''.
		assertEquals(List.of("dave joined the game", "Added bypass permission spbl.bypass true", "bob joined the game",
						"'' is not a valid value for spbl.bypass"),
				run(world, 1, "join dave", "spbl permissions add spbl.bypass true", "join bob", "spbl permissions add spbl.bypass \"\""));

		// Here the value of spbl.fly is yes, and the trailing true is the count flag.
		run(world, 1, "spbl permissions whitelist false", "spbl permissions add spbl.fly yes true", "spbl permissions add spbl.bypass true");
		assertEquals(List.of("Removed bypass value yes", "Removed bypass node spbl.bypass", "spbl.fly is not a bypass node"),
				run(world, 1, "spbl permissions removevalue yes true", "spbl permissions removenode spbl.bypass", "spbl permissions removenode spbl.fly"));
		// The count_permissions entry from the whitelist-mode add in the first run is expected to
		// survive removenode, which ran without the count flag.
		assertEquals("{ permissions: [] count_permissions: [{ \"spbl.bypass\": \"true\" }] not_count_permissions: [] } ", read(settings(world, "permissions.snbt")));
	}

	@Test
	void settingsCommandsChangeTheFileAndReloadReadsItBack() throws Exception {
		// Each toggle echoes its key. With should_count and both whitelists off, vip as a bypass
		// rank lets alice and dave share the one slot.
		assertEquals(List.of("should_count set to false", "ranks_whitelist set to false", "permissions_whitelist set to false",
						"Added bypass rank vip", "alice joined the game", "dave joined the game"),
				run(world, 1, "spbl shouldcount false", "spbl ranks whitelist false", "spbl permissions whitelist false",
						"spbl ranks add vip", "join alice", "join dave"));
		assertEquals("{ should_count: false ranks_whitelist: false permissions_whitelist: false } ", read(settings(world, "spbl.snbt")));

		final Path spbl = settings(world, "spbl.snbt");
		// editBetween rewrites spbl.snbt while the server runs, after dave leaves, so should_count
		// true is only picked up by spbl reload and then refuses dave.
		assertEquals(List.of("alice joined the game", "dave joined the game", "dave left the game", "Reloaded the settings", "dave was refused: The server is full!"),
				run(world, 1, editBetween(new String[] {"join alice", "join dave", "leave dave"},
						() -> write(spbl, "{ should_count: true, ranks_whitelist: false, permissions_whitelist: false }"),
						"spbl reload", "join dave")));
	}

	@Test
	void tabCompletionListsRanksAndValues() throws Exception {
		// One line per suggest: every rank in the ranks file, then only vip as the one bypass rank
		// in the settings, then the values for spbl.bypass.
		assertEquals(List.of("Added bypass rank vip", "vip member guest", "vip", "true false"),
				run(world, 1, "spbl ranks add vip", "suggest spbl ranks add ", "suggest spbl ranks remove ",
						"suggest spbl permissions add spbl.bypass "));
	}

	@Test
	void onlyPermissionLevelTwoRunsSpbl() {
		// No Console here: a source at level 0 fails hasPermission(2), so the dispatcher skips
		// spbl and execute throws as it would for an unknown command.
		final Commands commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext());
		new SPBLCommandManager(commands);
		assertThrows(CommandSyntaxException.class, () -> commands.getDispatcher().execute("spbl reload", new CommandSourceStack(0, System.out)));
	}

	@Test
	void newBypassEntriesGoOnTheCountListInWhitelistModeAndOnTheNotCountListOtherwise() throws Exception {
		// Once whitelist is off, member goes on not_count_ranks, while guest, added with count
		// true, goes on count_ranks. That is why member is only found by notcount remove.
		assertEquals(List.of("Added bypass rank vip", "ranks_whitelist set to false", "Added bypass rank member", "Added bypass rank guest",
						"nosuch is not a bypass rank", "member is not in the count ranks", "Removed member from the notcount ranks"),
				run(world, 1, "spbl ranks add vip", "spbl ranks whitelist false", "spbl ranks add member", "spbl ranks add guest true",
						"spbl ranks remove nosuch", "spbl ranks count remove member", "spbl ranks notcount remove member"));
		assertEquals("{ ranks: [\"vip\", \"member\", \"guest\"] count_ranks: [\"vip\", \"guest\"] not_count_ranks: [] } ", read(settings(world, "ranks.snbt")));
	}
}
