package com.zaltavo.resonancelobbyaddon;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.fml.loading.GameHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** The mod started through the host's own start on a world folder, played by typed lines. */
final class Game {
    /** The chat prefix of the mod's messages. */
    static final String P = "[Resonance: Atrium] ";

    private final Path world;
    private final List<String> out = new ArrayList<>();
    private GameHost host;

    Game(Path world) throws ReflectiveOperationException {
        this.world = world;
        host = new GameHost(world, out::add);
    }

    /** Steve (level 4, this machine's client) joins and takes a claimer. */
    static Game steveWithClaimer(Path world) throws ReflectiveOperationException {
        Game g = new Game(world);
        g.run("join Steve 4", "/resonancelobby give");
        return g;
    }

    /** Runs the lines and returns what they printed. */
    List<String> run(String... lines) {
        // Marks the end of the shared log, so only this call's lines come back, never those of
        // earlier calls or restarts.
        int from = out.size();
        for (String line : lines) host.run(line);
        // Copied because subList is a live view of out, which later calls keep growing.
        return List.copyOf(out.subList(from, out.size()));
    }

    /** The acting player's level's entities, one line each. */
    List<String> mobs() {
        return run("mobs").stream().filter(l -> l.startsWith("mob ")).toList();
    }

    /** Quits and starts the program again on the same world folder. */
    void restart() throws ReflectiveOperationException {
        host.run("quit");
        // The new host writes into the same out, so the offsets taken in run and forge still hold
        // after a restart.
        host = new GameHost(world, out::add);
    }

    /**
     * Sends one of the mod's payloads from this machine's client as a modified client could, built
     * from the mod's own class (found through the claimer in slot 0), then lets a tick pass.
     */
    List<String> forge(String payload, Object... args) throws ReflectiveOperationException {
        // Needs a player on this client with a mod item in slot 0. The payload class is loaded
        // through that item's class loader.
        ClassLoader mod = Minecraft.getInstance().player.getInventory().items.get(0).getItem().getClass().getClassLoader();
        Class<?> type = Class.forName("com.zaltavo.resonancelobbyaddon.network." + payload, true, mod);
        int from = out.size();
        // Uses the first declared constructor, so args must match its parameters in order and
        // type.
        PacketDistributor.sendToServer((CustomPacketPayload) type.getDeclaredConstructors()[0].newInstance(args));
        // Gives the server one tick to handle the payload, so its replies fall inside the returned
        // lines.
        run("wait 1");
        return List.copyOf(out.subList(from, out.size()));
    }
}
