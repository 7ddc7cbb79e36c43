package com.zaltavo.resonancelobbyaddon.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Builds multi-stop RGB-interpolated text. Each character gets its own {@link Style}
 * with color sampled along a gradient, optionally bold.
 *
 * <p>Also hosts the project's palette:
 * <ul>
 *   <li>{@code RESONANCE_START / MID / END} — the "Resonance" word of the prefix.</li>
 *   <li>{@code GOLD_START / MID / END} — the "Atrium" word of the prefix.</li>
 *   <li>{@code DANGER_START / END} — danger-red ramp.</li>
 *   <li>{@code GREEN_START / MID / END} — green ramp.</li>
 * </ul>
 */
public final class GradientText {

    private GradientText() {}

    public static final int RESONANCE_START = 0xE8F4FF;
    public static final int RESONANCE_MID   = 0x5CC4FF;
    public static final int RESONANCE_END   = 0x2E7BD6;

    /** Warm-amber stops for the "Atrium" word of the prefix. */
    public static final int GOLD_START = 0xFFE58A;
    public static final int GOLD_MID   = 0xFFB02E;
    public static final int GOLD_END   = 0xE07A00;

    public static final int DANGER_START = 0xFFB3B3;
    public static final int DANGER_END   = 0xD63B3B;

    public static final int GREEN_START  = 0xD8FFD2;
    public static final int GREEN_MID    = 0x6CDA5C;
    public static final int GREEN_END    = 0x2EA048;

    /**
     * Renders {@code text} as a non-bold 2-stop gradient: each char gets a {@link Style} with
     * its sampled color.
     */
    public static MutableComponent of(String text, int startColor, int endColor) {
        return of(text, new int[]{startColor, endColor}, false);
    }

    public static MutableComponent of(String text, int startColor, int midColor, int endColor) {
        return of(text, new int[]{startColor, midColor, endColor}, false);
    }

    public static MutableComponent bold(String text, int startColor, int midColor, int endColor) {
        return of(text, new int[]{startColor, midColor, endColor}, true);
    }

    /** Full generic — multi-stop evenly-spaced gradient, optionally bold. */
    public static MutableComponent of(String text, int[] stops, boolean bold) {
        final MutableComponent result = Component.empty();
        final int len = text.length();
        // An empty string or empty stop array yields an empty component rather than failing on
        // stops[0].
        if (len == 0 || stops.length == 0) return result;
        // A single stop cannot be interpolated, so the whole text gets one style instead of
        // per-character parts.
        if (stops.length == 1) {
            Style s = Style.EMPTY.withColor(stops[0]);
            if (bold) s = s.applyFormat(ChatFormatting.BOLD);
            return Component.literal(text).withStyle(s);
        }
        for (int i = 0; i < len; i++) {
            final char c = text.charAt(i);
            // Positions spread evenly from 0 at the first char to 1 at the last; for "Atrium" (6
            // chars) char 3 sits at t = 0.6.
            final float t = len > 1 ? (float) i / (len - 1) : 0f;
            final int color = sampleGradient(stops, t);
            Style style = Style.EMPTY.withColor(color);
            if (bold) style = style.applyFormat(ChatFormatting.BOLD);
            result.append(Component.literal(String.valueOf(c)).withStyle(style));
        }
        return result;
    }

    /** Samples {@code stops} at normalized position {@code t ∈ [0, 1]}, returning a packed RGB int. */
    private static int sampleGradient(int[] stops, float t) {
        // The end checks keep idx + 1 inside the array, since t = 1 would otherwise index one past
        // the last stop.
        if (t <= 0f) return stops[0];
        if (t >= 1f) return stops[stops.length - 1];
        // With 3 stops, t = 0.6 scales to 1.2, giving segment 1 at 20% of the way from the mid to
        // the end stop.
        final float scaled = t * (stops.length - 1);
        final int idx = (int) Math.floor(scaled);
        final float local = scaled - idx;
        return lerpRgb(stops[idx], stops[idx + 1], local);
    }

    private static int lerpRgb(int a, int b, float t) {
        final int ar = (a >> 16) & 0xFF;
        final int ag = (a >> 8)  & 0xFF;
        final int ab =  a        & 0xFF;
        final int br = (b >> 16) & 0xFF;
        final int bg = (b >> 8)  & 0xFF;
        final int bb =  b        & 0xFF;
        // Each channel is interpolated and rounded separately; halfway between 0xFF and 0xE0 in
        // red gives 0xF0 (239.5 rounded up to 240).
        final int r = Math.round(ar + (br - ar) * t);
        final int g = Math.round(ag + (bg - ag) * t);
        final int bl = Math.round(ab + (bb - ab) * t);
        // Alpha bits of the inputs are dropped, so the result is always a plain 24-bit RGB value.
        return (r << 16) | (g << 8) | bl;
    }

    /** Returns the chat prefix as a MutableComponent, gradient words + dark brackets. */
    public static MutableComponent prefix() {
        // The trailing space separates the prefix from the message text that follows it.
        return Component.literal("[").withStyle(s -> s.withColor(0x2A3142))
                .append(of("Resonance", RESONANCE_START, RESONANCE_MID, RESONANCE_END))
                .append(Component.literal(": ").withStyle(s -> s.withColor(0x8090A8)))
                .append(of("Atrium", GOLD_START, GOLD_MID, GOLD_END))
                .append(Component.literal("]").withStyle(s -> s.withColor(0x2A3142)))
                .append(Component.literal(" "));
    }
}
