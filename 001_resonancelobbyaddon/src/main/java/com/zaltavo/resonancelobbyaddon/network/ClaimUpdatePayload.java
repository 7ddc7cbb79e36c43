/*
 * Carries a single claim change for one chunk in one dimension: ModNetwork.broadcastUpdate sends
 * it to each player in the level, and ModNetwork.handleUpdate adds the chunk to the client cache
 * when added is true or removes it when false. The wire layout is fixed: dimension key, an 8-byte
 * packed chunk position, then a one-byte flag.
 */
package com.zaltavo.resonancelobbyaddon.network;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * S2C incremental update broadcast to every player in the dimension on claim/unclaim.
 * Client applies the change to its local cache without re-syncing the whole set.
 */
public record ClaimUpdatePayload(ResourceKey<Level> dimension, long chunkLongPos, boolean added)
        implements CustomPacketPayload {

    public static final Type<ClaimUpdatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("resonancelobbyaddon", "claim_update"));

    public static final StreamCodec<FriendlyByteBuf, ClaimUpdatePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> {
                        // The write order must match the decoder's constructor arguments, which
                        // Java evaluates left to right, so the key, the long and the boolean are
                        // read back in exactly this order.
                        buf.writeResourceKey(msg.dimension);
                        buf.writeLong(msg.chunkLongPos);
                        buf.writeBoolean(msg.added);
                    },
                    buf -> new ClaimUpdatePayload(
                            buf.readResourceKey(Registries.DIMENSION),
                            buf.readLong(),
                            buf.readBoolean()
                    )
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
