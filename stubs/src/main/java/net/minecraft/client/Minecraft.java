// Stand-in for Minecraft's client: its level, player, crosshair target and render buffers, beside
// the integrated server it plays on.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /**
     * Minecraft's client has no such setter; it sets its integrated server itself when a
     * singleplayer world loads.
     */
    public void setSingleplayerServer(MinecraftServer server) {
        singleplayerServer = server;
    }
}
