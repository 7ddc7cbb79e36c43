package com.zaltavo.resonancelobbyaddon.util;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Per-character RGB gradient text output. We fake a gradient by splitting
 * the string into individual characters and assigning each a {@link net.minecraft.network.chat.TextColor}
 * sampled along a multi-stop color ramp.
 */
public final class GradientText {

    private GradientText() {}

    // --- Palette ---
    public static final int RESONANCE_START = 0xE8F4FF;
    public static final int RESONANCE_MID   = 0x5CC4FF;
    public static final int RESONANCE_END   = 0x2E7BD6;

    public static final int GOLD_START = 0xFFE58A;
    public static final int GOLD_MID   = 0xFFB02E;
    public static final int GOLD_END   = 0xE07A00;

    public static final int DANGER_START = 0xFFB3B3;
    public static final int DANGER_END   = 0xD63B3B;

    /** Produce a MutableComponent where each char gets a color sampled along the stops. */
    public static MutableComponent of(String text, int startColor, int endColor) {
        return of(text, new int[] {startColor, endColor}, false);
    }

    public static MutableComponent of(String text, int startColor, int midColor, int endColor) {
        return of(text, new int[] {startColor, midColor, endColor}, false);
    }

    public static MutableComponent bold(String text, int startColor, int midColor, int endColor) {
        return of(text, new int[] {startColor, midColor, endColor}, true);
    }

    /**
     * @param stops at least one color. Interior boundaries assume even spacing —
     *              e.g. 3 stops means 0%, 50%, 100%.
     */
    public static MutableComponent of(String text, int[] stops, boolean bold) {
        MutableComponent result = Component.empty();
        int len = text.length();
        // Empty text or no stops yields an empty component instead of indexing into the array.
        if (len == 0 || stops.length == 0) return result;

        // One stop skips per-char splitting and colours the whole string as a single literal.
        if (stops.length == 1) {
            Style s = Style.EMPTY.withColor(stops[0]);
            if (bold) s = s.applyFormat(ChatFormatting.BOLD);
            return Component.literal(text).withStyle(s);
        }

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // t goes 0..1 across whole string
            float t = len > 1 ? (float) i / (float) (len - 1) : 0f;
            int color = sampleGradient(stops, t);
            Style style = Style.EMPTY.withColor(color);
            if (bold) style = style.applyFormat(ChatFormatting.BOLD);
            result.append(Component.literal(String.valueOf(c)).withStyle(style));
        }
        return result;
    }

    /** Linear interpolate through an even-spaced multi-stop gradient. t in [0..1]. */
    private static int sampleGradient(int[] stops, float t) {
        // Clamping the ends keeps idx+1 inside the array, since t=1 with 3 stops would give idx 2
        // and read index 3.
        if (t <= 0f) return stops[0];
        if (t >= 1f) return stops[stops.length - 1];
        // With 3 stops and t=0.75, scaled=1.5, so idx=1 and local=0.5, halfway between the middle
        // and last stop.
        float scaled = t * (stops.length - 1);
        int idx = (int) Math.floor(scaled);
        float local = scaled - idx;
        return lerpRgb(stops[idx], stops[idx + 1], local);
    }

    private static int lerpRgb(int a, int b, float t) {
        // Only the low 24 bits are used as RGB; any alpha byte in the inputs is dropped.
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // Rounding each channel keeps it within 0..255, e.g. halfway between 0xFF and 0x00 gives
        // 128.
        int r = Math.round(ar + (br - ar) * t);
        int g = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        // Channels are repacked as 0xRRGGBB with no alpha, the form withColor takes.
        return (r << 16) | (g << 8) | bl;
    }

    // --- Convenience: the common "[Resonance Lobby]" prefix ---

    /** Returns the gradient "[Resonance Lobby]" chat prefix. */
    public static MutableComponent prefix() {
        // The brackets use a fixed colour; each word gets its own full gradient rather than one
        // ramp over the whole prefix.
        return Component.literal("[")
                .withStyle((UnaryOperator<Style>) s -> s.withColor(0x2A3142))
                .append(of("Resonance", RESONANCE_START, RESONANCE_MID, RESONANCE_END))
                .append(Component.literal(" "))
                .append(of("Lobby", GOLD_START, GOLD_MID, GOLD_END))
                .append(Component.literal("]").withStyle((UnaryOperator<Style>) s -> s.withColor(0x2A3142)))
                .append(Component.literal(" "));
    }
}
