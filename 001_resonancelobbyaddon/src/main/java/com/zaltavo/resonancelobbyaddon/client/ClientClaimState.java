/*
 * Holds the client's copy of claimed chunk keys, one set per dimension, in one shared instance.
 * Every method synchronizes on that instance, and forDimension hands out a copy so callers can
 * iterate without holding the lock.
 */
package com.zaltavo.resonancelobbyaddon.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Client-side mirror of the server's claimed chunks, kept per dimension.
 */
public final class ClientClaimState {

    private static final ClientClaimState INSTANCE = new ClientClaimState();
    /**
     * Values are chunk keys in ChunkPos.toLong form, matching isClaimed's lookup.
     */
    private final Map<ResourceKey<Level>, Set<Long>> perDim = new HashMap<>();

    public static ClientClaimState get() { return INSTANCE; }

    /**
     * Stores a copy, so later changes to the caller's set are not reflected here.
     */
    public synchronized void replaceAll(ResourceKey<Level> dim, Set<Long> chunks) {
        perDim.put(dim, new HashSet<>(chunks));
    }

    public synchronized void add(ResourceKey<Level> dim, long chunkLong) {
        perDim.computeIfAbsent(dim, k -> new HashSet<>()).add(chunkLong);
    }

    public synchronized void remove(ResourceKey<Level> dim, long chunkLong) {
        Set<Long> set = perDim.get(dim);
        // Removing from a dimension with no entry does nothing.
        if (set != null) set.remove(chunkLong);
    }

    public synchronized boolean isClaimed(ResourceKey<Level> dim, ChunkPos pos) {
        Set<Long> set = perDim.get(dim);
        return set != null && set.contains(pos.toLong());
    }

    public synchronized Set<Long> forDimension(ResourceKey<Level> dim) {
        Set<Long> set = perDim.get(dim);
        // Returns an unmodifiable copy, or an empty set for a dimension with no entry.
        return set == null ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet<>(set));
    }

    public synchronized void clear() { perDim.clear(); }
}
