/*
 * Draws line outlines of claimed chunks near the player, plus a short highlight box around the
 * chunk the player stands in, while the chunk claimer is held in either hand. render is the single
 * entry point. It advances a static fade value using the wall-clock time between calls and reads a
 * snapshot of claimed keys from ClientClaimState. It then emits vertices through drawChunkBox and
 * line into the lines buffer and flushes that batch at the end. fadeProgress and lastFrameNs
 * persist across calls and are shared by every caller.
 */
package com.zaltavo.resonancelobbyaddon.client;

import com.zaltavo.resonancelobbyaddon.item.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class ChunkBorderRenderer {

    private ChunkBorderRenderer() {}

    /**
     * Each colour is {r, g, b, a} in 0..1; for example, 0x5CC4FF becomes r ≈ 0.36, g ≈ 0.77 and b
     * = 1.0, with alpha 0.85.
     */
    private static final float[] CLAIM_TOP    = rgba(0x5CC4FF, 0.85f);
    private static final float[] CLAIM_BOTTOM = rgba(0x2E7BD6, 0.75f);
    private static final float[] AIM_TOP      = rgba(0xFFE58A, 0.95f);
    private static final float[] AIM_BOT      = rgba(0xE07A00, 0.85f);

    /**
     * Compared against a squared chunk distance, so claimed chunks outside a circle of 8 chunks
     * around the player's chunk are skipped.
     */
    private static final double RENDER_RADIUS_CHUNKS = 8.0;
    private static final float  BORDER_HEIGHT        = 40f;
    /**
     * Fade units per second: a full 0→1 fade takes 0.4 s, and because dt is capped at 0.1 s, one
     * call advances it by at most 0.25.
     */
    private static final float  FADE_SPEED           = 2.5f;

    /**
     * Linear fade state in 0..1; easing is applied only when it is turned into alpha.
     */
    private static float fadeProgress = 0f;
    /**
     * Zero means there was no previous call, so the first call uses dt = 0 instead of a huge
     * interval.
     */
    private static long  lastFrameNs  = 0L;

    public static void render(PoseStack pose, Camera camera, float partial, Player player, Level level) {
        // Borders fade in while the claimer is held in either hand and fade out otherwise.
        boolean justHeld = player.getMainHandItem().is(ModItems.CHUNK_CLAIMER.get())
                || player.getOffhandItem().is(ModItems.CHUNK_CLAIMER.get());
        boolean holding = justHeld;
        long    now     = System.nanoTime();
        float   dt      = lastFrameNs == 0L ? 0f : (now - lastFrameNs) / 1_000_000_000f;
        lastFrameNs      = now;
        // Caps the interval after a long pause so the fade cannot jump by more than 0.25 in one
        // call.
        dt               = Math.min(dt, 0.10f);
        float target     = holding ? 1f : 0f;
        float diff       = target - fadeProgress;
        if (diff != 0f) {
            float step   = FADE_SPEED * dt;
            // Moves toward the target by at most step without overshooting; for example, at 0.9
            // with step 0.25 the remaining 0.1 is applied whole and lands exactly on 1.
            fadeProgress += Math.abs(diff) <= step ? diff : Math.signum(diff) * step;
        }
        // Once fully faded out, nothing is drawn and no render state is touched.
        if (fadeProgress <= 0.001f) return;

        // Alpha follows a cubic ease of the clamped progress; for example, progress 0.25 gives
        // 4·0.25³ = 0.0625.
        float alpha = easeInOutCubic(Math.max(0f, Math.min(1f, fadeProgress)));

        // This is a copy, so iterating it here is unaffected by concurrent changes to the shared
        // claim state.
        Set<Long> claimed = ClientClaimState.get().forDimension(level.dimension());
        var       buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(RenderType.lines());
        Vec3      camPos  = camera.getPosition();

        pose.pushPose();
        // The vertices below use world coordinates, and subtracting the camera position makes them
        // camera-relative.
        pose.translate(-camPos.x, -camPos.y, -camPos.z);

        double py    = player.getY();
        // Claimed boxes span from 2 blocks below the player's feet to 40 above, so they move
        // vertically with the player.
        float  yTop  = (float) (py + BORDER_HEIGHT);
        float  yBot  = (float) (py - 2.0);
        ChunkPos playerChunk = new ChunkPos(player.blockPosition());
        double r2    = RENDER_RADIUS_CHUNKS * RENDER_RADIUS_CHUNKS;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.lineWidth(2.5f);

        float[] claimTop = withAlpha(CLAIM_TOP,    alpha);
        float[] claimBot = withAlpha(CLAIM_BOTTOM, alpha);
        float[] aimTop   = withAlpha(AIM_TOP,      alpha);
        float[] aimBot   = withAlpha(AIM_BOT,      alpha);

        Matrix4f mat = pose.last().pose();

        for (long key : claimed) {
            ChunkPos cp = new ChunkPos(key);
            int dx = cp.x - playerChunk.x;
            int dz = cp.z - playerChunk.z;
            // dx and dz are in chunks; for example, dx = 6 and dz = 6 gives 72 > 64, so the chunk
            // is skipped even though each axis is within 8.
            if (dx * dx + dz * dz > r2) continue;
            drawChunkBox(consumer, mat, cp, yBot, yTop, claimTop, claimBot);
        }
        // The player's own chunk always gets a short box from 0.5 below to 3 above the feet,
        // whether or not it is claimed.
        drawChunkBox(consumer, mat, playerChunk, (float) py - 0.5f, (float) py + 3.0f, aimTop, aimBot);

        pose.popPose();
        // The batch is flushed after the pose is popped; line width and culling are restored
        // afterwards.
        buffers.endBatch(RenderType.lines());
        RenderSystem.lineWidth(1f);
        RenderSystem.enableCull();
    }

    private static float easeInOutCubic(float t) {
        // Symmetric cubic ease: t = 0.5 gives 0.5 on both branches, and t = 0.75 gives 1 − 0.5³/2
        // = 0.9375.
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }

    /**
     * Returns a new array, so the constant colour arrays are never modified.
     */
    private static float[] withAlpha(float[] rgba, float multiplier) {
        return new float[] { rgba[0], rgba[1], rgba[2], rgba[3] * multiplier };
    }

    /**
     * Outlines the chunk column with 16 segments: four corner pillars shaded from the bottom
     * colour up to the top colour, and rings at the bottom, top and mid heights.
     */
    private static void drawChunkBox(VertexConsumer c, Matrix4f mat, ChunkPos cp,
                                     float yBot, float yTop, float[] top, float[] bot) {
        float x0 = cp.getMinBlockX(), z0 = cp.getMinBlockZ();
        // x1 and z1 are one past the chunk's last block, so the lines sit on the chunk's outer
        // edges.
        float x1 = x0 + 16, z1 = z0 + 16;

        // vertical pillars
        line(c, mat, x0, yBot, z0, x0, yTop, z0, bot, top);
        line(c, mat, x1, yBot, z0, x1, yTop, z0, bot, top);
        line(c, mat, x0, yBot, z1, x0, yTop, z1, bot, top);
        line(c, mat, x1, yBot, z1, x1, yTop, z1, bot, top);

        // bottom ring
        line(c, mat, x0, yBot, z0, x1, yBot, z0, bot, bot);
        line(c, mat, x1, yBot, z0, x1, yBot, z1, bot, bot);
        line(c, mat, x1, yBot, z1, x0, yBot, z1, bot, bot);
        line(c, mat, x0, yBot, z1, x0, yBot, z0, bot, bot);

        // top ring
        line(c, mat, x0, yTop, z0, x1, yTop, z0, top, top);
        line(c, mat, x1, yTop, z0, x1, yTop, z1, top, top);
        line(c, mat, x1, yTop, z1, x0, yTop, z1, top, top);
        line(c, mat, x0, yTop, z1, x0, yTop, z0, top, top);

        // mid ring
        float mid = (yTop + yBot) * 0.5f;
        // The mid ring uses the colour halfway between the top and bottom colours, alpha included.
        float[] midC = lerp(top, bot, 0.5f);
        line(c, mat, x0, mid, z0, x1, mid, z0, midC, midC);
        line(c, mat, x1, mid, z0, x1, mid, z1, midC, midC);
        line(c, mat, x1, mid, z1, x0, mid, z1, midC, midC);
        line(c, mat, x0, mid, z1, x0, mid, z0, midC, midC);
    }

    private static void line(VertexConsumer c, Matrix4f mat,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float[] col1, float[] col2) {
        // Both vertices carry the segment's unit direction as their normal; a zero-length segment
        // gets an up normal to avoid dividing by zero.
        float nx = x2 - x1, ny = y2 - y1, nz = z2 - z1;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len == 0) { nx = 0; ny = 1; nz = 0; }
        else { nx /= len; ny /= len; nz /= len; }
        c.addVertex(mat, x1, y1, z1).setColor(col1[0], col1[1], col1[2], col1[3]).setNormal(nx, ny, nz);
        c.addVertex(mat, x2, y2, z2).setColor(col2[0], col2[1], col2[2], col2[3]).setNormal(nx, ny, nz);
    }

    /**
     * Unpacks 0xRRGGBB by shifting and masking each byte into 0..1; any bits above 24 are ignored.
     */
    private static float[] rgba(int rgb, float a) {
        return new float[] {
            ((rgb >> 16) & 0xFF) / 255f,
            ((rgb >>  8) & 0xFF) / 255f,
            ( rgb        & 0xFF) / 255f,
            a
        };
    }

    /**
     * Per-component linear blend including alpha; t = 0 yields a and t = 1 yields b.
     */
    private static float[] lerp(float[] a, float[] b, float t) {
        return new float[] {
            a[0] + (b[0] - a[0]) * t,
            a[1] + (b[1] - a[1]) * t,
            a[2] + (b[2] - a[2]) * t,
            a[3] + (b[3] - a[3]) * t
        };
    }
}
