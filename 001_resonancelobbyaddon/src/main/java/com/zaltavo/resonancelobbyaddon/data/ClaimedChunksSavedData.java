package com.zaltavo.resonancelobbyaddon.data;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent registre des chunks claimés pour un niveau.
 * On stocke juste un set de {@code ChunkPos.toLong()} — comparaison et sync client
 * sont peu coûteux et le volume reste négligeable.
 */
public class ClaimedChunksSavedData extends SavedData {

    /**
     * Storage key in the level's data storage; changing it orphans every claim already saved under
     * the old name.
     */
    private static final String KEY = "resonancelobbyaddon_claimed_chunks";

    /**
     * Each entry is ChunkPos.toLong(), so two positions are equal exactly when their x and z
     * match.
     */
    private final Set<Long> claimed = new HashSet<>();

    /**
     * One instance per level: claims in one dimension never apply to another.
     */
    public static ClaimedChunksSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(ClaimedChunksSavedData::new, ClaimedChunksSavedData::load),
                KEY);
    }

    public boolean isClaimed(ChunkPos pos) {
        return claimed.contains(pos.toLong());
    }

    /** @return {@code true} si le chunk vient d'être ajouté (pas déjà présent). */
    public boolean claim(ChunkPos pos) {
        // Marks dirty only on a real change, so re-claiming a claimed chunk triggers no save.
        boolean added = claimed.add(pos.toLong());
        if (added) setDirty();
        return added;
    }

    /** @return {@code true} si le chunk vient d'être retiré. */
    public boolean unclaim(ChunkPos pos) {
        boolean removed = claimed.remove(pos.toLong());
        if (removed) setDirty();
        return removed;
    }

    /**
     * Read-only view backed by the live set; later claims show through it, so copy before
     * iterating across ticks.
     */
    public Set<Long> all() {
        return Collections.unmodifiableSet(claimed);
    }

    public int size() {
        return claimed.size();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Written as one long array; an empty set saves an empty array, which load reads back as
        // no claims.
        long[] arr = new long[claimed.size()];
        int i = 0;
        for (long v : claimed) arr[i++] = v;
        tag.put("chunks", new LongArrayTag(arr));
        return tag;
    }

    public static ClaimedChunksSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ClaimedChunksSavedData data = new ClaimedChunksSavedData();
        // A tag without "chunks" yields an empty registry instead of failing.
        if (tag.contains("chunks")) {
            for (long v : tag.getLongArray("chunks")) {
                data.claimed.add(v);
            }
        }
        return data;
    }
}
