/*
 * Supplies command tab-completion lists for ranks, permission nodes and permission values. Some
 * lists are taken from every rank known to FTB Ranks, and the others from the bypass ranks and
 * permissions stored in the mod's manager. Each method reads the current data at call time and
 * hands a stream or collection of strings to SharedSuggestionProvider.suggest, which filters it
 * against the builder's partially typed input. Value lists for a node are built by
 * getAllPermissions, which groups string values by node name across a list of ranks.
 */
package es.mitaren.serverplayerbypasslimit.utils;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.PermissionValue;
import dev.ftb.mods.ftbranks.api.Rank;

import es.mitaren.serverplayerbypasslimit.api.SPBLAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;

import org.jetbrains.annotations.NotNull;

public abstract class SPBLSuggestions {
  /**
   * Suggests rank ids from every rank FTB Ranks knows, whether or not it is configured for bypass.
   */
  public static CompletableFuture<Suggestions> suggestRanks(final SuggestionsBuilder builder) {
    return SharedSuggestionProvider.suggest(FTBRanksAPI.manager().getAllRanks().stream().map(Rank::getId), builder);
  }

  /**
   * The three rank suggesters differ only in which set the rank manager returns: all bypass ranks,
   * only counted ones, or only uncounted ones.
   */
  public static CompletableFuture<Suggestions> suggestRanksInConfig(final SuggestionsBuilder builder) {
    return SharedSuggestionProvider.suggest(SPBLAPI.manager().getRankManager().getAllByPass().stream().map(Rank::getId), builder);
  }

  public static CompletableFuture<Suggestions> suggestCountRanksInConfig(final SuggestionsBuilder builder) {
    return SharedSuggestionProvider.suggest(SPBLAPI.manager().getRankManager().getAllCountByPass().stream().map(Rank::getId), builder);
  }

  public static CompletableFuture<Suggestions> suggestNotCountRanksInConfig(final SuggestionsBuilder builder) {
    return SharedSuggestionProvider.suggest(SPBLAPI.manager().getRankManager().getAllNotCountByPass().stream().map(Rank::getId), builder);
  }

  /**
   * Offers every string value that any rank gives the named node, with repeats kept.
   */
  public static CompletableFuture<Suggestions> listValuesByPermission(final SuggestionsBuilder builder, final String permission) {
    // The map is rebuilt by each call to getPermissionsWithValues. A node that no rank gives a
    // string value is absent from it, so the lookup yields null and an empty suggestion list is
    // returned instead.
    if(SPBLSuggestions.getPermissionsWithValues().get(permission) == null) return SharedSuggestionProvider.suggest(List.of(), builder);
    return SharedSuggestionProvider.suggest(SPBLSuggestions.getPermissionsWithValues().get(permission), builder);
  }

  public static CompletableFuture<Suggestions> listCountValuesByPermission(final SuggestionsBuilder builder, final String permission) {
    // The true argument selects counted bypass ranks, and false on the next method selects
    // uncounted ones.
    if(SPBLSuggestions.getPermissionsWithValuesInConfig(true).get(permission) == null) return SharedSuggestionProvider.suggest(List.of(), builder);
    return SharedSuggestionProvider.suggest(SPBLSuggestions.getPermissionsWithValuesInConfig(true).get(permission), builder);
  }

  public static CompletableFuture<Suggestions> listNotCountValuesByPermission(final SuggestionsBuilder builder, final String permission) {
    if(SPBLSuggestions.getPermissionsWithValuesInConfig(false).get(permission) == null) return SharedSuggestionProvider.suggest(List.of(), builder);
    return SharedSuggestionProvider.suggest(SPBLSuggestions.getPermissionsWithValuesInConfig(false).get(permission), builder);
  }

  /**
   * Node names come from the keys of the all-ranks map, so only nodes with at least one string
   * value appear.
   */
  public static CompletableFuture<Suggestions> listNodes(final SuggestionsBuilder builder) {
    return SharedSuggestionProvider.suggest(getPermissionsWithValues().keySet(), builder);
  }

  /**
   * Node names here come straight from the permission manager's map keys, not from rank data.
   */
  public static CompletableFuture<Suggestions> listNodesInConfig(final SuggestionsBuilder builder) {
    return SharedSuggestionProvider.suggest(SPBLAPI.manager().getPermissionManager().getAllByPass().keySet(), builder);
  }

  public static CompletableFuture<Suggestions> listNodesCountInConfig(final SuggestionsBuilder builder) {
    return SharedSuggestionProvider.suggest(SPBLAPI.manager().getPermissionManager().getAllCountByPass().keySet(), builder);
  }

  public static CompletableFuture<Suggestions> listNodesNotCountInConfig(final SuggestionsBuilder builder) {
    return SharedSuggestionProvider.suggest(SPBLAPI.manager().getPermissionManager().getAllNotCountByPass().keySet(), builder);
  }

  public static CompletableFuture<Suggestions> listValuesInConfig(final SuggestionsBuilder builder) {
    final List<String> values = SPBLAPI.manager().getPermissionManager().getAllByPass().values().stream().map(PermissionValue::toString).toList();
    final List<String> suggestions = new ArrayList<>();
    values.forEach(value -> {
      // Drops repeats while keeping first-seen order. For example, values "true", "true", "5"
      // become "true", "5".
      if(suggestions.contains(value)) return;
      suggestions.add(value);
    });
    return SharedSuggestionProvider.suggest(suggestions, builder);
  }

  public static CompletableFuture<Suggestions> listCountValuesInConfig(final SuggestionsBuilder builder) {
    final List<String> values = SPBLAPI.manager().getPermissionManager().getAllCountByPass().values().stream().map(PermissionValue::toString).toList();
    final List<String> suggestions = new ArrayList<>();
    values.forEach(value -> {
      if(suggestions.contains(value)) return;
      suggestions.add(value);
    });
    return SharedSuggestionProvider.suggest(suggestions, builder);
  }

  public static CompletableFuture<Suggestions> listNotCountValuesInConfig(final SuggestionsBuilder builder) {
    final List<String> values = SPBLAPI.manager().getPermissionManager().getAllNotCountByPass().values().stream().map(PermissionValue::toString).toList();
    final List<String> suggestions = new ArrayList<>();
    values.forEach(value -> {
      if(suggestions.contains(value)) return;
      suggestions.add(value);
    });
    return SharedSuggestionProvider.suggest(suggestions, builder);
  }

  public static Map<String, List<String>> getPermissionsWithValues() {
    final List<Rank> allRanks = new LinkedList<>(FTBRanksAPI.manager().getAllRanks());
    return getAllPermissions(allRanks);
  }

  /**
   * The count flag picks between the counted and uncounted bypass rank lists, and the result is
   * grouped the same way as for all ranks.
   */
  public static Map<String, List<String>> getPermissionsWithValuesInConfig(final boolean count) {
    return getAllPermissions(count ? SPBLAPI.manager().getRankManager().getAllCountByPass() : SPBLAPI.manager().getRankManager().getAllNotCountByPass());
  }

  private static @NotNull Map<String, List<String>> getAllPermissions(final List<Rank> allRanks) {
    final Map<String, List<String>> allPermissions = new LinkedHashMap<>();
    // For each rank and each node name it lists, the value is appended under that node only when
    // asString is present. Example: rank A sets x to "true" and rank B sets x to "false", giving
    // {x: [true, false]}. The LinkedHashMap keeps nodes in the order they are first seen.
    allRanks.forEach(rank -> rank.getPermissions().forEach(permission -> rank.getPermission(permission).asString().ifPresent(value -> allPermissions.computeIfAbsent(permission, ignored -> new LinkedList<>()).add(value))));
    return allPermissions;
  }
}
