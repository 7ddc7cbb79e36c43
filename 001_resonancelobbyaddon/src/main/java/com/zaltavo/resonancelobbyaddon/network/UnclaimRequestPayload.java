/*
 * A client-to-server request to unclaim a single chunk, encoded as just one 8-byte packed chunk
 * position. ModNetwork.handleUnclaim receives it, checks the sender's held item and distance, and
 * only then calls the unclaim logic.
 */
package com.zaltavo.resonancelobbyaddon.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C2S: client asks server to unclaim a chunk.
 * Server re-validates the held item and proximity before unclaiming.
 */
public record UnclaimRequestPayload(long chunkLongPos) implements CustomPacketPayload {

    /**
     * The id ModNetwork.register uses to bind this payload to its codec and server handler.
     */
    public static final Type<UnclaimRequestPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("resonancelobbyaddon", "unclaim_request"));

    /**
     * No dimension is encoded, so the receiver has to resolve the position against the sender's
     * current level.
     */
    public static final StreamCodec<FriendlyByteBuf, UnclaimRequestPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> buf.writeLong(msg.chunkLongPos),
                    buf -> new UnclaimRequestPayload(buf.readLong())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
