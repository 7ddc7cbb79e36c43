package com.zaltavo.resonancelobbyaddon.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries a region (rectangular area) claim or unclaim request from the client to the server.
 * The two corner block positions are sent as packed longs.
 */
public record RegionClaimPayload(long pos1Long, long pos2Long, boolean unclaim) implements CustomPacketPayload {

    /**
     * The namespace and path form the channel id and must be the same on client and server.
     */
    public static final CustomPacketPayload.Type<RegionClaimPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("resonancelobbyaddon", "region_claim"));

    /**
     * Field order in the writer must match the reader's order: two longs, then the boolean.
     */
    public static final StreamCodec<FriendlyByteBuf, RegionClaimPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> {
                        buf.writeLong(msg.pos1Long);
                        buf.writeLong(msg.pos2Long);
                        buf.writeBoolean(msg.unclaim);
                    },
                    buf -> new RegionClaimPayload(buf.readLong(), buf.readLong(), buf.readBoolean())
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
