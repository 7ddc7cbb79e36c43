// Stand-in for NeoForge's FinalizeSpawnEvent: a mob is about to spawn at a position; a cancelled
// spawn never joins the level.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge, no y, level or spawn type here.
 */
public class FinalizeSpawnEvent extends Event {
    private final Mob mob;
    private final double x;
    private final double z;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, double x, double z) {
        this.mob = mob;
        this.x = x;
        this.z = z;
    }

    public Mob getEntity() {
        return mob;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
