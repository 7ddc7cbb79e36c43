// Stand-in for Minecraft's Component: chat text made of a literal or translated part, its style and
// appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {

    /** The plain text of this part and all its siblings. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
