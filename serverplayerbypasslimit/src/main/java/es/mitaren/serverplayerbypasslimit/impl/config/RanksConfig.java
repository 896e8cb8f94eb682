/*
 * Loads and stores three lists of FTB Ranks Rank objects under RANKS_KEY, RANKS_COUNT_KEY and
 * RANKS_NOT_COUNT_KEY for the RANK type. read turns each stored id into a Rank through the FTB
 * Ranks manager and assigns fresh LinkedLists to the inherited fields, while save writes each
 * rank's id back as a list of strings. The constructor passes a LinkedList supplier to the parent.
 */
package es.mitaren.serverplayerbypasslimit.impl.config;

import dev.ftb.mods.ftblibrary.snbt.SNBT;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.Rank;

import es.mitaren.serverplayerbypasslimit.ServerPlayerBypassLimit;
import es.mitaren.serverplayerbypasslimit.api.config.SPBLBypassConfig;
import es.mitaren.serverplayerbypasslimit.api.manager.SPBLManager;

import java.util.LinkedList;
import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;

public class RanksConfig extends SPBLBypassConfig<List<Rank>> {
    public RanksConfig(MinecraftServer server) {
        super(server, SPBLManager.Type.RANK, LinkedList::new);
    }

    @Override
    protected void read() {
        SNBTCompoundTag compoundTag = SNBT.read(getFile());
        // Fresh lists mean a missing or unreadable file leaves all three fields empty after read,
        // unlike GeneralConfig, which keeps its current values.
        List<Rank> tempRanks = new LinkedList<>();
        List<Rank> tempCountRanks = new LinkedList<>();
        List<Rank> tempNotCountRanks = new LinkedList<>();
        if(compoundTag != null) {
            if (compoundTag.contains(RANKS_KEY, Tag.TAG_LIST)) {
                List<StringTag> ranksIds = compoundTag.getList(RANKS_KEY, StringTag.class);
                // Ids with no matching rank are skipped, so such an id is gone from the file after
                // the next save; a repeated id gives a repeated list entry because a list, not a
                // set, is used.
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
        // Assignment happens only after all parsing, so an exception thrown earlier in read leaves
        // the previous lists in place.
        this.byPass = tempRanks;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassRanks", this.byPass.size());
        this.byPassCount = tempCountRanks;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassCountRanks", this.byPassCount.size());
        this.byPassNotCount = tempNotCountRanks;
        ServerPlayerBypassLimit.LOGGER.info("Loaded {} byPassNotCountRanks", this.byPassNotCount.size());
    }

    @Override
    protected void save() {
        SNBTCompoundTag tag = new SNBTCompoundTag();
        ListTag ranks = new ListTag();
        // Only the id is stored, and list order is kept on disk and restored on the next read.
        byPass.forEach(rank -> ranks.add(StringTag.valueOf(rank.getId())));
        tag.put(RANKS_KEY, ranks);
        ListTag countRanks = new ListTag();
        byPassCount.forEach(rank -> countRanks.add(StringTag.valueOf(rank.getId())));
        tag.put(RANKS_COUNT_KEY, countRanks);
        ListTag notCountRanks = new ListTag();
        byPassNotCount.forEach(rank -> notCountRanks.add(StringTag.valueOf(rank.getId())));
        tag.put(RANKS_NOT_COUNT_KEY, notCountRanks);
        // A failed write is only logged and the lists in memory are left as they were.
        if(!SNBT.write(getFile(), tag))
            ServerPlayerBypassLimit.LOGGER.warn("Failed to save {}!", getType().getSerializedName());
    }
}
