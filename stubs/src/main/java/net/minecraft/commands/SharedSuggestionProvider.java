// Stand-in for Minecraft's SharedSuggestionProvider: keeps the candidates that start with what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
	static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
		candidates.forEach(candidate -> {
			// This test is case-sensitive, whereas Minecraft compares both sides lowercased.
			if (candidate.startsWith(builder.getRemaining())) builder.suggest(candidate);
		});
		return builder.buildFuture();
	}

	static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
		return suggest(candidates::iterator, builder);
	}
}
