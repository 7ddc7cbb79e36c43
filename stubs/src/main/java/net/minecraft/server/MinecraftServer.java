// Stand-in for Minecraft's integrated server: the overworld and the nether with their data saved in
// a world folder, the players, the command tree, the game thread's task queue, and the link that
// carries payloads through their codecs between the server and its clients. What its players' clients
// show (chat, sounds, payloads received) is printed, one line each.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class MinecraftServer {
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final IEventBus gameBus;
    private final Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads;
    private final Consumer<String> log;

    /** Opens the world folder's levels and builds the command tree (RegisterCommandsEvent). */
    public MinecraftServer(Path world, IEventBus gameBus, Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads,
                           Consumer<String> log) {
        this.gameBus = gameBus;
        this.payloads = payloads;
        this.log = log;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, world.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, world.resolve("DIM-1").resolve("data")));
        gameBus.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public void log(String line) {
        log.accept(line);
    }

    /** The game bus, NeoForge.EVENT_BUS in the game. */
    public IEventBus getGameBus() {
        return gameBus;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    /**
     * Only the overworld and nether exist here, so the End gives null, unlike the game.
     */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Commands getCommands() {
        return commands;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equals(name)) return p;
        return null;
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    /** Runs the game thread's queued work, including work queued while running. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }

    /**
     * Encodes the payload with its registered codec, prints it, and hands the decoded copy to the
     * receiving side's handler: this machine's client, or the server from the player. A client
     * without the mod has no handler for it.
     */
    @SuppressWarnings("unchecked")
    public void sendPayload(ServerPlayer player, CustomPacketPayload payload, boolean toClient) {
        ResourceLocation id = payload.type().id();
        var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) payloads.get(id);
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("payload " + id + " is not registered to be sent " + (toClient ? "to clients" : "to the server"));
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration.codec().encode(buf, payload);
        String who = toClient ? player.getScoreboardName() : "server from " + player.getScoreboardName();
        boolean handled = !toClient || player.hasModClient();
        log("payload " + who + ": " + id + " (" + buf.readableBytes() + " bytes" + (handled ? ")" : ", no mod to read it)"));
        if (!handled) return;
        CustomPacketPayload received = registration.codec().decode(buf);
        Player receiver = toClient ? Minecraft.getInstance().player : player;
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                tasks.add(() -> {
                    task.run();
                    done.complete(null);
                });
                return done;
            }
        });
    }
}
