/*
 * Starts the server through Console, with settings files written into a temporary world, and
 * checks the console lines printed after startup. The tests cover who may join a full one-slot
 * server, which bypass entries are left out of the player count, the files written on a first
 * start, and defaults copied from defaultconfigs.
 */
package es.mitaren.serverplayerbypasslimit;

import static es.mitaren.serverplayerbypasslimit.Console.read;
import static es.mitaren.serverplayerbypasslimit.Console.run;
import static es.mitaren.serverplayerbypasslimit.Console.settings;
import static es.mitaren.serverplayerbypasslimit.Console.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
	@TempDir
	Path world;

	@Test
	void playersWithABypassRankOrNodeValueJoinAFullServer() throws Exception {
		// With one slot, dave fills the server. alice (rank vip) and bob (rank member, spbl.bypass
		// true) still get in, while carol's value of false does not match.
		write(settings(world, "ranks.snbt"), "{ ranks: [\"vip\"] }");
		write(settings(world, "permissions.snbt"), "{ permissions: [{ \"spbl.bypass\": \"true\" }] }");
		assertEquals(List.of("dave joined the game", "erin was refused: The server is full!", "alice joined the game",
						"bob joined the game", "carol was refused: The server is full!"),
				run(world, 1, "join dave", "join erin", "join alice", "join bob", "join carol"));
	}

	@Test
	void bypassRanksThatDoNotCountAreLeftOutOfTheCount() throws Exception {
		// With should_count false and vip on not_count_ranks, alice is expected not to use up the
		// slot, so dave joins. The second start, with should_count true, refuses dave.
		write(settings(world, "ranks.snbt"), "{ ranks: [\"vip\"], not_count_ranks: [\"vip\"] }");
		write(settings(world, "spbl.snbt"), "{ should_count: false, ranks_whitelist: false, permissions_whitelist: false }");
		assertEquals(List.of("alice joined the game", "dave joined the game"), run(world, 1, "join alice", "join dave"));

		write(settings(world, "spbl.snbt"), "{ should_count: true, ranks_whitelist: false, permissions_whitelist: false }");
		assertEquals(List.of("alice joined the game", "dave was refused: The server is full!"), run(world, 1, "join alice", "join dave"));
	}

	@Test
	void aBypassPermissionOffTheCountListIsLeftOutOfTheCountInWhitelistMode() throws Exception {
		// In whitelist mode only entries on count_permissions count, and that list is empty, so
		// bob leaves the single slot to dave.
		write(settings(world, "permissions.snbt"), "{ permissions: [{ \"spbl.bypass\": \"true\" }], count_permissions: [] }");
		write(settings(world, "spbl.snbt"), "{ should_count: false, ranks_whitelist: true, permissions_whitelist: true }");
		assertEquals(List.of("bob joined the game", "dave joined the game"), run(world, 1, "join bob", "join dave"));

		// bob holds both a bypass rank and a bypass permission: he is left out of the count once
		write(settings(world, "ranks.snbt"), "{ ranks: [\"member\"], count_ranks: [] }");
		// bob is left out once, dave takes the one slot, and so erin is refused.
		assertEquals(List.of("bob joined the game", "dave joined the game", "erin was refused: The server is full!"),
				run(world, 1, "join bob", "join dave", "join erin"));
	}

	@Test
	void theFirstStartWritesTheSettingsWhichAreReadBackOnTheNextStart() throws Exception {
		// An empty start writes all three files with defaults: every flag true and every list
		// empty.
		run(world, 1);
		assertEquals("{ should_count: true ranks_whitelist: true permissions_whitelist: true } ", read(settings(world, "spbl.snbt")));
		assertEquals("{ ranks: [] count_ranks: [] not_count_ranks: [] } ", read(settings(world, "ranks.snbt")));
		assertEquals("{ permissions: [] count_permissions: [] not_count_permissions: [] } ", read(settings(world, "permissions.snbt")));

		// The rank added by command is written to the file, so the next start reads vip back and
		// lets alice in after dave.
		run(world, 1, "spbl ranks add vip", "stop");
		assertEquals(List.of("dave joined the game", "alice joined the game"), run(world, 1, "join dave", "join alice"));
	}

	@Test
	void aDefaultInDefaultConfigsIsCopiedToANewWorld() throws Exception {
		// This path is relative to the working directory, not the temporary world, so the finally
		// block deletes it to keep it away from other tests.
		final Path defaults = Path.of("defaultconfigs/serverplayerbypasslimit/ranks.snbt");
		write(defaults, "{ ranks: [\"vip\"] }");
		try {
			assertEquals(List.of("dave joined the game", "alice joined the game"), run(world, 1, "join dave", "join alice"));
			assertTrue(Files.exists(settings(world, "ranks.snbt")));
		} finally {
			Files.delete(defaults);
		}
	}
}
