// Stand-in for Minecraft's LocalPlayer: this machine's player on the client side. Its inventory is
// the server player's own, standing in for the game's slot sync.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name, Inventory inventory) {
        super(level, name, inventory);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        // Logs the line where the game shows it in chat or the action bar.
        Minecraft.getInstance().getSingleplayerServer()
                .log((overlay ? "actionbar " : "chat ") + getScoreboardName() + ": " + message.getString());
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().getSingleplayerServer().log("sound " + getScoreboardName() + ": " + sound.getLocation());
    }

    @Override
    public void drop(ItemStack stack, boolean randomly) {
        throw new UnsupportedOperationException("items are dropped on the server");
    }
}
