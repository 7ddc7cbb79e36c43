/*
 * Turns player clicks into changes to the level's claimed-chunk set held by
 * ClaimedChunksSavedData. Right-clicks call performClaim and a left click on a block, routed here
 * by MobSpawnHandler.onLeftClickBlock through handleLeftClickBlock, calls performUnclaim;
 * performRegionClaim does the same for a whole rectangle of chunks. Each path first checks
 * isClaimed, changes the saved data, then calls ModNetwork.broadcastUpdate with the chunk packed
 * into a long and the new claimed state, and finally sends chat feedback and plays sounds. Only
 * the server side touches the data; the client side only sets the cooldown and reports success.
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
 * Tool for shielding chunks from hostile mobs. Usage:
 * <ul>
 *   <li><b>right-click on a block</b> - claim the chunk of the clicked block</li>
 *   <li><b>right-click in the air</b> - claim the chunk the player stands in</li>
 *   <li><b>left-click on a block</b> - release the chunk of the clicked block</li>
 * </ul>
 *
 * <p>Rectangular regions are claimed or released through {@link #performRegionClaim}.
 */
public class ChunkClaimerItem extends Item {

    public ChunkClaimerItem(Properties properties) {
        super(properties);
    }

    /** Always shows the enchantment glint. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    // -------------------------------------------------------------------------
    // Interaction
    // -------------------------------------------------------------------------

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // An off-hand use returns PASS with no cooldown, so only the main-hand item claims
        // anything.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(player.getItemInHand(hand));
        }

        // Both the client check and the ServerPlayer check must hold, so the client-side call
        // never changes data and only reaches the cooldown and the return below.
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            // Claims the chunk the player stands in.
            performClaim(sp, new ChunkPos(player.blockPosition()));
        }

        // Short cooldown to prevent accidental double-apply.
        player.getCooldowns().addCooldown(this, 5);
        // sidedSuccess gives SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    /**
     * Right-clicking on a block: claim the chunk of the clicked block.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // With no player in the context, or with the item in the off hand, the method returns PASS
        // before any claim or cooldown.
        Player player = ctx.getPlayer();
        if (player == null || ctx.getHand() != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        if (!ctx.getLevel().isClientSide() && player instanceof ServerPlayer sp) {
            // ChunkPos from a block position shifts x and z right by 4, which floors toward
            // negative infinity. For example, a click at x = -1 gives chunk x -1 and a click at x
            // = 17 gives chunk x 1.
            performClaim(sp, new ChunkPos(ctx.getClickedPos()));
        }

        // A 5-tick cooldown, a quarter second at 20 ticks per second, set on both sides just like
        // in use.
        player.getCooldowns().addCooldown(this, 5);
        return InteractionResult.sidedSuccess(ctx.getLevel().isClientSide());
    }

    /**
     * Handles left-click on a block: release the chunk of that block.
     * Without a position, falls back to the player's current chunk.
     */
    public static void handleLeftClickBlock(ServerPlayer player, BlockPos at) {
        // A null position falls back to the chunk the player stands in, so the method always
        // releases some chunk.
        ChunkPos cp = at != null ? new ChunkPos(at) : new ChunkPos(player.blockPosition());
        performUnclaim(player, cp);
    }

    /**
     * Claims a single chunk, checking it first so that a duplicate claim leaves the data alone and
     * sends no packet.
     */
    public static void performClaim(ServerPlayer player, ChunkPos pos) {
        ServerLevel level = player.serverLevel();
        ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);

        // On an already claimed chunk the player gets a gold message and a low bass note, and the
        // method returns before any data change or broadcast.
        if (data.isClaimed(pos)) {
            sendChat(player, GradientText.prefix()
                    .append(GradientText.of("Ce chunk est déjà claim · ",
                            GradientText.GOLD_START, GradientText.GOLD_MID, GradientText.GOLD_END))
                    .append(chunkLabel(pos, GradientText.GOLD_END)));
            level.playSound(null, player.blockPosition(),
                    SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 0.6f, 0.7f);
            return;
        }

        data.claim(pos);
        // The data is changed before the broadcast, so the packet carries the state the server now
        // holds. toLong packs chunk x and z into one long, and true marks the chunk as claimed.
        ModNetwork.broadcastUpdate(level, pos.toLong(), true);

        sendChat(player, GradientText.prefix()
                .append(GradientText.of("Chunk sécurisé · ",
                        GradientText.RESONANCE_START, GradientText.RESONANCE_MID, GradientText.RESONANCE_END))
                .append(chunkLabel(pos, GradientText.RESONANCE_MID)));
        // A null player argument makes playSound send the sound to every nearby player, the
        // claimer included.
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 2.0f, 1.6f);
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.2f, 1.4f);
    }

    // -------------------------------------------------------------------------
    // Region operations
    // -------------------------------------------------------------------------

    /**
     * Applies the claim (or unclaim) to every chunk of the rectangle between [a] and [b]
     * (block positions, inclusive - converted to chunk positions internally), then sends
     * one summary chat message. Emits a {@link ModNetwork#broadcastUpdate} per changed chunk.
     */
    public static void performRegionClaim(ServerPlayer player, BlockPos a, BlockPos b, boolean unclaim) {
        ServerLevel level = player.serverLevel();
        ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);

        // Taking the min and max before the shift lets the two corners come in either order. For
        // example, corner x values -5 and 20 give cx1 = -1 and cx2 = 1, so three chunk columns.
        int cx1 = Math.min(a.getX(), b.getX()) >> 4;
        int cx2 = Math.max(a.getX(), b.getX()) >> 4;
        int cz1 = Math.min(a.getZ(), b.getZ()) >> 4;
        int cz2 = Math.max(a.getZ(), b.getZ()) >> 4;

        // changed counts only the chunks whose state actually flips. Claiming a 3×3 area that
        // already holds 2 claimed chunks reports 7.
        int changed = 0;
        for (int cx = cx1; cx <= cx2; cx++) {
            for (int cz = cz1; cz <= cz2; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                if (unclaim) {
                    // Each chunk is checked before it is changed, so chunks already in the wanted
                    // state send no packet and are not counted.
                    if (data.isClaimed(cp)) { data.unclaim(cp); ModNetwork.broadcastUpdate(level, cp.toLong(), false); changed++; }
                } else {
                    if (!data.isClaimed(cp)) { data.claim(cp); ModNetwork.broadcastUpdate(level, cp.toLong(), true);  changed++; }
                }
            }
        }

        // totalW and totalH give the size of the rectangle in chunks, inclusive at both ends,
        // whatever the value of changed.
        int totalW = cx2 - cx1 + 1;
        int totalH = cz2 - cz1 + 1;
        if (unclaim) {
            // The word "chunks" is plural only when changed is above 1, so both 0 and 1 use
            // "chunk".
            sendChat(player, GradientText.prefix()
                    .append(GradientText.of("Zone libérée · ",
                            GradientText.DANGER_START, 0xE06060, GradientText.DANGER_END))
                    .append(Component.literal(changed + " chunk" + (changed > 1 ? "s" : "") +
                            " (" + totalW + "×" + totalH + ")")
                            .withStyle(s -> s.withColor(GradientText.DANGER_END).applyFormat(ChatFormatting.BOLD))));
            level.playSound(null, player.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 0.9f, 1.0f);
        } else {
            sendChat(player, GradientText.prefix()
                    .append(GradientText.of("Zone sécurisée · ",
                            GradientText.GREEN_START, GradientText.GREEN_MID, GradientText.GREEN_END))
                    .append(Component.literal(changed + " chunk" + (changed > 1 ? "s" : "") +
                            " (" + totalW + "×" + totalH + ")")
                            .withStyle(s -> s.withColor(GradientText.GREEN_END).applyFormat(ChatFormatting.BOLD))));
            level.playSound(null, player.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 2.0f, 1.3f);
            level.playSound(null, player.blockPosition(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.7f, 1.6f);
        }
    }

    // -------------------------------------------------------------------------
    // Unclaim
    // -------------------------------------------------------------------------

    /**
     * Releases the given chunk, or tells the player it was not claimed.
     */
    public static void performUnclaim(ServerPlayer player, ChunkPos pos) {
        // Releases a single chunk, the mirror of performClaim: check, change the data, broadcast,
        // then give feedback.
        ServerLevel level = player.serverLevel();
        ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);

        // On a chunk that is not claimed the player gets the gold message and bass note, and
        // nothing is removed or broadcast.
        if (!data.isClaimed(pos)) {
            sendChat(player, GradientText.prefix()
                    .append(GradientText.of("Ce chunk n'est pas claim · ",
                            GradientText.GOLD_START, GradientText.GOLD_MID, GradientText.GOLD_END))
                    .append(chunkLabel(pos, GradientText.GOLD_END)));
            level.playSound(null, player.blockPosition(),
                    SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 0.6f, 0.7f);
            return;
        }

        // Removal happens before broadcastUpdate, and false tells clients that the chunk is now
        // free.
        data.unclaim(pos);
        ModNetwork.broadcastUpdate(level, pos.toLong(), false);

        sendChat(player, GradientText.prefix()
                .append(GradientText.of("Chunk libéré · ",
                        GradientText.DANGER_START, 0xE06060, GradientText.DANGER_END))
                .append(chunkLabel(pos, GradientText.DANGER_END)));
        level.playSound(null, player.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 0.7f, 1.2f);
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /** Compact coords label "[X, Z]" in the contextual color. */
    private static Component chunkLabel(ChunkPos pos, int color) {
        // pos.x and pos.z are chunk coordinates, not block coordinates: block x 35 shows as 2.
        return Component.literal("[" + pos.x + ", " + pos.z + "]")
                .withStyle(s -> s.withColor(color).applyFormat(ChatFormatting.BOLD));
    }

    private static void sendChat(ServerPlayer player, Component message) {
        // With false the message goes to the chat history instead of the action-bar overlay.
        player.displayClientMessage(message, false);
    }

    // -------------------------------------------------------------------------
    // Tooltip
    // -------------------------------------------------------------------------

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip,
                                TooltipFlag flag) {
        // The tooltip lines are fixed text and do not depend on the stack, the context or the
        // flag.
        tooltip.add(GradientText.of("Clic droit",
                GradientText.RESONANCE_START, GradientText.RESONANCE_MID, GradientText.RESONANCE_END)
                .append(Component.literal(" · claim le chunk visé.")
                        .withStyle(s -> s.withColor(0xB8C4D6))));
        tooltip.add(GradientText.of("Clic gauche",
                GradientText.GOLD_START, GradientText.GOLD_MID, GradientText.GOLD_END)
                .append(Component.literal(" · libère le chunk visé.")
                        .withStyle(s -> s.withColor(0xB8C4D6))));
        tooltip.add(GradientText.of("Shift + clic droit",
                GradientText.GREEN_START, GradientText.GREEN_MID, GradientText.GREEN_END)
                .append(Component.literal(" · définit pos1 puis pos2.")
                        .withStyle(s -> s.withColor(0xB8C4D6))));
        tooltip.add(Component.literal("  • ")
                .withStyle(s -> s.withColor(0x7E8AA0))
                .append(GradientText.of("Clic droit",
                        GradientText.GREEN_START, GradientText.GREEN_MID, GradientText.GREEN_END))
                .append(Component.literal(" : claim toute la zone sélectionnée.")
                        .withStyle(s -> s.withColor(0xB8C4D6))));
        tooltip.add(Component.literal("  • ")
                .withStyle(s -> s.withColor(0x7E8AA0))
                .append(GradientText.of("Clic gauche", GradientText.DANGER_START, GradientText.DANGER_END))
                .append(Component.literal(" : annule la sélection.")
                        .withStyle(s -> s.withColor(0xB8C4D6))));
        tooltip.add(Component.literal("Empêche le spawn des mobs hostiles (tous mods).")
                .withStyle(s -> s.withColor(0x7E8AA0).applyFormat(ChatFormatting.ITALIC)));
    }
}
