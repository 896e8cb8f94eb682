/*
 * Builds Brigadier suggestion futures for command arguments: rank ids, permission node names and
 * permission values, drawn either from every FTB Ranks rank or from the rank and permission lists
 * held by the mod's manager. Each method collects strings and hands them with the builder to
 * SharedSuggestionProvider.suggest, which keeps those matching what has been typed. Nothing is
 * cached; every call reads the current ranks and permissions, and the two map helpers at the end
 * rebuild their node-to-values map each time.
 */
package es.mitaren.serverplayerbypasslimit.utils;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.PermissionValue;
import dev.ftb.mods.ftbranks.api.Rank;
import dev.ftb.mods.ftbranks.api.RankManager;

import es.mitaren.serverplayerbypasslimit.api.SPBLAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;

/**
 * Abstract with only static members, so it serves as a holder and cannot be instantiated directly.
 */
public abstract class SPBLSuggestions {

    /**
     * Offers the id of every rank FTB Ranks knows, whether or not the mod's configuration uses it.
     */
    public static CompletableFuture<Suggestions> suggestRanks(final SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(FTBRanksAPI.manager().getAllRanks().stream().map(Rank::getId), builder);
    }

    /**
     * Only ranks the manager lists as bypass ranks; the two methods below draw on its counted and
     * not-counted lists instead.
     */
    public static CompletableFuture<Suggestions> suggestRanksInConfig(final SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(SPBLAPI.manager().getRankManager().getAllByPassRanks().stream().map(Rank::getId), builder);
    }

    public static CompletableFuture<Suggestions> suggestCountRanksInConfig(final SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(SPBLAPI.manager().getRankManager().getAllCountByPassRanks().stream().map(Rank::getId), builder);
    }

    public static CompletableFuture<Suggestions> suggestNotCountRanksInConfig(final SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(SPBLAPI.manager().getRankManager().getAllNotCountByPassRanks().stream().map(Rank::getId), builder);
    }

    public static CompletableFuture<Suggestions> listValuesByPermission(final SuggestionsBuilder builder, final String permission) {
        // A node that no rank gives a string value has no key, so an empty suggestion list is
        // returned; the map is rebuilt for this check and again for the result.
        if (getPermissionsWithValues().get(permission) == null) {
            return SharedSuggestionProvider.suggest(List.of(), builder);
        }
        return SharedSuggestionProvider.suggest(getPermissionsWithValues().get(permission), builder);
    }

    /**
     * Same as above but only over ranks in the count-bypass list, via
     * getPermissionsWithValuesInConfig(true); the not-count variant below passes false.
     */
    public static CompletableFuture<Suggestions> listCountValuesByPermission(final SuggestionsBuilder builder, final String permission) {
        if (getPermissionsWithValuesInConfig(true).get(permission) == null) {
            return SharedSuggestionProvider.suggest(List.of(), builder);
        }
        return SharedSuggestionProvider.suggest(getPermissionsWithValuesInConfig(true).get(permission), builder);
    }

    public static CompletableFuture<Suggestions> listNotCountValuesByPermission(final SuggestionsBuilder builder, final String permission) {
        if (getPermissionsWithValuesInConfig(false).get(permission) == null) {
            return SharedSuggestionProvider.suggest(List.of(), builder);
        }
        return SharedSuggestionProvider.suggest(getPermissionsWithValuesInConfig(false).get(permission), builder);
    }

    /**
     * Node names from all FTB ranks, covering only nodes whose value has a string form.
     */
    public static CompletableFuture<Suggestions> listNodes(SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(getPermissionsWithValues().keySet(), builder);
    }

    /**
     * Node names are the keys of the manager's bypass permission map, not the ranks' own
     * permissions.
     */
    public static CompletableFuture<Suggestions> listNodesInConfig(SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(SPBLAPI.manager().getPermissionManager().getAllByPassPermissions().keySet(), builder);
    }

    public static CompletableFuture<Suggestions> listNodesCountInConfig(SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(SPBLAPI.manager().getPermissionManager().getAllCountByPassPermissions().keySet(), builder);
    }

    public static CompletableFuture<Suggestions> listNodesNotCountInConfig(SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(SPBLAPI.manager().getPermissionManager().getAllNotCountByPassPermissions().keySet(), builder);
    }

    public static CompletableFuture<Suggestions> listValuesInConfig(final SuggestionsBuilder builder) {
        List<String> values = SPBLAPI.manager().getPermissionManager().getAllByPassPermissions().values().stream().map(PermissionValue::toString).toList();
        List<String> suggestions = new ArrayList<>();
        // Drops repeats while keeping first-seen order, since several nodes can share a value: for
        // values true, 5, true the list becomes true, 5. The count and not-count methods below do
        // the same.
        values.forEach(value -> {
            if(suggestions.contains(value))
                return;
            suggestions.add(value);
        });
        return SharedSuggestionProvider.suggest(suggestions, builder);
    }

    public static CompletableFuture<Suggestions> listCountValuesInConfig(final SuggestionsBuilder builder) {
        List<String> values = SPBLAPI.manager().getPermissionManager().getAllCountByPassPermissions().values().stream().map(PermissionValue::toString).toList();
        List<String> suggestions = new ArrayList<>();
        values.forEach(value -> {
            if(suggestions.contains(value))
                return;
            suggestions.add(value);
        });
        return SharedSuggestionProvider.suggest(suggestions, builder);
    }

    public static CompletableFuture<Suggestions> listNotCountValuesInConfig(final SuggestionsBuilder builder) {
        List<String> values = SPBLAPI.manager().getPermissionManager().getAllNotCountByPassPermissions().values().stream().map(PermissionValue::toString).toList();
        List<String> suggestions = new ArrayList<>();
        values.forEach(value -> {
            if (suggestions.contains(value))
                return;
            suggestions.add(value);
        });
        return SharedSuggestionProvider.suggest(suggestions, builder);
    }

    public static Map<String, List<String>> getPermissionsWithValues() {
        RankManager manager = FTBRanksAPI.manager();
        List<Rank> allRanks = new LinkedList<>(manager.getAllRanks());
        Map<String, List<String>> allPermissions = new LinkedHashMap<>();
        // For each rank and each of its nodes, a value with a string form is appended under that
        // node; ranks setting the same node add one entry each, repeats kept, and the
        // LinkedHashMap keeps first-seen node order. Example: rank A sets x to 3 and rank B sets x
        // to 5, giving {x: [3, 5]}; a node with no string form gets no key.
        allRanks.forEach(rank -> rank.getPermissions().forEach(permission -> rank.getPermission(permission).asString().ifPresent(value -> allPermissions.computeIfAbsent(permission, values -> new LinkedList<>()).add(value))));
        return allPermissions;
    }

    public static Map<String, List<String>> getPermissionsWithValuesInConfig(boolean count) {
        // true reads the count-bypass ranks, false the not-count ones; the flattening below is
        // then the same as in getPermissionsWithValues.
        List<Rank> allRanks = count ? SPBLAPI.manager().getRankManager().getAllCountByPassRanks() : SPBLAPI.manager().getRankManager().getAllNotCountByPassRanks();
        Map<String, List<String>> allPermissions = new LinkedHashMap<>();
        allRanks.forEach(rank -> rank.getPermissions().forEach(permission -> rank.getPermission(permission).asString().ifPresent(value -> allPermissions.computeIfAbsent(permission, values -> new LinkedList<>()).add(value))));
        return allPermissions;
    }
}
