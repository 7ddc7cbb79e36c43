// Stand-in for Minecraft's Tag: a value of the NBT format, written with its type id.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 10 -> CompoundTag.read(in);
            case 12 -> LongArrayTag.read(in);
            // Only types 10 and 12 are read here; the game reads all.
            default -> throw new IOException("unsupported tag type " + id);
        };
    }
}
