// Stand-in for Mojang's RenderSystem: takes the render state the mod sets; nothing is drawn.
package com.mojang.blaze3d.systems;

/**
 * All no-ops here, while Minecraft's set render state.
 */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void lineWidth(float width) {
    }
}
