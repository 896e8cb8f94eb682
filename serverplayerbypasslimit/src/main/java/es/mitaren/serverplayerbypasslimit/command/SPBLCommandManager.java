/*
 * Builds the brigadier tree for /spbl, which only sources with permission level 2 or more may use.
 * Each leaf reads its typed arguments and sends them through run to one RankManager or
 * PermissionManager call, then reports success or failure with a message formatted from those same
 * arguments. toggle handles the three boolean settings, and reload rereads them. rankList and
 * permissionList each build the count and notcount subtrees from one boolean, and Arg bundles an
 * argument's name, parser and suggestion source so leaf can chain several of them into nested
 * nodes.
 */
package es.mitaren.serverplayerbypasslimit.command;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import es.mitaren.serverplayerbypasslimit.api.SPBLAPI;
import es.mitaren.serverplayerbypasslimit.api.config.ISPBLConfig;
import es.mitaren.serverplayerbypasslimit.api.manager.PermissionManager;
import es.mitaren.serverplayerbypasslimit.api.manager.RankManager;
import es.mitaren.serverplayerbypasslimit.utils.SPBLSuggestions;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

// The /spbl commands; the manager is only looked up when a command runs or suggests, as the server has not started yet
public class SPBLCommandManager {
	public static SPBLCommandManager INSTANCE;

	public SPBLCommandManager(final Commands commands) {
		// Registration happens here, so creating an instance is enough to add the tree to the
		// dispatcher. The add, set, remove, removenode and removevalue leaves directly under ranks
		// and permissions take the optional trailing count flag; the ones under count and notcount
		// do not. Failure texts use %1$s and %2$s so they can put the node and value in any order,
		// e.g. node spbl.bypass with value "" prints "'' is not a valid value for spbl.bypass".
		commands.getDispatcher().register(Commands.literal("spbl")
				.requires(source -> source.hasPermission(2))
				.then(Commands.literal("reload").executes(SPBLCommandManager::reload))
				.then(Commands.literal("shouldcount").then(toggle(ISPBLConfig.SHOULD_COUNT_KEY, value -> SPBLAPI.manager().shouldCount(value))))
				.then(Commands.literal("ranks")
						.then(Commands.literal("whitelist").then(toggle(ISPBLConfig.RANKS_WHITELIST_KEY, value -> ranks().setWhitelist(value))))
						.then(Commands.literal("add").then(leaf(true, "Added bypass rank %s", "There is no rank %s",
								(args, count) -> ranks().addByPassRank(args[0], count), rank(SPBLSuggestions::suggestRanks))))
						.then(Commands.literal("remove").then(leaf(true, "Removed bypass rank %s", "%s is not a bypass rank",
								(args, count) -> ranks().removeByPassRank(args[0], count), rank(SPBLSuggestions::suggestRanksInConfig))))
						.then(rankList(true))
						.then(rankList(false)))
				.then(Commands.literal("permissions")
						.then(Commands.literal("whitelist").then(toggle(ISPBLConfig.PERMISSIONS_WHITELIST_KEY, value -> permissions().setWhitelist(value))))
						.then(Commands.literal("add").then(leaf(true, "Added bypass permission %s %s", "'%2$s' is not a valid value for %1$s",
								(args, count) -> permissions().addByPassPermissions(args[0], args[1], count), node(SPBLSuggestions::listNodes), valueOfNode(SPBLSuggestions::listValuesByPermission))))
						.then(Commands.literal("set").then(leaf(true, "Set bypass permission %s %s", "'%2$s' is not a valid value for %1$s",
								(args, count) -> permissions().setByPassPermission(args[0], args[1], count), node(SPBLSuggestions::listNodesInConfig), valueOfNode(SPBLSuggestions::listValuesByPermission))))
						.then(Commands.literal("remove").then(leaf(true, "Removed bypass permission %s %s", "%s %s is not a bypass permission",
								(args, count) -> permissions().removeByPassPermission(args[0], args[1], count), node(SPBLSuggestions::listNodesInConfig), valueOfNode(SPBLSuggestions::listValuesByPermission))))
						.then(Commands.literal("removenode").then(leaf(true, "Removed bypass node %s", "%s is not a bypass node",
								(args, count) -> permissions().removeByPassPermissionByNode(args[0], count), node(SPBLSuggestions::listNodesInConfig))))
						.then(Commands.literal("removevalue").then(leaf(true, "Removed bypass value %s", "No bypass permission has the value %s",
								(args, count) -> permissions().removeByPassPermissionByValue(args[0], count), value(SPBLSuggestions::listValuesInConfig))))
						.then(permissionList(true))
						.then(permissionList(false))));
	}

	// `count` or `notcount` under ranks: the ranks that do or do not count against the limit
	private static LiteralArgumentBuilder<CommandSourceStack> rankList(final boolean count) {
		// The list name also goes into the messages, e.g. "Removed vip from the count ranks".
		final String list = count ? "count" : "notcount";
		// These leaves are built with withCount false, so run always hands the lambda false, which
		// it ignores; the boolean `count` instead picks the count or notcount manager call.
		return Commands.literal(list)
				.then(Commands.literal("add").then(leaf(false, "Added %s to the " + list + " ranks", "There is no rank %s",
						(args, ignored) -> count ? ranks().addCountByPassRank(args[0]) : ranks().addNotCountByPassRank(args[0]), rank(SPBLSuggestions::suggestRanks))))
				.then(Commands.literal("remove").then(leaf(false, "Removed %s from the " + list + " ranks", "%s is not in the " + list + " ranks",
						(args, ignored) -> count ? ranks().removeCountByPassRank(args[0]) : ranks().removeNotCountByPassRank(args[0]),
						rank(count ? SPBLSuggestions::suggestCountRanksInConfig : SPBLSuggestions::suggestNotCountRanksInConfig))));
	}

	// `count` or `notcount` under permissions: the permissions that do or do not count against the limit
	private static LiteralArgumentBuilder<CommandSourceStack> permissionList(final boolean count) {
		final String list = count ? "count" : "notcount";
		// One Arg is reused by the set, remove and removenode leaves; this works because argument
		// makes a fresh builder from it on each call. add instead suggests every node, not only
		// those in the settings.
		final Arg nodeInConfig = node(count ? SPBLSuggestions::listNodesCountInConfig : SPBLSuggestions::listNodesNotCountInConfig);
		final Arg valueOfNode = valueOfNode(count ? SPBLSuggestions::listCountValuesByPermission : SPBLSuggestions::listNotCountValuesByPermission);
		return Commands.literal(list)
				.then(Commands.literal("add").then(leaf(false, "Added %s %s to the " + list + " permissions", "'%2$s' is not a valid value for %1$s",
						(args, ignored) -> count ? permissions().addCountByPassPermissions(args[0], args[1]) : permissions().addNotCountByPassPermissions(args[0], args[1]),
						node(SPBLSuggestions::listNodes), valueOfNode)))
				.then(Commands.literal("set").then(leaf(false, "Set %s %s in the " + list + " permissions", "'%2$s' is not a valid value for %1$s",
						(args, ignored) -> count ? permissions().setCountByPassPermission(args[0], args[1]) : permissions().setNotCountByPassPermission(args[0], args[1]),
						nodeInConfig, valueOfNode)))
				.then(Commands.literal("remove").then(leaf(false, "Removed %s %s from the " + list + " permissions", "%s %s is not in the " + list + " permissions",
						(args, ignored) -> count ? permissions().removeCountByPassPermission(args[0], args[1]) : permissions().removeNotCountByPassPermission(args[0], args[1]),
						nodeInConfig, valueOfNode)))
				.then(Commands.literal("removenode").then(leaf(false, "Removed node %s from the " + list + " permissions", "%s is not in the " + list + " permissions",
						(args, ignored) -> count ? permissions().removeCountByPassPermissionByNode(args[0]) : permissions().removeNotCountByPassPermissionByNode(args[0]),
						nodeInConfig)))
				.then(Commands.literal("removevalue").then(leaf(false, "Removed value %s from the " + list + " permissions", "No " + list + " permission has the value %s",
						(args, ignored) -> count ? permissions().removeCountByPassPermissionByValue(args[0]) : permissions().removeNotCountByPassPermissionByValue(args[0]),
						value(count ? SPBLSuggestions::listCountValuesInConfig : SPBLSuggestions::listNotCountValuesInConfig))));
	}

	/**
	 * The name is the key under which run and valueOfNode later read the parsed value back from
	 * the context.
	 */
	private record Arg(String name, ArgumentType<String> type, SuggestionProvider<CommandSourceStack> suggestions) {
	}

	/**
	 * word() reads a single unquoted word, and the context is dropped because these suggestions
	 * only need the builder.
	 */
	private static Arg rank(final Function<SuggestionsBuilder, CompletableFuture<Suggestions>> suggestions) {
		return new Arg("rank", StringArgumentType.word(), (context, builder) -> suggestions.apply(builder));
	}

	private static Arg node(final Function<SuggestionsBuilder, CompletableFuture<Suggestions>> suggestions) {
		return new Arg("node", StringArgumentType.word(), (context, builder) -> suggestions.apply(builder));
	}

	/**
	 * string() rather than word(), so a value may be quoted, which lets it hold spaces or be
	 * empty, as with "".
	 */
	private static Arg value(final Function<SuggestionsBuilder, CompletableFuture<Suggestions>> suggestions) {
		return new Arg("value", StringArgumentType.string(), (context, builder) -> suggestions.apply(builder));
	}

	// A value whose suggestions depend on the node typed before it
	private static Arg valueOfNode(final BiFunction<SuggestionsBuilder, String, CompletableFuture<Suggestions>> suggestions) {
		// The node has to be parsed before this value; every caller passes node(...) ahead of
		// valueOfNode(...) in the same leaf.
		return new Arg("value", StringArgumentType.string(), (context, builder) -> suggestions.apply(builder, StringArgumentType.getString(context, "node")));
	}

	// The arguments one after the other, then an optional [count] (false when left out) when withCount is set
	private static ArgumentBuilder<CommandSourceStack, ?> leaf(final boolean withCount, final String done, final String failed,
			final BiPredicate<String[], Boolean> action, final Arg... args) {
		// The tree is built from the last argument backwards. Only that last node executes, so a
		// line that stops early is incomplete. args must hold at least one Arg, and every caller
		// passes one or two.
		ArgumentBuilder<CommandSourceStack, ?> node = argument(args[args.length - 1])
				.executes(context -> run(context, done, failed, action, args, false));
		if (withCount) {
			// This adds a second, longer path that ends in the boolean; the shorter path above
			// still executes, with count false.
			node.then(Commands.argument("count", BoolArgumentType.bool())
					.executes(context -> run(context, done, failed, action, args, BoolArgumentType.getBool(context, "count"))));
		}
		// Each step wraps the node built so far in its argument's node. With args [node, value]
		// the loop runs once (i = 0) and returns node -> value -> [count].
		for (int i = args.length - 2; i >= 0; i--) {
			node = argument(args[i]).then(node);
		}
		return node;
	}

	private static ArgumentBuilder<CommandSourceStack, ?> argument(final Arg arg) {
		return Commands.argument(arg.name(), arg.type()).suggests(arg.suggestions());
	}

	private static int run(final CommandContext<CommandSourceStack> context, final String done, final String failed,
			final BiPredicate<String[], Boolean> action, final Arg[] args, final boolean count) {
		// Values are read by name in leaf order, so args[0] in an action and %1$s in a message are
		// both the first argument typed.
		final String[] values = Arrays.stream(args).map(arg -> StringArgumentType.getString(context, arg.name())).toArray(String[]::new);
		// A false result from the action gives the failure text and a return of 0; success returns
		// 1.
		if (!action.test(values, count)) {
			// The cast makes each value fill one %s rather than passing the array as a single
			// argument.
			context.getSource().sendFailure(Component.literal(failed.formatted((Object[]) values)));
			return 0;
		}
		context.getSource().sendSuccess(() -> Component.literal(done.formatted((Object[]) values)), true);
		return 1;
	}

	/**
	 * The message names the setting's key, e.g. "should_count set to false". It reports success
	 * unless the setter throws, because the setter cannot signal a failure.
	 */
	private static ArgumentBuilder<CommandSourceStack, ?> toggle(final String setting, final Consumer<Boolean> setter) {
		return Commands.argument("value", BoolArgumentType.bool()).executes(context -> {
			final boolean value = BoolArgumentType.getBool(context, "value");
			setter.accept(value);
			context.getSource().sendSuccess(() -> Component.literal(setting + " set to " + value), true);
			return 1;
		});
	}

	/**
	 * Any exception from reload becomes a failure message with a return of 0 instead of escaping
	 * from the command.
	 */
	private static int reload(final CommandContext<CommandSourceStack> context) {
		try {
			SPBLAPI.manager().reload();
		} catch (Exception ex) {
			context.getSource().sendFailure(Component.literal("Failed to reload the settings: " + ex.getMessage()));
			return 0;
		}
		context.getSource().sendSuccess(() -> Component.literal("Reloaded the settings"), true);
		return 1;
	}

	/**
	 * This is looked up on every call, so whatever manager SPBLAPI holds when the command runs is
	 * the one used.
	 */
	private static RankManager ranks() {
		return SPBLAPI.manager().getRankManager();
	}

	private static PermissionManager permissions() {
		return SPBLAPI.manager().getPermissionManager();
	}
}
