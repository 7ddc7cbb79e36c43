package com.zaltavo.resonancelobbyaddon.network;

import com.zaltavo.resonancelobbyaddon.client.ClientClaimState;
import com.zaltavo.resonancelobbyaddon.data.ClaimedChunksSavedData;
import com.zaltavo.resonancelobbyaddon.item.ChunkClaimerItem;
import com.zaltavo.resonancelobbyaddon.item.ModItems;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetwork {
    /** Max squared chunk distance between the player and the chunk of an unclaim request. */
    private static final int MAX_ACTION_CHUNK_DIST_SQ = 8 * 8; // chunk units
    /**
     * Region-claim anti-spoof bound: max squared chunk distance between the player and
     * either corner of the requested region.
     */
    private static final int MAX_REGION_CORNER_CHUNK_DIST_SQ = 64 * 64;
    /** Hard cap on chunks affected per region packet to bound server-side work. */
    private static final int MAX_REGION_CHUNKS = 32 * 32;

    private ModNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Version "1" must match on both sides; optional() lets players without this mod still
        // connect.
        final PayloadRegistrar registrar = event.registrar("1").optional();
        registrar.playToClient(
                ClaimSyncPayload.TYPE,
                ClaimSyncPayload.STREAM_CODEC,
                ModNetwork::handleSync
        );
        registrar.playToClient(
                ClaimUpdatePayload.TYPE,
                ClaimUpdatePayload.STREAM_CODEC,
                ModNetwork::handleUpdate
        );
        registrar.playToServer(
                UnclaimRequestPayload.TYPE,
                UnclaimRequestPayload.STREAM_CODEC,
                ModNetwork::handleUnclaim
        );
        registrar.playToServer(
                RegionClaimPayload.TYPE,
                RegionClaimPayload.STREAM_CODEC,
                ModNetwork::handleRegionClaim
        );
    }

    private static void handleSync(ClaimSyncPayload msg, IPayloadContext ctx) {
        // Client state changes are deferred to the main thread, since payload handlers can run on
        // the network thread.
        ctx.enqueueWork(() -> ClientClaimState.get().replaceAll(msg.dimension(), msg.chunks()));
    }

    private static void handleUpdate(ClaimUpdatePayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (msg.added()) {
                ClientClaimState.get().add(msg.dimension(), msg.chunkLongPos());
            } else {
                ClientClaimState.get().remove(msg.dimension(), msg.chunkLongPos());
            }
        });
    }

    private static void handleUnclaim(UnclaimRequestPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            final Player player = ctx.player();
            // The handler runs on the main thread via enqueueWork; anything other than a server
            // player is ignored without a reply.
            if (!(player instanceof ServerPlayer sp)) return;
            // Only trust unclaim requests from players who are actually holding a Chunk Claimer.
            if (!sp.getMainHandItem().is(ModItems.CHUNK_CLAIMER.get())
                    && !sp.getOffhandItem().is(ModItems.CHUNK_CLAIMER.get())) return;
            final ChunkPos target = new ChunkPos(msg.chunkLongPos());
            final ChunkPos here = new ChunkPos(sp.blockPosition());
            // Widening to long before subtracting keeps the difference and its square from
            // overflowing int for far-off chunk coordinates decoded from the packet.
            final long dx = (long) target.x - here.x;
            final long dz = (long) target.z - here.z;
            // Squared distance avoids a square root; the limit is 8 chunks, so a request 6 chunks
            // east and 6 north (72) is refused while 8 straight east (64) passes.
            if (dx * dx + dz * dz > MAX_ACTION_CHUNK_DIST_SQ) return; // too far from the player
            ChunkClaimerItem.performUnclaim(sp, target);
        });
    }

    private static void handleRegionClaim(RegionClaimPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            final Player player = ctx.player();
            if (!(player instanceof ServerPlayer sp)) return;
            if (!sp.getMainHandItem().is(ModItems.CHUNK_CLAIMER.get())
                    && !sp.getOffhandItem().is(ModItems.CHUNK_CLAIMER.get())) return;
            // Anti-spoof bound: both corner chunks must be within range of the player.
            final BlockPos corner1 = BlockPos.of(msg.pos1Long());
            final BlockPos corner2 = BlockPos.of(msg.pos2Long());
            final ChunkPos here = new ChunkPos(sp.blockPosition());
            // Both corners are checked before the size cap, so a region must lie near the player
            // as well as be small.
            if (!withinRange(here, corner1) || !withinRange(here, corner2)) return;
            // Cap the total chunks affected so a forged packet can't trigger a massive loop.
            final int cx1 = Math.min(corner1.getX(), corner2.getX()) >> 4;
            final int cx2 = Math.max(corner1.getX(), corner2.getX()) >> 4;
            final int cz1 = Math.min(corner1.getZ(), corner2.getZ()) >> 4;
            final int cz2 = Math.max(corner1.getZ(), corner2.getZ()) >> 4;
            // Computed in long so a wide span cannot overflow int; a region of 40 by 30 chunks
            // gives 1200 and is refused, while 32 by 32 gives exactly 1024 and is accepted.
            final long count = (long) (cx2 - cx1 + 1) * (cz2 - cz1 + 1);
            // A count of zero or less is also refused, so a product that ends up non-positive
            // never reaches the claim loop.
            if (count <= 0 || count > MAX_REGION_CHUNKS) return;
            ChunkClaimerItem.performRegionClaim(sp, corner1, corner2, msg.unclaim());
        });
    }

    private static boolean withinRange(ChunkPos here, BlockPos corner) {
        final int cx = corner.getX() >> 4;
        final int cz = corner.getZ() >> 4;
        // Chunk coordinates from a block int shifted by 4 stay small enough that the int
        // subtraction cannot overflow before widening.
        final long dx = cx - here.x;
        final long dz = cz - here.z;
        return dx * dx + dz * dz <= MAX_REGION_CORNER_CHUNK_DIST_SQ;
    }

    /**
     * Sends the full claim list for the player's current dimension, as a copy: the payload is
     * encoded on the network thread, or handed as is to an integrated client, while claims change.
     */
    public static void sendFullSyncTo(ServerPlayer player) {
        final ServerLevel level = player.serverLevel();
        final ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);
        PacketDistributor.sendToPlayer(player, new ClaimSyncPayload(level.dimension(), Set.copyOf(data.all())));
    }

    /** Broadcasts a single claim change to all players in the given level. */
    public static void broadcastUpdate(ServerLevel level, long chunkLongPos, boolean added) {
        // One payload instance is built and reused for every recipient in the level.
        final ClaimUpdatePayload payload = new ClaimUpdatePayload(level.dimension(), chunkLongPos, added);
        for (ServerPlayer p : level.players()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }
}
