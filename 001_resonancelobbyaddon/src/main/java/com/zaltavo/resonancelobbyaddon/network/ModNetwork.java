/*
 * Registers the three custom payloads under protocol version "1" and holds their handlers and send
 * helpers. On the server, sendFullSyncTo and broadcastUpdate turn ClaimedChunksSavedData into sync
 * or update packets, and on the client the matching handlers write those into the ClientClaimState
 * singleton. The one client-to-server packet, an unclaim request, is checked for held item and
 * distance before ChunkClaimerItem.performUnclaim runs. Every handler defers its work with
 * enqueueWork, so cache and world changes happen on the receiving side's main thread rather than
 * on the network thread.
 */
package com.zaltavo.resonancelobbyaddon.network;

import com.zaltavo.resonancelobbyaddon.client.ClientClaimState;
import com.zaltavo.resonancelobbyaddon.data.ClaimedChunksSavedData;
import com.zaltavo.resonancelobbyaddon.item.ChunkClaimerItem;
import com.zaltavo.resonancelobbyaddon.item.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registration glue for all custom play-phase payloads. Each handler defers its
 * work via {@link IPayloadContext#enqueueWork}.
 *
 * Version string "1" — bump if payload schemas change incompatibly.
 */
public final class ModNetwork {

    /** Far-unclaim guard: player must be within this many chunks (linear) to unclaim. */
    private static final int MAX_ACTION_CHUNK_DIST_SQ = (8 * 8); // 8 chunks = 128 blocks linear

    private ModNetwork() {}

    /**
     * Must be called from a RegisterPayloadHandlersEvent listener; every payload shares the one
     * registrar, and so the one version string.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // `.optional()` so vanilla clients & servers still interop when this mod is absent.
        PayloadRegistrar r = event.registrar("1").optional();

        // S2C
        r.playToClient(ClaimSyncPayload.TYPE, ClaimSyncPayload.STREAM_CODEC, ModNetwork::handleSync);
        r.playToClient(ClaimUpdatePayload.TYPE, ClaimUpdatePayload.STREAM_CODEC, ModNetwork::handleUpdate);

        // C2S
        r.playToServer(UnclaimRequestPayload.TYPE, UnclaimRequestPayload.STREAM_CODEC, ModNetwork::handleUnclaim);
    }

    // --- Handlers ---

    private static void handleSync(ClaimSyncPayload msg, IPayloadContext ctx) {
        // The packet's dimension and set pass straight into ClientClaimState.replaceAll.
        ctx.enqueueWork(() -> ClientClaimState.get()
                .replaceAll(msg.dimension(), msg.chunks()));
    }

    private static void handleUpdate(ClaimUpdatePayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The flag alone chooses between adding and removing the same packed position in that
            // dimension's client cache.
            if (msg.added()) {
                ClientClaimState.get()
                        .add(msg.dimension(), msg.chunkLongPos());
            } else {
                ClientClaimState.get()
                        .remove(msg.dimension(), msg.chunkLongPos());
            }
        });
    }

    private static void handleUnclaim(UnclaimRequestPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // Anything other than a server player is dropped without reply.
            if (!(player instanceof ServerPlayer sp)) return;

            // Verify the player still holds the chunk claimer in either hand.
            if (!sp.getMainHandItem().is(ModItems.CHUNK_CLAIMER.get())
                    && !sp.getOffhandItem().is(ModItems.CHUNK_CLAIMER.get())) {
                return;
            }

            // The request holds only a packed position, so the target is measured against the
            // chunk the player is standing in now.
            ChunkPos target = new ChunkPos(msg.chunkLongPos());
            ChunkPos here = new ChunkPos(sp.blockPosition());
            // Casting to long before subtracting keeps the squared sum from overflowing int for
            // far-apart coordinates. From chunk (0,0), a target at (6,5) gives 36+25=61 ≤ 64 and
            // passes, (8,0) gives exactly 64 and passes, and (6,6) gives 72 and is ignored.
            long dx = (long) target.x - here.x, dz = (long) target.z - here.z;
            if (dx * dx + dz * dz > MAX_ACTION_CHUNK_DIST_SQ) return;

            ChunkClaimerItem
                    .performUnclaim(sp, target);
        });
    }

    // --- Broadcast helpers ---

    public static void sendFullSyncTo(ServerPlayer player) {
        // The snapshot covers only the level the player is in at call time.
        ServerLevel level = player.serverLevel();
        ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);
        PacketDistributor.sendToPlayer(player,
                new ClaimSyncPayload(level.dimension(), data.all()));
    }

    /**
     * Only players in the given level get the update; one payload object is built once and sent to
     * each of them.
     */
    public static void broadcastUpdate(ServerLevel level, long chunkLongPos, boolean added) {
        ClaimUpdatePayload payload = new ClaimUpdatePayload(level.dimension(), chunkLongPos, added);
        for (ServerPlayer p : level.players()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }
}
