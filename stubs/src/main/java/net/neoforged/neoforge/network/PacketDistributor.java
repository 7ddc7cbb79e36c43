// Stand-in for NeoForge's PacketDistributor: hands payloads to the integrated server's link.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.serverLevel().getServer().sendPayload(player, payload, true);
    }

    /** From this machine's client to the server it plays on. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Needs an integrated server; NeoForge's sends over any connection.
        mc.getSingleplayerServer().sendPayload(mc.getSingleplayerServer().getPlayerByName(mc.player.getScoreboardName()),
                payload, false);
    }
}
