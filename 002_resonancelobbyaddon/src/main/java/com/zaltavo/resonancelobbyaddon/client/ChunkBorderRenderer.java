package com.zaltavo.resonancelobbyaddon.client;

import com.zaltavo.resonancelobbyaddon.item.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Borders verticaux des chunks claimés + sélection active.
 *
 * - Hauteur relative au joueur : de player_Y - 2 à player_Y + 40
 * - Couleurs en dégradé haut → bas
 * - Animation fade in / out (amplitude easeInOutCubic)
 *   → on interpole une variable "fadeProgress" vers 0 ou 1 à vitesse constante,
 *     puis on ease cette variable
 * - Affiché seulement quand le claimer est tenu (main principale ou secondaire).
 */
public final class ChunkBorderRenderer {

    private ChunkBorderRenderer() {}

    // === PRÉSETS DE COULEUR (RGB 0xRRGGBB + alpha séparé) ===
    private static final float[] CLAIM_TOP    = rgba(0x5CC4FF, 0.85f);
    private static final float[] CLAIM_BOTTOM = rgba(0x2E7BD6, 0.75f);

    // Chunk du joueur
    private static final float[] AIM_TOP      = rgba(0xFFE58A, 0.95f);
    private static final float[] AIM_BOT      = rgba(0xE07A00, 0.85f);

    // Sélection des 2 coins (shift + clic droit avec claimer) — dégradé haut → bas.
    private static final float[] SEL_TOP      = rgba(0xD8FFD2, 0.95f);
    private static final float[] SEL_MID      = rgba(0x6CDA5C, 0.90f);
    private static final float[] SEL_BOT      = rgba(0x2EA048, 0.80f);
    // Un seul coin posé
    private static final float[] CORNER_TOP   = rgba(0xD8FFD2, 1.00f);
    private static final float[] CORNER_BOT   = rgba(0x2EA048, 0.90f);

    private static final double RENDER_RADIUS_CHUNKS = 8.0;
    private static final float  BORDER_HEIGHT        = 40.0f;

    // Amplitude : on interpole une variable [0..1] vers target (0 ou 1) à vitesse
    // normalisée via deltaTime mesuré à la frame (indépendant du framerate).
    // Puis on applique l'easing en S sur cette variable.
    // FADE_SPEED = progression totale par seconde (1.0 / FADE_SPEED = durée du fade en s).
    private static final float  FADE_SPEED           = 2.5f;  // fade complet ~0.4s
    private static float        fadeProgress         = 0f;    // [0..1] — l'état lissé
    private static long         lastFrameNs          = 0L;    // pour calcul dt en secondes

    public static void render(PoseStack pose, Camera camera, float partial, Player player, Level level) {
        boolean holding = player.getMainHandItem().is(ModItems.CHUNK_CLAIMER.get())
                       || player.getOffhandItem().is(ModItems.CHUNK_CLAIMER.get());

        // === DELTA TEMPS (en secondes) ===
        // Cap à 100ms pour éviter un grand saut si le jeu freeze un instant (loading, etc.).
        long now = System.nanoTime();
        // Both the timing update and the fade step run before the early-out below, even while the
        // claimer is not held. Otherwise picking the item up again would see a huge dt. A
        // lastFrameNs of 0 marks the first call ever, which gets dt = 0 and so no fade step.
        float dt = lastFrameNs == 0L ? 0f : (now - lastFrameNs) / 1_000_000_000f;
        lastFrameNs = now;
        // With the 0.1 s cap, one frame can move fadeProgress by at most 2.5 × 0.1 = 0.25.
        dt = Math.min(dt, 0.1f);

        // Mise à jour du fadeProgress : on tend vers la target à vitesse constante.
        // Linéaire ici (easing appliqué après).
        float target = holding ? 1f : 0f;
        float diff = target - fadeProgress;
        if (diff != 0f) {
            float step = FADE_SPEED * dt;
            // When the target is within one step, snap to it so the value lands exactly on 0 or 1
            // and never overshoots. Example: progress 0.90, dt 0.016 gives step 0.04 and a new
            // progress of 0.94. Progress 0.98 gives exactly 1.
            fadeProgress += (Math.abs(diff) <= step) ? diff : Math.signum(diff) * step;
        }

        // Early-out : rien à dessiner.
        if (fadeProgress <= 0.001f) return;

        // Easing appliqué sur la variable lissée.
        float alpha = easeInOutCubic(Math.max(0f, Math.min(1f, fadeProgress)));

        Set<Long> claimed = ClientClaimState.get().forDimension(level.dimension());

        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(RenderType.lines());

        Vec3 camPos = camera.getPosition();
        pose.pushPose();
        // The pose is shifted by minus the camera position so every vertex below can be given in
        // world coordinates. popPose at the end must balance this push.
        pose.translate(-camPos.x, -camPos.y, -camPos.z);

        // On part sous les pieds du joueur (-2) et on monte à +40.
        double py = player.getY();
        float yTop = (float) (py + BORDER_HEIGHT);
        float yBot = (float) (py - 2.0);

        ChunkPos playerChunk = new ChunkPos(player.blockPosition());
        // Distances are compared squared, in chunks, which keeps a circle of radius 8 chunks (r2 =
        // 64) around the player's chunk. A chunk at dx = 5, dz = 6 gives 61 and is drawn. One at
        // dx = 6, dz = 6 gives 72 and is skipped.
        double r2 = RENDER_RADIUS_CHUNKS * RENDER_RADIUS_CHUNKS;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.lineWidth(2.5f);

        float[] claimTop = withAlpha(CLAIM_TOP, alpha);
        float[] claimBot = withAlpha(CLAIM_BOTTOM, alpha);
        float[] aimTop   = withAlpha(AIM_TOP, alpha);
        float[] aimBot   = withAlpha(AIM_BOT, alpha);

        // The matrix is read after the translate so that it includes the camera offset.
        Matrix4f mat = pose.last().pose();
        for (Long key : claimed) {
            ChunkPos cp = new ChunkPos(key);
            long dx = cp.x - playerChunk.x;
            long dz = cp.z - playerChunk.z;
            if (dx * dx + dz * dz > r2) continue;
            drawChunkBox(consumer, mat, cp, yBot, yTop, claimTop, claimBot);
        }

        // Targeting highlight (chunk sous le joueur) — suit lui aussi l'alpha eased.
        drawChunkBox(consumer, mat, playerChunk, (float) py - 0.5f, (float) py + 3.0f, aimTop, aimBot);

        // === SÉLECTION DE RÉGION (shift + clic droit avec le claimer) ===
        // Tous les rendus "sélection" sont multipliés par `alpha` pour fade avec l'item en main.
        ClientSelectionState sel = ClientSelectionState.get();
        BlockPos p1 = sel.pos1();
        BlockPos p2 = sel.pos2();

        RenderSystem.lineWidth(3f);
        float[] selTop   = withAlpha(SEL_TOP,    alpha);
        float[] selMid   = withAlpha(SEL_MID,    alpha);
        float[] selBot   = withAlpha(SEL_BOT,    alpha);
        float[] cornerTop = withAlpha(CORNER_TOP, alpha);
        float[] cornerBot = withAlpha(CORNER_BOT, alpha);

        if (p1 != null && p2 != null) {
            // Zone définie → bloc en dégradé haut → bas + grille chunk
            drawRegionBox(consumer, mat,
                    new ChunkPos(p1), new ChunkPos(p2),
                    (float) py - 1.0f, (float) py + 32.0f,
                    selTop, selMid, selBot);
        } else if (p1 != null) {
            // Pos1 seule
            drawChunkBox(consumer, mat, new ChunkPos(p1), (float) py - 0.5f, (float) py + 4.0f,
                    cornerTop, cornerBot);
        } else if (p2 != null) {
            // Pos2 seule
            drawChunkBox(consumer, mat, new ChunkPos(p2), (float) py - 0.5f, (float) py + 4.0f,
                    cornerTop, cornerBot);
        }

        pose.popPose();
        // addVertex(mat, ...) transforms positions as they are added, so popping the pose before
        // the flush is harmless. The flush has to happen before lineWidth and cull are reset so
        // that these lines use this state.
        buffers.endBatch(RenderType.lines());
        RenderSystem.lineWidth(1f);
        RenderSystem.enableCull();
    }

    /**
     * Easing fort en S (3ème degré). Plus agressif que easeInOutSine :
     *  - départ plus lent (faible pente au début)
     *  - milieu plus linéaire (monte plus vite)
     *  - fin plus douce (arrivée lente)
     * Formule standard : t < 0.5 ? 4t³ : 1 - (-2t+2)³/2
     */
    private static float easeInOutCubic(float t) {
        // Both halves meet at t = 0.5 with value 0.5. Example: t = 0.25 gives 0.0625, and t = 0.75
        // gives 0.9375. The input must be in [0..1], which the clamp at the call site ensures.
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }

    /**
     * Multiplie l'alpha d'une couleur RGBA.
     * @param rgba couleur de base (r,g,b,a dans [0..1])
     * @param multiplier facteur à appliquer sur l'alpha
     * @return nouvelle couleur avec l'alpha ajusté (copie)
     */
    private static float[] withAlpha(float[] rgba, float multiplier) {
        // Returns a new array so the shared static presets are never modified.
        return new float[]{rgba[0], rgba[1], rgba[2], rgba[3] * multiplier};
    }

    private static void drawChunkBox(VertexConsumer c, Matrix4f mat, ChunkPos cp,
                                     float yBot, float yTop, float[] top, float[] bot) {
        float x0 = cp.getMinBlockX();
        float z0 = cp.getMinBlockZ();
        // A chunk spans 16 blocks, so x1 and z1 are the far edges of the last block column, not
        // block coordinates inside the chunk.
        float x1 = x0 + 16f;
        float z1 = z0 + 16f;

        // 4 coins verticaux — gradient haut→bas
        line(c, mat, x0, yBot, z0, x0, yTop, z0, bot, top);
        line(c, mat, x1, yBot, z0, x1, yTop, z0, bot, top);
        line(c, mat, x0, yBot, z1, x0, yTop, z1, bot, top);
        line(c, mat, x1, yBot, z1, x1, yTop, z1, bot, top);

        // Horizontaux sol — couleur bas uniforme
        line(c, mat, x0, yBot, z0, x1, yBot, z0, bot, bot);
        line(c, mat, x1, yBot, z0, x1, yBot, z1, bot, bot);
        line(c, mat, x1, yBot, z1, x0, yBot, z1, bot, bot);
        line(c, mat, x0, yBot, z1, x0, yBot, z0, bot, bot);

        // Horizontaux ciel — couleur haut uniforme
        line(c, mat, x0, yTop, z0, x1, yTop, z0, top, top);
        line(c, mat, x1, yTop, z0, x1, yTop, z1, top, top);
        line(c, mat, x1, yTop, z1, x0, yTop, z1, top, top);
        line(c, mat, x0, yTop, z1, x0, yTop, z0, top, top);

        // Séparateur central doux (à mi-hauteur) — mid-gradient pour marquer la transition
        float mid = (yTop + yBot) * 0.5f;
        float[] midC = lerp(top, bot, 0.5f);
        line(c, mat, x0, mid, z0, x1, mid, z0, midC, midC);
        line(c, mat, x1, mid, z0, x1, mid, z1, midC, midC);
        line(c, mat, x1, mid, z1, x0, mid, z1, midC, midC);
        line(c, mat, x0, mid, z1, x0, mid, z0, midC, midC);
    }

    /**
     * Dessine une zone sélectionnée comme un seul bloc englobant : 12 arêtes
     * avec gradient top→bot, séparateur central, et grille de chunks au sol
     * pour que le joueur voie exactement quels chunks sont concernés.
     */
    private static void drawRegionBox(VertexConsumer c, Matrix4f mat,
                                      ChunkPos a, ChunkPos b,
                                      float yBot, float yTop,
                                      float[] top, float[] mid, float[] bot) {
        int cx1 = Math.min(a.x, b.x);
        int cx2 = Math.max(a.x, b.x);
        int cz1 = Math.min(a.z, b.z);
        int cz2 = Math.max(a.z, b.z);

        // Multiplying by 16 gives the chunk's minimum block coordinate, and using cx2 + 1 makes
        // both corner chunks part of the box. Example: chunks x = -2 and x = 1 give x0 = -32 and
        // x1 = 32, a box four chunks wide.
        float x0 = cx1 * 16f;
        float z0 = cz1 * 16f;
        float x1 = (cx2 + 1) * 16f;
        float z1 = (cz2 + 1) * 16f;

        // 4 verticaux — gradient top→bot
        line(c, mat, x0, yBot, z0, x0, yTop, z0, bot, top);
        line(c, mat, x1, yBot, z0, x1, yTop, z0, bot, top);
        line(c, mat, x0, yBot, z1, x0, yTop, z1, bot, top);
        line(c, mat, x1, yBot, z1, x1, yTop, z1, bot, top);

        // Sol — bot uniforme
        line(c, mat, x0, yBot, z0, x1, yBot, z0, bot, bot);
        line(c, mat, x1, yBot, z0, x1, yBot, z1, bot, bot);
        line(c, mat, x1, yBot, z1, x0, yBot, z1, bot, bot);
        line(c, mat, x0, yBot, z1, x0, yBot, z0, bot, bot);

        // Ciel — top uniforme
        line(c, mat, x0, yTop, z0, x1, yTop, z0, top, top);
        line(c, mat, x1, yTop, z0, x1, yTop, z1, top, top);
        line(c, mat, x1, yTop, z1, x0, yTop, z1, top, top);
        line(c, mat, x0, yTop, z1, x0, yTop, z0, top, top);

        // Séparateur central
        float mY = (yTop + yBot) * 0.5f;
        line(c, mat, x0, mY, z0, x1, mY, z0, mid, mid);
        line(c, mat, x1, mY, z0, x1, mY, z1, mid, mid);
        line(c, mat, x1, mY, z1, x0, mY, z1, mid, mid);
        line(c, mat, x0, mY, z1, x0, mY, z0, mid, mid);

        // Grille au sol — frontières internes entre chunks de la sélection
        float[] gridCol = withAlpha(mid, 0.55f);
        // Only inner boundaries are drawn, starting after cx1 and ending at cx2. A selection one
        // chunk wide therefore draws no grid line on that axis.
        for (int cx = cx1 + 1; cx <= cx2; cx++) {
            float gx = cx * 16f;
            line(c, mat, gx, yBot, z0, gx, yBot, z1, gridCol, gridCol);
        }
        for (int cz = cz1 + 1; cz <= cz2; cz++) {
            float gz = cz * 16f;
            line(c, mat, x0, yBot, gz, x1, yBot, gz, gridCol, gridCol);
        }
    }

    /** Émet une arête avec une couleur par extrémité → gradient le long du segment. */
    private static void line(VertexConsumer c, Matrix4f mat,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float[] col1, float[] col2) {
        float nx = x2 - x1, ny = y2 - y1, nz = z2 - z1;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length segment gets an upward normal, so no division by zero and no NaN. Every
        // line vertex needs a normal.
        if (len == 0f) { nx = 0f; ny = 1f; nz = 0f; } else { nx /= len; ny /= len; nz /= len; }
        c.addVertex(mat, x1, y1, z1).setColor(col1[0], col1[1], col1[2], col1[3]).setNormal(nx, ny, nz);
        c.addVertex(mat, x2, y2, z2).setColor(col2[0], col2[1], col2[2], col2[3]).setNormal(nx, ny, nz);
    }

    /** Décode un int RGB (0xRRGGBB) en quadruplet [r, g, b, a] normalisé à 0..1. */
    private static float[] rgba(int rgb, float a) {
        // Example: 0xFF8000 gives r = 1.0, g ≈ 0.502, b = 0.0.
        return new float[]{
            ((rgb >> 16) & 0xFF) / 255f,
            ((rgb >> 8) & 0xFF) / 255f,
            (rgb & 0xFF) / 255f,
            a
        };
    }

    /** Interpolation linéaire entre deux quadruplets RGBA. */
    private static float[] lerp(float[] a, float[] b, float t) {
        return new float[]{
            a[0] + (b[0] - a[0]) * t,
            a[1] + (b[1] - a[1]) * t,
            a[2] + (b[2] - a[2]) * t,
            a[3] + (b[3] - a[3]) * t
        };
    }
}
