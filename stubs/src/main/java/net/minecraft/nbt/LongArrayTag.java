// Stand-in for Minecraft's LongArrayTag: NBT type 12, an int length then the longs.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] getAsLongArray() {
        return data;
    }

    @Override
    public byte getId() {
        return 12;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    static LongArrayTag read(DataInput in) throws IOException {
        long[] data = new long[in.readInt()];
        for (int i = 0; i < data.length; i++) data[i] = in.readLong();
        return new LongArrayTag(data);
    }
}
