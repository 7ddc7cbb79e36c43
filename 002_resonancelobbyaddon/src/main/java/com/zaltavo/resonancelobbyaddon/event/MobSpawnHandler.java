package com.zaltavo.resonancelobbyaddon.event;

import com.zaltavo.resonancelobbyaddon.data.ClaimedChunksSavedData;
import com.zaltavo.resonancelobbyaddon.item.ChunkClaimerItem;
import com.zaltavo.resonancelobbyaddon.item.ModItems;
import com.zaltavo.resonancelobbyaddon.network.ModNetwork;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Prevents hostile mobs from spawning inside claimed chunks.
 *
 * <p>We use two events:
 * <ul>
 *   <li>{@link FinalizeSpawnEvent} - cancels the spawn of a hostile mob whose spawn
 *       position lies in a claimed chunk.</li>
 *   <li>{@link EntityJoinLevelEvent} - a fallback that cancels hostile entities joining
 *       the level inside a claimed chunk, unless they are persistent or named.</li>
 * </ul>
 *
 * <p>Also sends the full claim sync to players on login, dimension change and respawn.
 */
@EventBusSubscriber(modid = "resonancelobbyaddon")
public final class MobSpawnHandler {

    private MobSpawnHandler() {}

    /**
     * Detects hostile mobs universally: via {@link Enemy}, {@link Monster} or
     * {@link MobCategory#MONSTER}.
     */
    private static boolean isHostile(Entity entity) {
        // Checks run cheapest first. The category test catches hostile mobs from other mods that
        // implement neither interface.
        if (entity instanceof Enemy) return true;
        if (entity instanceof Monster) return true;
        return entity.getType().getCategory() == MobCategory.MONSTER;
    }

    /**
     * HIGH priority runs this before normal-priority listeners, so they already see the spawn as
     * cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        if (!isHostile(mob)) return;

        Level lvl = mob.level();
        if (!(lvl instanceof ServerLevel serverLevel)) return;

        // Spawn coordinates are doubles, so floor before shifting: x = -0.5 floors to -1 and lands
        // in chunk -1, while a plain int cast would give 0 and chunk 0. The shift by 4 divides by
        // the 16-block chunk width.
        ChunkPos cp = new ChunkPos((int) Math.floor(event.getX()) >> 4, (int) Math.floor(event.getZ()) >> 4);
        if (ClaimedChunksSavedData.get(serverLevel).isClaimed(cp)) {
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level lvl = event.getLevel();
        // Claims live in server-side saved data. The client side is skipped, so cancelling only
        // ever happens on the server.
        if (lvl.isClientSide()) return;

        Entity entity = event.getEntity();
        // Only living entities count, so projectiles, items and similar entities are never
        // cancelled here.
        if (!(entity instanceof LivingEntity)) return;
        if (!isHostile(entity)) return;

        // Callers can then reach ClaimedChunksSavedData, which needs a ServerLevel.
        if (!(lvl instanceof ServerLevel serverLevel)) return;

        // Persistent mobs are left alone.
        if (entity instanceof Mob m && m.isPersistenceRequired()) return;

        // Named mobs are left alone.
        if (entity.hasCustomName()) return;

        // Uses the entity's current block position rather than a spawn position, because this
        // event carries none.
        ChunkPos cp = new ChunkPos(entity.blockPosition());
        if (ClaimedChunksSavedData.get(serverLevel).isClaimed(cp)) {
            // Cancelling stops the entity from being added to the level at all. Persistent and
            // named mobs have already returned above, so a named hostile mob can still enter a
            // claimed chunk.
            event.setCanceled(true);
        }
    }

    /**
     * A left click on a block with the claimer in the main hand releases that block's chunk. The
     * event fires for each step of the click, so only START acts, once per click.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.getMainHandItem().is(ModItems.CHUNK_CLAIMER.get())) return;
        ChunkClaimerItem.handleLeftClickBlock(sp, event.getPos());
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // All three player hooks resend the full claim set, so the client never holds claims from
        // another dimension or stale state after respawning.
        if (event.getEntity() instanceof ServerPlayer sp) {
            ModNetwork.sendFullSyncTo(sp);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ModNetwork.sendFullSyncTo(sp);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ModNetwork.sendFullSyncTo(sp);
        }
    }
}
