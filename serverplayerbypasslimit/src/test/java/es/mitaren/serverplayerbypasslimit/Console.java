package es.mitaren.serverplayerbypasslimit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;

// Starts the dedicated server stand-in through the launcher, as Fabric Loader would, and feeds its console
public final class Console {
	// vip gives alice a bypass rank; bob's rank gives spbl.bypass true, carol's gives it false; dave and erin have no rank
	private static final String FTB_RANKS = """
			{
				vip: { players: ["alice"] }
				member: { "spbl.bypass": true, players: ["bob"] }
				guest: { "spbl.bypass": false, players: ["carol"] }
			}
			""";

	private Console() {
	}

	// The console's output after the server has started
	public static List<String> run(final Path world, final int slots, final String... lines) throws Exception {
		return run(world, slots, input(lines));
	}

	public static List<String> run(final Path world, final int slots, final InputStream input) throws Exception {
		write(world.resolve("serverconfig/ftbranks/ranks.snbt"), FTB_RANKS);
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final InputStream in = System.in;
		final PrintStream out = System.out;
		System.setIn(input);
		System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
		try {
			Launcher.main(new String[] {world.toString(), String.valueOf(slots)});
		} finally {
			// Restored in finally so later tests get the real streams even if the launch throws.
			System.setIn(in);
			System.setOut(out);
		}
		final List<String> console = output.toString(StandardCharsets.UTF_8).lines().toList();
		// Drops the startup log. If the marker line is missing, indexOf gives -1, so subList
		// starts at 0 and the whole output is returned.
		return console.subList(console.indexOf("Done! The server is running") + 1, console.size());
	}

	// Console input that runs the edit once the first lines have been read, then gives the rest
	public static InputStream editBetween(final String[] first, final Runnable edit, final String... rest) {
		// SequenceInputStream reads the second stream only after the first is exhausted. So the
		// edit runs once, right after every first line has been consumed.
		return new SequenceInputStream(input(first), new InputStream() {
			private InputStream then;

			@Override
			public int read() throws IOException {
				if (then == null) {
					edit.run();
					then = input(rest);
				}
				return then.read();
			}
		});
	}

	public static Path settings(final Path world, final String file) {
		return world.resolve("serverconfig/serverplayerbypasslimit").resolve(file);
	}

	public static void write(final Path file, final String text) {
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, text);
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static String read(final Path file) throws IOException {
		// Runs of whitespace collapse to a single space, so assertions don't depend on the file's
		// layout.
		return Files.readString(file).replaceAll("\\s+", " ");
	}

	private static InputStream input(final String... lines) {
		return new ByteArrayInputStream(Arrays.stream(lines).map(line -> line + "\n").reduce("", String::concat).getBytes(StandardCharsets.UTF_8));
	}
}
