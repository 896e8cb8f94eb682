// Stand-in for brigadier's CommandDispatcher: runs command lines and completes partial ones.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source);
		StringReader reader = new StringReader(input);
		CommandNode<S> node = root;
		while (node == root || reader.canRead()) {
			if (node != root) reader.skip();
			node = parseChild(node, reader, context);
			if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		return node.getCommand().run(context);
	}

	// Completions for the last word of the input, after the words that parse
	public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
		CommandContext<S> context = new CommandContext<>(source);
		StringReader reader = new StringReader(input);
		CommandNode<S> node = root;
		for (int start = 0; ; start = reader.getCursor()) {
			CommandNode<S> next = parseChild(node, reader, context);
			if (next == null || !reader.canRead()) {
				reader.setCursor(start);
				break;
			}
			reader.skip();
			node = next;
		}
		SuggestionsBuilder builder = new SuggestionsBuilder(input, reader.getCursor());
		node.getChildren().stream().filter(child -> child.getRequirement().test(source)).forEach(child -> {
			try {
				child.listSuggestions(context, builder);
			} catch (CommandSyntaxException ignored) {
				// nothing to suggest for this child
			}
		});
		return builder.buildFuture();
	}

	// The first child that the source may use and whose word ends at a space or at the end of the input
	private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
		int start = reader.getCursor();
		for (CommandNode<S> child : node.getChildren()) {
			if (!child.getRequirement().test(context.getSource())) continue;
			try {
				child.parse(reader, context);
				if (!reader.canRead() || reader.peek() == ' ') return child;
			} catch (CommandSyntaxException ignored) {
				// try the next child
			}
			reader.setCursor(start);
		}
		return null;
	}
}
