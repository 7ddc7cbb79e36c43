// Stand-in for Minecraft's HolderLookup: the registry access handed to saved data; nothing here reads it.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
