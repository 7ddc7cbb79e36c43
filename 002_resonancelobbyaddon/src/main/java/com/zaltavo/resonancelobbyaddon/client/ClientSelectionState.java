package com.zaltavo.resonancelobbyaddon.client;

import net.minecraft.core.BlockPos;

/**
 * État client de la sélection du claimer.
 * Shift + clic droit avec l'item claimer remplit cette paire de positions,
 * le clic droit seul la valide.
 */
public final class ClientSelectionState {

    private static final ClientSelectionState INSTANCE = new ClientSelectionState();

    public static ClientSelectionState get() { return INSTANCE; }

    private BlockPos pos1;
    private BlockPos pos2;

    public synchronized BlockPos pos1() { return pos1; }
    public synchronized BlockPos pos2() { return pos2; }

    /**
     * hasAny and hasBoth each read both fields under one lock, so callers see a consistent pair.
     */
    public synchronized boolean hasAny() { return pos1 != null || pos2 != null; }
    public synchronized boolean hasBoth() { return pos1 != null && pos2 != null; }

    /** 1) pos1  2) pos2  3) reset + pos1 */
    public synchronized void addCorner(BlockPos pos) {
        // The corners cycle: the first call sets pos1, the second sets pos2, and a third restarts
        // with a new pos1. synchronized keeps this check-and-set atomic with the readers.
        if (pos1 == null) pos1 = pos;
        else if (pos2 == null) pos2 = pos;
        else { pos1 = pos; pos2 = null; }
    }

    public synchronized void clear() { pos1 = null; pos2 = null; }
}
