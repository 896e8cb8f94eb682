// Stand-in for Minecraft's CommandSourceStack: who runs a command, with his permission level, and where his feedback goes.
package net.minecraft.commands;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
	private final int permissionLevel;
	private final PrintStream feedback;

	public CommandSourceStack(int permissionLevel, PrintStream feedback) {
		this.permissionLevel = permissionLevel;
		this.feedback = feedback;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	/**
	 * allowLogging is ignored; Minecraft also informs operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
		feedback.println(message.get().getString());
	}

	public void sendFailure(Component message) {
		feedback.println(message.getString());
	}
}
