package com.zaltavo.resonancelobbyaddon.event;

import com.zaltavo.resonancelobbyaddon.data.ClaimedChunksSavedData;
import com.zaltavo.resonancelobbyaddon.network.ModNetwork;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Bloque les spawns de mobs hostiles dans les chunks claimés.
 *
 * <p>Le filtre s'applique uniquement aux sous-classes de {@link Enemy} pour ne pas
 * gêner les animaux, villageois, golems passifs, etc.
 */
@EventBusSubscriber(modid = "resonancelobbyaddon")
public final class MobSpawnHandler {

    private MobSpawnHandler() {}

    /**
     * Couvre les spawns "naturels" (NATURAL, SPAWNER, CHUNK_GENERATION, etc.) :
     * on cancel l'event si le chunk d'origine est claimé.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Only Enemy mobs are filtered; passive mobs spawn as usual even in claimed chunks.
        if (!(mob instanceof Enemy)) return;
        Level lvl = mob.level();
        if (!(lvl instanceof ServerLevel serverLevel)) return;

        // Floor before the shift so negative coordinates land in the right chunk: x = -0.5 floors
        // to -1, and -1 >> 4 = -1, whereas truncation would give 0 and chunk 0.
        ChunkPos cp = new ChunkPos((int) Math.floor(event.getX()) >> 4,
                                   (int) Math.floor(event.getZ()) >> 4);
        // Uses the spawn position from the event, not the mob's current position, which may not be
        // set yet.
        if (ClaimedChunksSavedData.get(serverLevel).isClaimed(cp)) {
            event.setSpawnCancelled(true);
        }
    }

    /**
     * Filet de sécurité pour les monstres qui arrivent dans le niveau par un chemin
     * qui contourne {@code FinalizeSpawnEvent}.
     *
     * <p>Les mobs avec {@code PersistenceRequired} ne sont pas touchés.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level lvl = event.getLevel();
        // Client-side joins are ignored; the claim data only exists on the server.
        if (lvl.isClientSide()) return;
        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity living)) return;
        if (!(living instanceof Enemy)) return;
        if (!(lvl instanceof ServerLevel serverLevel)) return;
        // Persistent mobs (name-tagged, reloaded from disk and similar) are kept, so entering or
        // reloading a claimed chunk does not delete them.
        if (living instanceof Mob m && m.isPersistenceRequired()) return;

        ChunkPos cp = new ChunkPos(entity.blockPosition());
        if (ClaimedChunksSavedData.get(serverLevel).isClaimed(cp)) {
            // Cancelling the join drops the entity entirely, with no death and no drops.
            event.setCanceled(true);
        }
    }

    /**
     * Envoie au client le snapshot complet des chunks claimés au login,
     * au respawn et au changement de dimension.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ModNetwork.sendFullSyncTo(sp);
        }
    }

    /**
     * The full sync is repeated on dimension change because claims are per level and the client's
     * set belongs to the old dimension.
     */
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ModNetwork.sendFullSyncTo(sp);
        }
    }

    /**
     * Respawn can also land in another dimension, so the snapshot is sent again.
     */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ModNetwork.sendFullSyncTo(sp);
        }
    }
}
