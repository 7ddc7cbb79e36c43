/*
 * Claims and releases chunks with one item: a right-click in the air claims the player's own
 * chunk, a right-click on a block claims that block's chunk, and the static left-click entry point
 * releases a chunk. All of these paths end in performClaim or performUnclaim. Each reads the
 * level's ClaimedChunksSavedData and stops with a warning and a low note if the chunk is already
 * in the wanted state. Otherwise it changes the set, broadcasts that one chunk through ModNetwork,
 * and answers with a colored chat line and sounds. The client side only returns the interaction
 * result and applies the cooldown.
 */
package com.zaltavo.resonancelobbyaddon.item;

import com.zaltavo.resonancelobbyaddon.data.ClaimedChunksSavedData;
import com.zaltavo.resonancelobbyaddon.network.ModNetwork;
import com.zaltavo.resonancelobbyaddon.util.GradientText;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Item maître pour gérer le système de chunks claimés.
 *
 * <ul>
 *   <li><b>Clic droit (use / useOn)</b> : claim le chunk pointé / sous le joueur.</li>
 *   <li><b>Clic gauche (LeftClickBlock, géré côté serveur via event handler)</b> :
 *       unclaim le chunk pointé / sous le joueur.</li>
 * </ul>
 */
public class ChunkClaimerItem extends Item {

    public ChunkClaimerItem(Properties properties) {
        super(properties);
    }

    /** Glint enchanté pour signaler visuellement l'item "spécial". */
    @Override
    public boolean isFoil(ItemStack stack) {
        // Returns true whatever the stack holds, so the glint always shows.
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the main hand claims; an off-hand use passes without a cooldown.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(player.getItemInHand(hand));
        }
        // The saved data is only changed on the server, because it needs a ServerPlayer. The chunk
        // comes from the player's block position, so x = -1 gives chunk x = -1 because ChunkPos
        // floors by shifting right 4 bits.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            performClaim(sp, new ChunkPos(player.blockPosition()));
        }
        // The 5-tick cooldown is added on both sides, so the client also stops repeating the use
        // while it runs.
        player.getCooldowns().addCooldown(this, 5);
        // sidedSuccess yields SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        // A null player means no one to message or cool down, so the use passes.
        if (player == null || ctx.getHand() != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!ctx.getLevel().isClientSide && player instanceof ServerPlayer sp) {
            // The clicked block's chunk is used rather than the player's, so a player standing at
            // a border can claim the neighbouring chunk they look at.
            performClaim(sp, new ChunkPos(ctx.getClickedPos()));
        }
        player.getCooldowns().addCooldown(this, 5);
        return InteractionResult.sidedSuccess(ctx.getLevel().isClientSide);
    }

    /**
     * Appelé côté serveur quand un joueur clique gauche avec ce claimer en main ;
     * sans bloc visé, le chunk sous le joueur est utilisé.
     */
    public static void handleLeftClickBlock(ServerPlayer player, BlockPos at) {
        // With a null position, the chunk under the player is released instead.
        ChunkPos cp = at != null ? new ChunkPos(at) : new ChunkPos(player.blockPosition());
        performUnclaim(player, cp);
    }

    public static void performClaim(ServerPlayer player, ChunkPos pos) {
        ServerLevel level = player.serverLevel();
        ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);
        // Checking first lets an already-claimed chunk get its own message and sound, and leaves
        // the data and the clients untouched.
        if (data.isClaimed(pos)) {
            sendChat(player, GradientText.prefix()
                    .append(GradientText.of("Ce chunk est déjà claim · ",
                            0xFFE58A, 0xFFB02E, 0xE07A00))
                    .append(chunkLabel(pos, 0xE07A00)));
            // Son d'échec : note basse (BASS pluck)
            level.playSound(null, player.blockPosition(),
                    SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.PLAYERS, 0.6f, 0.7f);
            return;
        }
        // The return value is ignored because isClaimed was just checked; claim marks the data
        // dirty so the change is saved. The set changes before the broadcast, which carries only
        // this chunk's packed long with true for claimed.
        data.claim(pos);
        // Broadcast incrémental au lieu d'un full re-sync.
        ModNetwork.broadcastUpdate(level, pos.toLong(), true);
        sendChat(player, GradientText.prefix()
                .append(GradientText.of("Chunk sécurisé · ",
                        0xE8F4FF, 0x5CC4FF, 0x2E7BD6))
                .append(chunkLabel(pos, 0x5CC4FF)));
        // Son de succès : chime amethyst + beacon, double layer
        level.playSound(null, player.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 2.0f, 1.6f);
        // A second sound at the same spot layers over the chime for the success cue.
        level.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_POWER_SELECT,
                SoundSource.PLAYERS, 1.2f, 1.4f);
    }

    public static void performUnclaim(ServerPlayer player, ChunkPos pos) {
        ServerLevel level = player.serverLevel();
        ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);
        if (!data.isClaimed(pos)) {
            sendChat(player, GradientText.prefix()
                    .append(GradientText.of("Ce chunk n'est pas claim · ",
                            0xFFE58A, 0xFFB02E, 0xE07A00))
                    .append(chunkLabel(pos, 0xE07A00)));
            // A null player argument makes the sound reach every nearby player, the clicker
            // included.
            level.playSound(null, player.blockPosition(),
                    SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.PLAYERS, 0.6f, 0.7f);
            return;
        }
        // Mirrors the claim path: remove and mark dirty, then broadcast the same long with false.
        data.unclaim(pos);
        ModNetwork.broadcastUpdate(level, pos.toLong(), false);
        sendChat(player, GradientText.prefix()
                .append(GradientText.of("Chunk libéré · ",
                        0xFFB3B3, 0xE06060, 0xD63B3B))
                .append(chunkLabel(pos, 0xD63B3B)));
        // Son d'unclaim : amethyst break
        level.playSound(null, player.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_BREAK,
                SoundSource.PLAYERS, 0.7f, 1.2f);
    }

    /**
     * Shows chunk coordinates, not block coordinates; for example, block (100, -20) gives [6, -2].
     */
    private static Component chunkLabel(ChunkPos pos, int color) {
        return Component.literal("[" + pos.x + ", " + pos.z + "]")
                .withStyle(s -> s.withColor(color).applyFormat(ChatFormatting.BOLD));
    }

    private static void sendChat(ServerPlayer player, Component message) {
        // Passing false puts the message in chat rather than the action bar.
        player.displayClientMessage(message, false);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        // These are fixed lines built on each call; they do not read the stack.
        tooltip.add(GradientText.of("Clic droit",
                        0xE8F4FF, 0x5CC4FF, 0x2E7BD6)
                .append(Component.literal(" · claim le chunk visé.")
                        .withStyle(s -> s.withColor(0xB8C4D6))));
        tooltip.add(GradientText.of("Clic gauche",
                        0xFFE58A, 0xFFB02E, 0xE07A00)
                .append(Component.literal(" · libère le chunk visé.")
                        .withStyle(s -> s.withColor(0xB8C4D6))));
        tooltip.add(Component.literal("Empêche le spawn des mobs hostiles.")
                .withStyle(s -> s.withColor(0x7E8AA0).applyFormat(ChatFormatting.ITALIC)));
    }
}
