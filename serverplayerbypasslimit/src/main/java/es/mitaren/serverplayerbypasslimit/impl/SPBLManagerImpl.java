/*
 * Keeps a server's player-limit bypass settings: three flags, three rank lists and three
 * permission maps, each group stored in its own SNBT file under the world's serverconfig folder.
 * load creates that folder, then reload reads the config, rank and permission files in that order.
 * A missing file is copied from the global config directory, or otherwise written from the
 * in-memory values. Every markDirty call records a section in shouldSave and type and writes it at
 * once through saveNow. byPassUser and sizeOfBypass compare each player's FTB Ranks ranks against
 * the loaded lists and maps.
 */
package es.mitaren.serverplayerbypasslimit.impl;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftblibrary.snbt.SNBT;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import dev.ftb.mods.ftblibrary.snbt.config.ConfigUtil;
import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.PermissionValue;
import dev.ftb.mods.ftbranks.api.Rank;

import es.mitaren.serverplayerbypasslimit.ServerPlayerBypassLimit;
import es.mitaren.serverplayerbypasslimit.api.PermissionManager;
import es.mitaren.serverplayerbypasslimit.api.RankManager;
import es.mitaren.serverplayerbypasslimit.api.SPBLManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

public class SPBLManagerImpl implements SPBLManager {
  /**
   * Resolved against the running world's folder in the constructor, so each world keeps its own
   * three files.
   */
  private static final LevelResource FOLDER_NAME = new LevelResource("serverconfig/serverplayerbypasslimit");
  /**
   * The three DEFAULT_* paths sit in the global config directory and are only read as copy sources
   * when a per-world file does not exist yet.
   */
  private static final Path DEFAULT_CONFIG_FILE = ConfigUtil.DEFAULT_CONFIG_DIR.resolve("serverplayerbypasslimit").resolve("spbl.snbt");
  private static final Path DEFAULT_RANKS_FILE = ConfigUtil.DEFAULT_CONFIG_DIR.resolve("serverplayerbypasslimit").resolve("ranks.snbt");
  private static final Path DEFAULT_PERMISSIONS_FILE = ConfigUtil.DEFAULT_CONFIG_DIR.resolve("serverplayerbypasslimit").resolve("permissions.snbt");

  private final MinecraftServer server;
  private final Path directory;
  private final Path file;
  private final Path ranksFile;
  private final Path permissionsFile;


  private static final String RANKS_KEY = "ranks";
  private static final String RANKS_COUNT_KEY = "count_ranks";
  private static final String RANKS_NOT_COUNT_KEY = "not_count_ranks";

  /**
   * Filled by reload from rank ids that FTB Ranks can resolve. An id that no longer matches a rank
   * is left out, so the next rank save writes only the resolved ids.
   */
  protected List<Rank> byPassRanks = new LinkedList<>();
  protected List<Rank> byPassCountRanks = new LinkedList<>();
  protected List<Rank> byPassNotCountRanks = new LinkedList<>();


  private static final String PERMISSIONS_KEY = "permissions";
  private static final String PERMISSIONS_COUNT_KEY = "count_permissions";
  private static final String PERMISSIONS_NOT_COUNT_KEY = "not_count_permissions";

  /**
   * Maps a permission node to the value a player's rank must hold for it. Keys are unique, so a
   * node listed twice in the file keeps only the last parsed value.
   */
  protected Map<String, PermissionValue> byPassPermissions = new ConcurrentHashMap<>();
  protected Map<String, PermissionValue> byPassCountPermissions = new ConcurrentHashMap<>();
  protected Map<String, PermissionValue> byPassNotCountPermissions = new ConcurrentHashMap<>();

  private static final String RANKS_WHITELIST_KEY = "ranks_whitelist";

  /**
   * The initializers only apply until the config is read. A config file missing one of these keys
   * sets that flag to false, not true.
   */
  protected boolean ranksWhitelist = true;

  private static final String PERMISSIONS_WHITELIST_KEY = "permissions_whitelist";

  protected boolean permissionsWhitelist = true;

  private static final String SHOULD_COUNT_KEY = "should_count";

  protected boolean shouldCount = true;


  private final RankManager rankManager;
  private final PermissionManager permissionManager;

  /**
   * Names the single section saveNow will write. It is null whenever shouldSave is false.
   */
  private SPBLManager.Type type;

  private boolean shouldSave;

  public SPBLManagerImpl(MinecraftServer server) {
    this.server = server;
    this.rankManager = new RankManagerImpl(this);
    this.permissionManager = new PermissionManagerImpl(this);
    this.directory = server.getWorldPath(FOLDER_NAME);
    this.file = this.directory.resolve("spbl.snbt");
    this.ranksFile = this.directory.resolve("ranks.snbt");
    this.permissionsFile = this.directory.resolve("permissions.snbt");
  }

  @Override
  public void markDirty(Type type) {
    this.shouldSave = true;
    this.type = type;
    saveNow();
  }

  @Override
  public void markDirty() {
    markConfigDirty();
    markRankDirty();
    markPermissionDirty();
  }

  @Override
  public void markRankDirty() {
    markDirty(Type.RANK);
  }

  @Override
  public void markPermissionDirty() {
    markDirty(Type.PERMISSION);
  }

  @Override
  public void markConfigDirty() {
    markDirty(Type.CONFIG);
  }

  /**
   * With no per-world or default file, the current field values are saved. The initial config then
   * holds all three flags true.
   */
  private void createDefaultConfig() {
    markDirty(Type.CONFIG);
  }

  private void createDefaultRanks() {
    markDirty(Type.RANK);
  }

  private void createDefaultPermissions() {
    markDirty(Type.PERMISSION);
  }

  @Override
  public void reload() throws Exception {
    reload(Type.CONFIG);
    reload(Type.RANK);
    reload(Type.PERMISSION);
  }

  private void reload(Type type) throws Exception {
    // Clears any pending save so a default file created below is the only write triggered during
    // the reload.
    this.shouldSave = false;

    if (Files.notExists(this.file)) {
      // Files.copy throws if the target directory is missing, so load must create the directory
      // before this runs.
      if (Files.exists(DEFAULT_CONFIG_FILE))
        Files.copy(DEFAULT_CONFIG_FILE, this.file);
      else
        createDefaultConfig();
    }

    if (Files.notExists(this.ranksFile)) {
      if (Files.exists(DEFAULT_RANKS_FILE))
        Files.copy(DEFAULT_RANKS_FILE, this.ranksFile);
      else
        createDefaultRanks();
    }

    if (Files.notExists(this.permissionsFile)) {
      if (Files.exists(DEFAULT_PERMISSIONS_FILE))
        Files.copy(DEFAULT_PERMISSIONS_FILE, this.permissionsFile);
      else
        createDefaultPermissions();
    }

    // Arrow cases do not fall through, so each call parses only the file named by type.
    switch (type) {
      case CONFIG -> {
        SNBTCompoundTag compoundTag = SNBT.read(this.file);
        if (compoundTag != null) {
          // Each flag is true only when its key exists and is true. For example, a file holding
          // only should_count:true leaves both whitelist flags false.
          shouldCount = compoundTag.contains(SHOULD_COUNT_KEY) && compoundTag.getBoolean(SHOULD_COUNT_KEY);
          ranksWhitelist = compoundTag.contains(RANKS_WHITELIST_KEY) && compoundTag.getBoolean(RANKS_WHITELIST_KEY);
          permissionsWhitelist = compoundTag.contains(PERMISSIONS_WHITELIST_KEY) && compoundTag.getBoolean(PERMISSIONS_WHITELIST_KEY);
        }
      }
      case RANK -> {
        SNBTCompoundTag compoundTag = SNBT.read(this.ranksFile);
        // Results are built in fresh lists and swapped in at the end, so the fields are never left
        // half-filled if a lookup throws.
        List<Rank> tempRanks = new LinkedList<>();
        List<Rank> tempCountRanks = new LinkedList<>();
        List<Rank> tempNotCountRanks = new LinkedList<>();

        if (compoundTag != null) {
          // A key holding something other than a list is ignored, which leaves that list empty.
          if (compoundTag.contains(RANKS_KEY, Tag.TAG_LIST)) {
            List<StringTag> ranksIds = compoundTag.getList(RANKS_KEY, StringTag.class);
            ranksIds.forEach(id -> FTBRanksAPI.manager().getRank(id.getAsString()).ifPresent(tempRanks::add));
          }
          if (compoundTag.contains(RANKS_COUNT_KEY, Tag.TAG_LIST)) {
            List<StringTag> ranksIds = compoundTag.getList(RANKS_COUNT_KEY, StringTag.class);
            ranksIds.forEach(id -> FTBRanksAPI.manager().getRank(id.getAsString()).ifPresent(tempCountRanks::add));
          }
          if (compoundTag.contains(RANKS_NOT_COUNT_KEY, Tag.TAG_LIST)) {
            List<StringTag> ranksIds = compoundTag.getList(RANKS_NOT_COUNT_KEY, StringTag.class);
            ranksIds.forEach(id -> FTBRanksAPI.manager().getRank(id.getAsString()).ifPresent(tempNotCountRanks::add));
          }
        }

        this.byPassRanks = tempRanks;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassRanks", byPassRanks.size());
        this.byPassCountRanks = tempCountRanks;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassCountRanks", byPassCountRanks.size());
        this.byPassNotCountRanks = tempNotCountRanks;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassNotCountRanks", byPassNotCountRanks.size());
      }
      case PERMISSION -> {
        SNBTCompoundTag compoundTag = SNBT.read(this.permissionsFile);
        Map<String, PermissionValue> tempPermissions = new HashMap<>();
        Map<String, PermissionValue> tempCountPermissions = new HashMap<>();
        Map<String, PermissionValue> tempNotCountPermissions = new HashMap<>();

        if (compoundTag != null) {
          if (compoundTag.contains(PERMISSIONS_KEY, Tag.TAG_LIST)) {
            // Each list entry is a compound whose every key is a permission node and whose string
            // is parsed by FTB Ranks. Strings that parse to null are dropped. For example, {"a.b":
            // "true"} adds one entry for a.b.
            List<SNBTCompoundTag> permissionsTags = compoundTag.getList(PERMISSIONS_KEY, SNBTCompoundTag.class);
            permissionsTags.forEach(tag -> tag.getAllKeys().forEach(key -> {
              PermissionValue perm = FTBRanksAPI.getInstance().parsePermissionValue(tag.getString(key));
              if (perm != null)
                tempPermissions.put(key, perm);
            }));
          }
          if (compoundTag.contains(PERMISSIONS_COUNT_KEY, Tag.TAG_LIST)) {
            List<SNBTCompoundTag> permissionsTags = compoundTag.getList(PERMISSIONS_COUNT_KEY, SNBTCompoundTag.class);
            permissionsTags.forEach(tag -> tag.getAllKeys().forEach(key -> {
              PermissionValue perm = FTBRanksAPI.getInstance().parsePermissionValue(tag.getString(key));
              if (perm != null)
                tempCountPermissions.put(key, perm);
            }));
          }
          if (compoundTag.contains(PERMISSIONS_NOT_COUNT_KEY, Tag.TAG_LIST)) {
            List<SNBTCompoundTag> permissionsTags = compoundTag.getList(PERMISSIONS_NOT_COUNT_KEY, SNBTCompoundTag.class);
            permissionsTags.forEach(tag -> tag.getAllKeys().forEach(key -> {
              PermissionValue perm = FTBRanksAPI.getInstance().parsePermissionValue(tag.getString(key));
              if (perm != null)
                tempNotCountPermissions.put(key, perm);
            }));
          }
        }

        this.byPassPermissions = tempPermissions;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassPermissions", byPassPermissions.size());
        this.byPassCountPermissions = tempCountPermissions;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassCountPermissions", byPassCountPermissions.size());
        this.byPassNotCountPermissions = tempNotCountPermissions;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassNotCountPermissions", byPassNotCountPermissions.size());
      }
    }
  }

  @Override
  public void load() throws Exception {
    // Creates the world config folder first so the file copies and writes in reload have a target.
    if (Files.notExists(this.directory)) Files.createDirectories(this.directory);
    this.reload();
  }

  @Override
  public void saveNow() {
    // Without a pending mark this does nothing, which also keeps the switch away from a null type.
    if (shouldSave) {
      switch (type) {
        case CONFIG -> {
          SNBTCompoundTag tag = new SNBTCompoundTag();
          tag.putBoolean(SHOULD_COUNT_KEY, shouldCount);
          tag.putBoolean(RANKS_WHITELIST_KEY, ranksWhitelist);
          tag.putBoolean(PERMISSIONS_WHITELIST_KEY, permissionsWhitelist);
          if (!SNBT.write(this.file, tag))
            ServerPlayerBypassLimit.LOGGER.warn("Failed to save spbl.snbt!");
        }
        case RANK -> {
          SNBTCompoundTag tag = new SNBTCompoundTag();
          ListTag ranks = new ListTag();
          // Ranks are stored by id only, and reload looks each id up again through FTB Ranks.
          byPassRanks.forEach(rank -> ranks.add(StringTag.valueOf(rank.getId())));
          tag.put(RANKS_KEY, ranks);
          ListTag countRanks = new ListTag();
          byPassCountRanks.forEach(rank -> countRanks.add(StringTag.valueOf(rank.getId())));
          tag.put(RANKS_COUNT_KEY, countRanks);
          ListTag notCountRanks = new ListTag();
          byPassNotCountRanks.forEach(rank -> notCountRanks.add(StringTag.valueOf(rank.getId())));
          tag.put(RANKS_NOT_COUNT_KEY, notCountRanks);
          if (!SNBT.write(this.ranksFile, tag))
            ServerPlayerBypassLimit.LOGGER.warn("Failed to save ranks.snbt!");
        }
        case PERMISSION -> {
          SNBTCompoundTag tag = new SNBTCompoundTag();
          ListTag permissions = new ListTag();
          byPassPermissions.forEach((id, value) -> {
            // Each permission becomes its own one-key compound, with the value written through
            // toString. This matches the per-entry layout that reload parses back.
            SNBTCompoundTag nbt = new SNBTCompoundTag();
            nbt.putString(id, value.toString());
            permissions.add(nbt);
          });
          tag.put(PERMISSIONS_KEY, permissions);
          ListTag countPermissions = new ListTag();
          byPassCountPermissions.forEach((id, value) -> {
            SNBTCompoundTag nbt = new SNBTCompoundTag();
            nbt.putString(id, value.toString());
            countPermissions.add(nbt);
          });
          tag.put(PERMISSIONS_COUNT_KEY, countPermissions);
          ListTag notCountPermissions = new ListTag();
          byPassNotCountPermissions.forEach((id, value) -> {
            SNBTCompoundTag nbt = new SNBTCompoundTag();
            nbt.putString(id, value.toString());
            notCountPermissions.add(nbt);
          });
          tag.put(PERMISSIONS_NOT_COUNT_KEY, notCountPermissions);
          if (!SNBT.write(this.permissionsFile, tag))
            ServerPlayerBypassLimit.LOGGER.warn("Failed to save permissions.snbt!");
        }
      }
      // Clearing both fields makes a repeated saveNow call a no-op until the next markDirty.
      shouldSave = false;
      type = null;
    }
  }

  @Override
  public boolean shouldCount() {
    return shouldCount;
  }

  @Override
  public void shouldCount(boolean shouldCount) {
    // The new value is written to spbl.snbt at once.
    this.shouldCount = shouldCount;
    markConfigDirty();
  }

  @Override
  public boolean byPassUser(GameProfile gameProfile, AtomicBoolean byPass) {
    byPassRanks.forEach(rank -> byPass.set(byPass.get() || FTBRanksAPI.manager().getAddedRanks(gameProfile).contains(rank)));
    byPassPermissions.forEach((permission, value) -> FTBRanksAPI.manager().getAddedRanks(gameProfile)
        .forEach(rank -> byPass.set(byPass.get() || rank.getPermission(permission).equals(value))));
    return byPass.get();
  }

  @Override
  public int sizeOfBypass(List<ServerPlayer> players) {
    AtomicInteger bypasses = new AtomicInteger(0);
    players.stream().map(Player::getGameProfile).forEach(profile -> {
      AtomicBoolean byPass = new AtomicBoolean(false);
      // When either ranksWhitelist or shouldCount is true, the bypass ranks are checked minus
      // those also listed as counting ranks. Otherwise only the not-count ranks are checked.
      if (ranksWhitelist || shouldCount)
        byPassRanks.stream()
            .filter(rank -> !byPassCountRanks.contains(rank))
            .forEach(rank -> {
              // FTB Ranks is asked for the player's added ranks again for every configured rank.
              if (FTBRanksAPI.manager().getAddedRanks(profile).contains(rank))
                byPass.set(true);
            });
      else
        byPassNotCountRanks.forEach(rank -> {
          if (FTBRanksAPI.manager().getAddedRanks(profile).contains(rank))
            byPass.set(true);
        });

      // Uses the same choice as for ranks, with permissionsWhitelist in place of ranksWhitelist.
      if (permissionsWhitelist || shouldCount)
        byPassPermissions.entrySet().stream()
            // skip entries that are also listed with the same value as counting permissions
            .filter(entry -> !Optional.ofNullable(byPassCountPermissions.get(entry.getKey())).map(entry.getValue()::equals).orElse(false))
            .forEach(entry -> {
              // A rank must define the node itself and hold an equal value. A value the rank does
              // not set directly does not match.
              if (FTBRanksAPI.manager().getAddedRanks(profile).stream()
                  .anyMatch(rank -> rank.getPermissions().contains(entry.getKey()) && rank.getPermission(entry.getKey()).equals(entry.getValue())))
                byPass.set(true);
            });
      else
        byPassNotCountPermissions.forEach((id, value) -> {
          if (FTBRanksAPI.manager().getAddedRanks(profile).stream()
              .anyMatch(rank -> rank.getPermissions().contains(id) && rank.getPermission(id).equals(value)))
            byPass.set(true);
        });
      // This is reached once per player, so repeated matches inside the two passes still add one.
      if (byPass.get()) bypasses.getAndIncrement();
    });
    return bypasses.get();
  }

  @Override
  public MinecraftServer getServer() {
    return server;
  }

  public Path getDirectory() {
    return directory;
  }

  public Path getFile() {
    return file;
  }

  public Path getRanksFile() {
    return ranksFile;
  }

  public Path getPermissionsFile() {
    return permissionsFile;
  }

  /**
   * The getters below return the live fields, not copies. A change made through them is saved only
   * after the matching markRankDirty, markPermissionDirty or markConfigDirty call, and the next
   * reload replaces the collection objects.
   */
  public List<Rank> getByPassRanks() {
    return byPassRanks;
  }

  public List<Rank> getByPassCountRanks() {
    return byPassCountRanks;
  }

  public List<Rank> getByPassNotCountRanks() {
    return byPassNotCountRanks;
  }

  public Map<String, PermissionValue> getByPassPermissions() {
    return byPassPermissions;
  }

  public Map<String, PermissionValue> getByPassCountPermissions() {
    return byPassCountPermissions;
  }

  public Map<String, PermissionValue> getByPassNotCountPermissions() {
    return byPassNotCountPermissions;
  }

  public boolean isRanksWhitelist() {
    return ranksWhitelist;
  }

  public boolean isPermissionsWhitelist() {
    return permissionsWhitelist;
  }

  public boolean isShouldCount() {
    return shouldCount;
  }

  @Override
  public RankManager getRankManager() {
    return rankManager;
  }

  @Override
  public PermissionManager getPermissionManager() {
    return permissionManager;
  }

  /**
   * Reads null outside a save, because saveNow resets type as soon as it writes.
   */
  public Type getType() {
    return type;
  }

  public boolean isShouldSave() {
    return shouldSave;
  }
}
