// Stand-in for Minecraft's Style: a colour and bold/italic flags; unset values are null.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;

    private Style(Integer color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic);
    }

    public Style applyFormat(ChatFormatting format) {
        // Any format but BOLD sets italic here; the game applies each format its own way.
        return format == ChatFormatting.BOLD ? new Style(color, true, italic) : new Style(color, bold, true);
    }

    /** This style's set values over those of the other. */
    public Style applyTo(Style other) {
        return new Style(color != null ? color : other.color, bold != null ? bold : other.bold,
                italic != null ? italic : other.italic);
    }

    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }
}
