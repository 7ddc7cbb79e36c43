// Stand-in for Minecraft's ServerPlayer: a logged-in player on the server, whose chat and sounds are
// printed as its client would show them.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Concrete here, so it can be built directly, unlike the game's abstract Entity.
 */
public class ServerPlayer extends Player {
    private final int permissionLevel;
    private final boolean modClient;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel, boolean modClient) {
        super(level, name, new Inventory());
        this.permissionLevel = permissionLevel;
        this.modClient = modClient;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Whether this player's client runs the mod, and so takes its payloads. */
    public boolean hasModClient() {
        return modClient;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(serverLevel().getServer(), this, permissionLevel);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        serverLevel().getServer().log((overlay ? "actionbar " : "chat ") + getScoreboardName() + ": " + message.getString());
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Volume and pitch are ignored; the sound is only logged.
        serverLevel().getServer().log("sound " + getScoreboardName() + ": " + sound.getLocation());
    }

    @Override
    public void drop(ItemStack stack, boolean randomly) {
        // The stack is ignored: the spawned item entity holds nothing, unlike the game's, which
        // carries the dropped stack.
        Entity item = EntityType.ITEM.create(level());
        item.setPos(getX(), getY(), getZ());
        serverLevel().addFreshEntity(item);
    }
}
