// Stand-in for NeoForge's IPayloadContext: who sent a payload, and the game thread to work on.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the sender on the server, this machine's player on the client. */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
