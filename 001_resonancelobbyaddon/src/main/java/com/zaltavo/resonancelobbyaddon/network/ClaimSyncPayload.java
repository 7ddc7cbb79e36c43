/*
 * Carries a full snapshot of one dimension's claimed chunks from server to client:
 * ModNetwork.sendFullSyncTo fills it from the level's saved claim data, and ModNetwork.handleSync
 * hands the dimension and set to ClientClaimState.replaceAll. The codec writes the dimension key,
 * then the entry count, then each packed chunk position, and reads them back in that same order.
 */
package com.zaltavo.resonancelobbyaddon.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * S2C full-state snapshot.
 *
 * @param dimension the dimension the snapshot belongs to
 * @param chunks    set of {@code ChunkPos.toLong()} encoded positions in that dim
 */
public record ClaimSyncPayload(ResourceKey<Level> dimension, Set<Long> chunks) implements CustomPacketPayload {

    /**
     * The id under which ModNetwork.register binds this payload to its codec and client handler;
     * both sides must register the same id for the packet to be recognised.
     */
    public static final Type<ClaimSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("resonancelobbyaddon", "claim_sync"));

    public static final StreamCodec<FriendlyByteBuf, ClaimSyncPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> {
                        buf.writeResourceKey(msg.dimension);
                        // The count is a VarInt, so a set of up to 127 chunks costs one byte for
                        // its size; the decoder depends on this count to know how many longs
                        // follow.
                        buf.writeVarInt(msg.chunks.size());
                        for (long l : msg.chunks) buf.writeLong(l);
                    },
                    buf -> {
                        ResourceKey<Level> dim = buf.readResourceKey(Registries.DIMENSION);
                        int n = buf.readVarInt();
                        // The count read from the buffer only pre-sizes the set; any duplicate
                        // longs would collapse into one entry.
                        Set<Long> set = new HashSet<>(n);
                        for (int i = 0; i < n; i++) set.add(buf.readLong());
                        return new ClaimSyncPayload(dim, set);
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
