// Stand-in for the program that loads the mod: NeoForge's loader and the game, as an integrated game
// (the server and this machine's client in one process). It finds the mod on the classpath as
// NeoForge's scan would, constructs it, registers its subscribers, fires the registrations, then
// takes one typed line at a time and does for it what the game would do (README.md lists the lines).
// No terrain, no drawing to a screen, no mob AI.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import com.mojang.blaze3d.vertex.PoseStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameHost {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /** The mobs `spawn` and `summon` know: vanilla ones, and another mod's whose only hostile sign is its category. */
    private static final Map<String, EntityType<?>> MOBS = Map.of(
            "zombie", EntityType.ZOMBIE,
            "cow", EntityType.COW,
            "shade", new EntityType<>("othermod:shade", MobCategory.MONSTER, Mob::new));

    static {
        // The event bus logs through log4j's API; its plain logger is enough here.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final IEventBus modBus = BusBuilder.builder().build();
    private final IEventBus gameBus = BusBuilder.builder().build();
    private final Consumer<String> out;
    private final Map<ResourceLocation, Object> items;
    private final Map<ResourceLocation, Object> tabs;
    private final MinecraftServer server;
    private final Minecraft mc = Minecraft.getInstance();
    private String clientName;
    private ServerPlayer acting;

    /** Loads the mod and starts the game on the world folder; what players see goes to out. */
    public GameHost(Path world, Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        loadMods();
        // Only these two registries get a RegisterEvent here; NeoForge posts one for every
        // registry.
        items = register(Registries.ITEM);
        tabs = register(Registries.CREATIVE_MODE_TAB);
        Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads = new LinkedHashMap<>();
        modBus.post(new RegisterPayloadHandlersEvent(payloads));
        server = new MinecraftServer(world, gameBus, payloads, out);
        mc.setSingleplayerServer(server);
        mc.player = null;
        mc.level = null;
        mc.hitResult = null;
    }

    /** Starts on the world folder given and reads lines from standard input until quit. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: GameHost WORLD_FOLDER");
            System.exit(2);
        }
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        GameHost host = new GameHost(Path.of(args[0]), stdout::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!host.run(line)) return;
        }
        host.run("quit");
    }

    // --- Loading, as NeoForge does ---

    /**
     * Roots holding META-INF/neoforge.mods.toml are mod files; the mod's classes are those under
     * their classes' common package in every classpath root, each name taken from the first root
     * that has it. They are loaded by a loader of their own, so each start has the mod's own state.
     */
    private void loadMods() throws ReflectiveOperationException {
        List<Path> roots = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(s -> !s.isEmpty()).map(Path::of).filter(Files::exists).toList();
        Map<Path, List<String>> entries = new LinkedHashMap<>();
        for (Path root : roots) entries.put(root, entries(root));
        List<String> prefixes = new ArrayList<>();
        for (Path root : roots) {
            if (!entries.get(root).contains(MODS_TOML)) continue;
            String prefix = null;
            for (String e : entries.get(root)) {
                if (e.matches("assets/[^/]+/lang/en_us\\.json")) {
                    Language.load(new String(read(root, e), StandardCharsets.UTF_8));
                }
                if (!e.endsWith(".class") || !e.contains("/")) continue;
                String pkg = e.substring(0, e.lastIndexOf('/') + 1);
                while (prefix != null && !pkg.startsWith(prefix)) prefix = prefix.substring(0, prefix.lastIndexOf('/', prefix.length() - 2) + 1);
                if (prefix == null) prefix = pkg;
            }
            if (prefix != null && !prefix.isEmpty()) prefixes.add(prefix);
        }
        Map<String, Path> classes = new LinkedHashMap<>();
        for (Path root : roots) {
            for (String e : entries.get(root)) {
                if (e.endsWith(".class") && prefixes.stream().anyMatch(e::startsWith)) {
                    classes.putIfAbsent(e.substring(0, e.length() - 6).replace('/', '.'), root);
                }
            }
        }
        ClassLoader loader = new ModClassLoader(classes, GameHost.class.getClassLoader());
        List<Class<?>> loaded = new ArrayList<>();
        for (String name : classes.keySet()) loaded.add(Class.forName(name, false, loader));
        for (Class<?> c : loaded) {
            if (!c.isAnnotationPresent(Mod.class)) continue;
            Constructor<?> ctor = c.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            // Only IEventBus parameters are filled; any other, such as the ModContainer or Dist
            // that NeoForge can pass, gets null.
            ctor.newInstance(Arrays.stream(ctor.getParameterTypes()).map(t -> t == IEventBus.class ? modBus : null).toArray());
        }
        for (Class<?> c : loaded) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(c);
        }
    }

    private Map<ResourceLocation, Object> register(ResourceKey<? extends net.minecraft.core.Registry<?>> registry) {
        return modBus.post(new RegisterEvent(registry)).getEntries();
    }

    private static List<String> entries(Path root) {
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).sorted().toList();
                }
            }
            try (ZipFile zip = new ZipFile(root.toFile())) {
                return zip.stream().filter(e -> !e.isDirectory()).map(ZipEntry::getName).sorted().toList();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] read(Path root, String entry) {
        try {
            if (Files.isDirectory(root)) return Files.readAllBytes(root.resolve(entry));
            try (ZipFile zip = new ZipFile(root.toFile())) {
                return zip.getInputStream(zip.getEntry(entry)).readAllBytes();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final class ModClassLoader extends ClassLoader {
        private final Map<String, Path> classes;

        ModClassLoader(Map<String, Path> classes, ClassLoader parent) {
            super("mods", parent);
            this.classes = classes;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            Path root = classes.get(name);
            if (root == null) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c != null) return c;
                byte[] bytes = read(root, name.replace('.', '/') + ".class");
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }

    // --- The game, one typed line at a time ---

    /** Does what the game does for one line; false once the game has quit. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "", "#" -> { }
                case "join" -> join(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                case "leave" -> leave(player(w[1]));
                case "as" -> acting = player(w[1]);
                case "console" -> command(new CommandSourceStack(server, null, 4), line.trim().substring(7).trim());
                case "tp" -> sides(acting()).forEach(p -> p.setPos(num(w[1]), num(w[2]), num(w[3])));
                case "dim" -> moveTo(acting(), ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(w[1])));
                case "respawn" -> respawn(acting());
                // Any index is stored; the game's server only accepts hotbar slots 0 to 8.
                case "slot" -> acting().getInventory().selected = Integer.parseInt(w[1]);
                case "swap" -> swapHands(acting().getInventory());
                case "sneak" -> sides(acting()).forEach(p -> p.setShiftKeyDown(w[1].equals("on")));
                case "wait" -> waitTicks(Integer.parseInt(w[1]));
                case "use" -> use(acting(), hit(w));
                case "attack" -> attack(acting(), hit(w));
                case "spawn", "summon" -> spawn(w);
                case "mobs" -> mobs();
                case "tab" -> tabs();
                case "tooltip" -> tooltip(acting().getMainHandItem());
                case "frames" -> frames(Integer.parseInt(w[1]));
                case "save" -> server.saveAll();
                case "quit" -> {
                    if (mc.player != null) gameBus.post(new ClientPlayerNetworkEvent.LoggingOut());
                    server.saveAll();
                    return false;
                }
                default -> {
                    if (!w[0].startsWith("/")) throw new IllegalArgumentException("unknown line");
                    command(acting().createCommandSourceStack(), line.trim());
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.accept("error: " + line.trim() + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.runAllTasks();
        return true;
    }

    private ServerPlayer acting() {
        if (acting == null) throw new IllegalArgumentException("no player is acting");
        return acting;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    /** The player on each side that runs the game for it: this machine's client first, then the server. */
    private List<Player> sides(ServerPlayer p) {
        return p.hasModClient() && mc.player != null ? List.of(mc.player, p) : List.of(p);
    }

    private void join(String name, int permission) {
        if (server.getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already in");
        if (clientName == null) clientName = name;
        boolean client = name.equals(clientName);
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        ServerPlayer p = new ServerPlayer(overworld, name, permission, client);
        if (client) {
            mc.level = new ClientLevel(Level.OVERWORLD);
            // The client player shares the server player's Inventory object, where the game keeps
            // one on each side and syncs them by packets.
            mc.player = new LocalPlayer(mc.level, name, p.getInventory());
        }
        // Every player starts at this fixed spot; the game places a new player at the level's
        // spawn point.
        sides(p).forEach(s -> s.setPos(0.5, 64, 0.5));
        server.addPlayer(p);
        overworld.addFreshEntity(p);
        // No ClientPlayerNetworkEvent.LoggingIn is posted for this machine's client, though
        // NeoForge's client posts one on joining a world.
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(p));
        if (acting == null) acting = p;
    }

    private void leave(ServerPlayer p) {
        if (p.hasModClient()) {
            gameBus.post(new ClientPlayerNetworkEvent.LoggingOut());
            mc.player = null;
            mc.level = null;
        }
        p.serverLevel().removeEntity(p);
        server.removePlayer(p);
        if (acting == p) acting = null;
    }

    private void moveTo(ServerPlayer p, ResourceKey<Level> dimension) {
        ServerLevel from = p.serverLevel();
        ServerLevel to = server.getLevel(dimension);
        if (to == null) throw new IllegalArgumentException("no dimension " + dimension.location());
        if (to == from) return;
        // No EntityTravelToDimensionEvent is posted first, so the move cannot be cancelled, unlike
        // NeoForge's dimension change.
        from.removeEntity(p);
        to.addFreshEntity(p);
        if (p.hasModClient()) {
            mc.level = new ClientLevel(dimension);
            mc.player.setLevel(mc.level);
        }
        gameBus.post(new PlayerEvent.PlayerChangedDimensionEvent(p));
    }

    private void respawn(ServerPlayer p) {
        ServerLevel from = p.serverLevel();
        ServerLevel to = server.getLevel(Level.OVERWORLD);
        // The same player object moves back and no PlayerEvent.Clone is posted; the game builds a
        // new ServerPlayer on respawn and posts Clone.
        from.removeEntity(p);
        to.addFreshEntity(p);
        if (p.hasModClient()) {
            mc.level = new ClientLevel(Level.OVERWORLD);
            mc.player.setLevel(mc.level);
        }
        sides(p).forEach(s -> s.setPos(0.5, 64, 0.5));
        gameBus.post(new PlayerEvent.PlayerRespawnEvent(p));
    }

    private static void swapHands(Inventory inv) {
        // No LivingSwapItemsEvent.Hands is posted; NeoForge posts it, and cancelling it keeps the
        // hands as they are.
        ItemStack main = inv.getSelected();
        inv.items.set(inv.selected, inv.offhand);
        inv.offhand = main;
    }

    private void waitTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Only cooldowns count down and queued tasks run; no entities tick and no tick events
            // such as ServerTickEvent are posted, unlike the game's tick.
            for (ServerPlayer p : server.getPlayers()) sides(p).forEach(s -> s.getCooldowns().tick());
            server.runAllTasks();
        }
    }

    private void command(CommandSourceStack source, String command) {
        out.accept("result " + server.getCommands().performPrefixedCommand(source, command));
    }

    private static HitResult hit(String[] w) {
        if (w.length < 4) return new HitResult(HitResult.Type.MISS);
        return new BlockHitResult(BlockPos.containing(num(w[1]), num(w[2]), num(w[3])));
    }

    /**
     * A right click, hand by hand as the game goes: the client's key event first (cancelling it ends
     * the click), then on a block useOn, and use if that passed. Each side runs the item itself; a
     * held item on that side's cooldown passes.
     */
    private void use(ServerPlayer p, HitResult hit) {
        boolean client = sides(p).size() > 1;
        if (client) mc.hitResult = hit;
        for (InteractionHand hand : InteractionHand.values()) {
            if (client && gameBus.post(new InputEvent.InteractionKeyMappingTriggered(false)).isCanceled()) return;
            if (hit instanceof BlockHitResult block) {
                // No RightClickBlock event is posted and the clicked block is not used; the game
                // posts RightClickBlock and tries the block before the item.
                InteractionResult r = onSides(p, hand, s -> s.getItemInHand(hand).getItem().useOn(new UseOnContext(s, hand, block)));
                if (r.consumesAction() || r == InteractionResult.FAIL) return;
            }
            // No RightClickItem event is posted before use, unlike NeoForge.
            if (onSides(p, hand, s -> s.getItemInHand(hand).getItem().use(s.level(), s, hand).getResult()).consumesAction()) return;
        }
    }

    private InteractionResult onSides(ServerPlayer p, InteractionHand hand, Function<Player, InteractionResult> action) {
        InteractionResult first = null;
        for (Player s : sides(p)) {
            ItemStack stack = s.getItemInHand(hand);
            InteractionResult r = stack.isEmpty() || s.getCooldowns().isOnCooldown(stack.getItem())
                    ? InteractionResult.PASS : action.apply(s);
            if (first == null) first = r;
        }
        return first;
    }

    /** A left click: the client's key event first; on a block, the server hears START then ABORT. */
    private void attack(ServerPlayer p, HitResult hit) {
        if (sides(p).size() > 1) {
            mc.hitResult = hit;
            if (gameBus.post(new InputEvent.InteractionKeyMappingTriggered(true)).isCanceled()) return;
        }
        if (hit instanceof BlockHitResult block) {
            gameBus.post(new PlayerInteractEvent.LeftClickBlock(p, block.getBlockPos(), PlayerInteractEvent.LeftClickBlock.Action.START));
            gameBus.post(new PlayerInteractEvent.LeftClickBlock(p, block.getBlockPos(), PlayerInteractEvent.LeftClickBlock.Action.ABORT));
        }
    }

    /** spawn: a natural spawn (FinalizeSpawnEvent, then the join); summon: the join alone. */
    private void spawn(String[] w) {
        EntityType<?> type = MOBS.get(w[1]);
        if (type == null) throw new IllegalArgumentException("unknown mob " + w[1]);
        ServerLevel level = acting != null ? acting.serverLevel() : server.getLevel(Level.OVERWORLD);
        double x = num(w[2]), y = num(w[3]), z = num(w[4]);
        Entity e = type.create(level);
        e.setPos(x, y, z);
        if (w.length > 5 && w[5].equals("named")) e.setCustomName(Component.literal(w[1]));
        if (w.length > 5 && w[5].equals("persistent")) ((Mob) e).setPersistenceRequired();
        if (w[0].equals("spawn") && gameBus.post(new FinalizeSpawnEvent((Mob) e, x, z)).isSpawnCancelled()) return;
        level.addFreshEntity(e);
    }

    private void mobs() {
        ServerLevel level = acting != null ? acting.serverLevel() : server.getLevel(Level.OVERWORLD);
        List<Entity> mobs = level.getAllEntities().stream().filter(e -> !(e instanceof Player)).toList();
        out.accept("mobs " + mobs.size());
        for (Entity e : mobs) {
            out.accept("mob " + e.getType() + " " + e.getX() + " " + e.getY() + " " + e.getZ()
                    + (e.hasCustomName() ? " named " + e.getCustomName().getString() : "")
                    + (e instanceof Mob m && m.isPersistenceRequired() ? " persistent" : ""));
        }
    }

    private ResourceLocation idOf(Item item) {
        for (Map.Entry<ResourceLocation, Object> e : items.entrySet()) if (e.getValue() == item) return e.getKey();
        throw new IllegalArgumentException("unregistered item");
    }

    private void tabs() {
        for (Map.Entry<ResourceLocation, Object> e : tabs.entrySet()) {
            CreativeModeTab tab = (CreativeModeTab) e.getValue();
            List<String> ids = tab.getDisplayItems().stream().map(s -> idOf(s.getItem()).toString()).toList();
            out.accept("tab " + e.getKey() + " \"" + tab.getDisplayName().getString() + "\" icon "
                    + idOf(tab.getIconItem().getItem()) + ": " + String.join(", ", ids));
        }
    }

    private void tooltip(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("nothing in hand");
        Item item = stack.getItem();
        ResourceLocation id = idOf(item);
        out.accept("tooltip " + Language.getOrDefault("item." + id.getNamespace() + "." + id.getPath())
                + " (" + id + (item.isFoil(stack) ? ", glint" : "") + ", stacks to " + item.getMaxStackSize()
                + (item.isFireResistant() ? ", fire resistant" : "") + ")");
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        for (Component c : lines) out.accept("tooltip | " + c.getString());
    }

    /**
     * Frames about 16 ms apart, each posting RenderLevelStageEvent for every stage from the
     * player's eyes; then the last frame's lines: how many, their x/z extent in world blocks, and
     * their highest alpha.
     */
    private void frames(int count) throws InterruptedException {
        if (mc.player == null) throw new IllegalArgumentException("no client player");
        List<float[]> drawn = List.of();
        Vec3 eye = null;
        for (int i = 0; i < count; i++) {
            if (i > 0) Thread.sleep(16);
            // Eyes sit at the standing height even while sneaking, where the game lowers a
            // sneaking player's eyes.
            eye = new Vec3(mc.player.getX(), mc.player.getY() + 1.62, mc.player.getZ());
            Camera camera = new Camera(eye);
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                gameBus.post(new RenderLevelStageEvent(stage, new PoseStack(), camera, DeltaTracker.ZERO));
            }
            drawn = mc.renderBuffers().bufferSource().takeDrawn();
        }
        if (drawn.isEmpty()) {
            out.accept("frame 0 lines");
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE, alpha = 0;
        for (float[] v : drawn) {
            minX = Math.min(minX, v[0]);
            maxX = Math.max(maxX, v[0]);
            minZ = Math.min(minZ, v[2]);
            maxZ = Math.max(maxZ, v[2]);
            alpha = Math.max(alpha, v[6]);
        }
        out.accept(String.format(java.util.Locale.ROOT, "frame %d lines, x %d..%d, z %d..%d, alpha %.2f", drawn.size() / 2,
                Math.round(minX + eye.x), Math.round(maxX + eye.x), Math.round(minZ + eye.z), Math.round(maxZ + eye.z), alpha));
    }
}
