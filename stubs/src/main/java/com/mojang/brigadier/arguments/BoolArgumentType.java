// Stand-in for brigadier's BoolArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public final class BoolArgumentType {
	private BoolArgumentType() {
	}

	public static ArgumentType<Boolean> bool() {
		// Offers no completions of its own; brigadier's bool() suggests true and false.
		return StringReader::readBoolean;
	}

	public static boolean getBool(CommandContext<?> context, String name) {
		return context.getArgument(name, Boolean.class);
	}
}
