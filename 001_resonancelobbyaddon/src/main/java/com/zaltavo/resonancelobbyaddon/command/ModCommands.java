/*
 * Registers the /resonancelobby command tree when RegisterCommandsEvent fires. Its subcommands
 * hand out chunk claimers, print an info block, and claim or release the chunk the executing
 * player stands in. Claim changes go to ClaimedChunksSavedData for the player's level and are
 * broadcast through ModNetwork only when the call reports a change, so clients' copies follow the
 * stored state. Each handler returns the Brigadier result count: the number of players given an
 * item, or 1/0 for success or no change.
 */
package com.zaltavo.resonancelobbyaddon.command;

import com.zaltavo.resonancelobbyaddon.ResonanceLobbyAddon;
import com.zaltavo.resonancelobbyaddon.data.ClaimedChunksSavedData;
import com.zaltavo.resonancelobbyaddon.item.ModItems;
import com.zaltavo.resonancelobbyaddon.network.ModNetwork;
import com.zaltavo.resonancelobbyaddon.util.GradientText;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Collections;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = ResonanceLobbyAddon.MODID)
public final class ModCommands {

    private ModCommands() {}

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permissions: bare give needs level 0, so any player can give themselves one; giving to
        // targets, claim and unclaim need level 2; info has no requirement.
        dispatcher.register(
            Commands.literal("resonancelobby")
                .then(Commands.literal("give")
                    .requires(src -> src.hasPermission(0))
                    .executes(ctx -> giveTo(Collections.singletonList(ctx.getSource().getPlayerOrException())))
                    .then(Commands.argument("targets", EntityArgument.players())
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> giveTo(EntityArgument.getPlayers(ctx, "targets")))))
                .then(Commands.literal("info")
                    .executes(ctx -> info(ctx.getSource())))
                .then(Commands.literal("claim")
                    .requires(src -> src.hasPermission(2))
                    .executes(ctx -> claimHere(ctx.getSource())))
                .then(Commands.literal("unclaim")
                    .requires(src -> src.hasPermission(2))
                    .executes(ctx -> unclaimHere(ctx.getSource())))
        );
    }

    /**
     * Gives each target a fresh claimer; if the inventory refuses it, the stack is dropped at that
     * player instead.
     */
    private static int giveTo(Collection<ServerPlayer> targets) {
        for (ServerPlayer p : targets) {
            ItemStack stack = new ItemStack(ModItems.CHUNK_CLAIMER.get());
            if (!p.getInventory().add(stack)) p.drop(stack, false);
            // The false flag sends the message to chat rather than the action bar.
            p.displayClientMessage(
                GradientText.prefix()
                    .append(GradientText.of("Claimer remis · prêt à délimiter.",
                        GradientText.RESONANCE_START, GradientText.RESONANCE_MID, GradientText.RESONANCE_END)),
                false);
        }
        // The result equals the number of targets, so an empty selection reports 0.
        return targets.size();
    }

    /**
     * Sends four styled lines without relaying them to operators and always returns 1.
     */
    private static int info(CommandSourceStack src) {
        src.sendSuccess(() -> GradientText.bold("Resonance Lobby Add-on",
            GradientText.RESONANCE_START, GradientText.RESONANCE_MID, GradientText.RESONANCE_END), false);
        src.sendSuccess(() -> Component.literal("  · par ")
            .withStyle(s -> s.withColor(0x7E8AA0))
            .append(Component.literal("nodewright")
                .withStyle(s -> s.withColor(GradientText.GOLD_MID).applyFormat(ChatFormatting.BOLD))),
            false);
        src.sendSuccess(() -> Component.literal("  · /resonancelobby give")
            .withStyle(s -> s.withColor(0xB8C4D6)), false);
        src.sendSuccess(() -> Component.literal("  · /resonancelobby claim | unclaim")
            .withStyle(s -> s.withColor(0xB8C4D6)), false);
        return 1;
    }

    /**
     * getPlayerOrException throws when the source is not a player, for example the server console.
     */
    private static int claimHere(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ServerLevel level = p.serverLevel();
        // The chunk comes from the player's block position; for example, block x = -1 falls in
        // chunk x = -1, because the conversion floor-divides by 16.
        ChunkPos cp = new ChunkPos(p.blockPosition());
        ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);
        // A false result is reported as an existing claim, and no update is broadcast.
        if (data.claim(cp)) {
            ModNetwork.broadcastUpdate(level, cp.toLong(), true);
            // The true flag also relays the success message to other operators.
            src.sendSuccess(() -> GradientText.of("Chunk [" + cp.x + ", " + cp.z + "] claim.",
                GradientText.RESONANCE_START, GradientText.RESONANCE_MID, GradientText.RESONANCE_END), true);
            return 1;
        }
        src.sendFailure(Component.literal("Déjà claim.").withStyle(s -> s.withColor(GradientText.GOLD_MID)));
        return 0;
    }

    /**
     * Mirrors claimHere: same player check and chunk choice, but it releases the chunk and
     * broadcasts its removal with false.
     */
    private static int unclaimHere(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ServerLevel level = p.serverLevel();
        ChunkPos cp = new ChunkPos(p.blockPosition());
        ClaimedChunksSavedData data = ClaimedChunksSavedData.get(level);
        // A false result is reported as no claim at this spot, and no broadcast is sent.
        if (data.unclaim(cp)) {
            ModNetwork.broadcastUpdate(level, cp.toLong(), false);
            src.sendSuccess(() -> GradientText.of("Chunk [" + cp.x + ", " + cp.z + "] libéré.",
                GradientText.DANGER_START, 0xE06060, GradientText.DANGER_END), true);
            return 1;
        }
        src.sendFailure(Component.literal("Aucun claim ici.").withStyle(s -> s.withColor(GradientText.GOLD_MID)));
        return 0;
    }
}
