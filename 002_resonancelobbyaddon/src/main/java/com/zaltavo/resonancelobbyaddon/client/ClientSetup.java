package com.zaltavo.resonancelobbyaddon.client;

import com.zaltavo.resonancelobbyaddon.item.ModItems;
import com.zaltavo.resonancelobbyaddon.network.RegionClaimPayload;
import com.zaltavo.resonancelobbyaddon.network.UnclaimRequestPayload;
import com.zaltavo.resonancelobbyaddon.util.GradientText;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "resonancelobbyaddon", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class ClientSetup {

    private ClientSetup() {}

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per render stage. Drawing at a single stage keeps the borders from
        // being drawn several times per frame and from advancing the fade timer more than once per
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        // The renderer dereferences both the player and the level.
        if (mc.level == null || mc.player == null) return;

        ChunkBorderRenderer.render(
                event.getPoseStack(),
                event.getCamera(),
                event.getPartialTick().getGameTimeDeltaPartialTick(false),
                mc.player,
                mc.level
        );
    }

    /** Reset à la déconnexion. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientClaimState.get().clear();
        // Claims and the selection belong to the server just left, so both are cleared before the
        // next connection.
        ClientSelectionState.get().clear();
    }

    // ============================================================
    // SÉLECTION DE RÉGION AVEC LE CLAIMER
    //   Shift + clic droit sur un bloc → définit pos1 puis pos2, puis reset
    //   Clic droit (2 coins posés) → envoie RegionClaimPayload au serveur
    //   Clic gauche → annule la sélection, ou unclaim si aucune sélection
    // ============================================================

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Action uniquement si le joueur a le claimer EN MAIN PRINCIPALE.
        if (!mc.player.getMainHandItem().is(ModItems.CHUNK_CLAIMER.get())) return;

        // === CLIC GAUCHE : si une zone est sélectionnée → ANNULATION.
        //     Sinon → unclaim du chunk sous le réticule OU du chunk du joueur.
        if (event.isAttack()) {
            event.setSwingHand(false);
            // Cancelling stops the vanilla attack or block breaking. setSwingHand(false)
            // suppresses the arm swing.
            event.setCanceled(true);

            // Si une sélection est en cours, le clic gauche l'ANNULE (pas d'unclaim).
            ClientSelectionState sel = ClientSelectionState.get();
            // Cancelling a selection takes priority, so a single left click never both clears the
            // selection and unclaims.
            if (sel.hasAny()) {
                sel.clear();
                mc.player.displayClientMessage(
                        GradientText.prefix()
                                .append(GradientText.of("Sélection annulée.",
                                        GradientText.DANGER_START, GradientText.DANGER_END)),
                        false);
                mc.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.6f, 0.9f);
                return;
            }

            // Sinon : unclaim simple (pas de sélection active).
            HitResult hit = mc.hitResult;
            ChunkPos target;
            // When the crosshair is not on a block (air or an entity), the player's own chunk is
            // unclaimed instead.
            if (hit instanceof BlockHitResult bhr && bhr.getType() == HitResult.Type.BLOCK) {
                target = new ChunkPos(bhr.getBlockPos());
            } else {
                target = new ChunkPos(mc.player.blockPosition());
            }
            PacketDistributor.sendToServer(new UnclaimRequestPayload(target.toLong()));
            return;
        }

        // === CLIC DROIT ===
        if (event.isUseItem()) {
            HitResult hit = mc.hitResult;
            BlockHitResult bhr = (hit instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK) ? b : null;

            // ── SHIFT + CLIC DROIT sur un bloc : pose un coin de la sélection.
            if (mc.player.isShiftKeyDown() && bhr != null) {
                BlockPos picked = bhr.getBlockPos();
                ClientSelectionState sel = ClientSelectionState.get();

                // 1er clic dans une nouvelle sélection → pos1.
                // Clic alors que les 2 coins existent déjà → la sélection précédente
                //   est remplacée et ce clic devient la nouvelle pos1.
                boolean wasEmpty = !sel.hasAny();
                // Both flags are read before addCorner changes the state. wasEmpty means this
                // click set pos1. hadBoth means addCorner restarted with a new pos1. Otherwise
                // this click set pos2.
                boolean hadBoth  = sel.hasBoth();
                sel.addCorner(picked);

                Component msg;
                if (wasEmpty) {
                    msg = GradientText.prefix()
                            .append(GradientText.of("Pos1 définie · ",
                                    GradientText.GREEN_START, GradientText.GREEN_MID, GradientText.GREEN_END))
                            .append(Component.literal("[" + picked.getX() + ", "
                                    + picked.getY() + ", " + picked.getZ() + "]"));
                    mc.player.playSound(SoundEvents.AMETHYST_BLOCK_HIT, 1.2f, 1.3f);
                } else if (hadBoth) {
                    msg = GradientText.prefix()
                            .append(GradientText.of("Nouvelle sélection · Pos1 définie · ",
                                    GradientText.GREEN_START, GradientText.GREEN_MID, GradientText.GREEN_END))
                            .append(Component.literal("[" + picked.getX() + ", "
                                    + picked.getY() + ", " + picked.getZ() + "]"));
                    mc.player.playSound(SoundEvents.AMETHYST_BLOCK_HIT, 1.2f, 1.3f);
                } else {
                    // Zone complète (2 coins posés).
                    BlockPos p1 = sel.pos1();
                    // >> 4 is a floor division by 16, so negative coordinates map correctly: x =
                    // -1 gives chunk -1, and x = 15 gives chunk 0. Taking min or max before the
                    // shift gives the same result as after, because the shift preserves order.
                    int cx1 = Math.min(p1.getX(), picked.getX()) >> 4;
                    int cx2 = Math.max(p1.getX(), picked.getX()) >> 4;
                    int cz1 = Math.min(p1.getZ(), picked.getZ()) >> 4;
                    int cz2 = Math.max(p1.getZ(), picked.getZ()) >> 4;
                    int w = cx2 - cx1 + 1;
                    int h = cz2 - cz1 + 1;
                    msg = GradientText.prefix()
                            .append(GradientText.of("Pos2 définie · ",
                                    GradientText.GREEN_START, GradientText.GREEN_MID, GradientText.GREEN_END))
                            .append(Component.literal("zone " + w + "×" + h + " chunk"
                                    + (w * h > 1 ? "s " : " ") + "prête à claim (clic droit)."));
                    mc.player.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f, 1.5f);
                }

                mc.player.displayClientMessage(msg, false);
                event.setSwingHand(false);
                event.setCanceled(true);
                return;
            }

            // === CLIC DROIT SANS SHIFT : validation de la sélection. ===
            // Le joueur doit avoir les 2 coins ; on envoie RegionClaimPayload au serveur.
            ClientSelectionState sel = ClientSelectionState.get();
            // Without both corners the event is left alone, so a plain right click keeps its
            // normal vanilla behaviour.
            if (sel.hasBoth()) {
                BlockPos p1 = sel.pos1();
                BlockPos p2 = sel.pos2();
                // Raw block positions are sent, not chunk positions. The selection is cleared
                // right after sending, whatever the server then does.
                PacketDistributor.sendToServer(new RegionClaimPayload(p1.asLong(), p2.asLong(), false));
                sel.clear();
                event.setSwingHand(false);
                event.setCanceled(true);
            }
        }
    }
}
