// Stand-in for Minecraft's DimensionDataStorage: each SavedData of a level lives in
// <data folder>/<name>.dat as gzipped NBT, under a "data" compound, as the game stores it.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = folder.resolve(n + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                byte id = in.readByte();
                in.readUTF();
                CompoundTag root = (CompoundTag) Tag.read(id, in);
                return factory.deserializer().apply(root.getCompound("data"), registries);
            } catch (IOException e) {
                // A read error is thrown; the game logs it and starts the data afresh.
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty entry and marks it clean. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            // Only the data compound is written; the game's file also holds a DataVersion entry.
            root.put("data", e.getValue().save(new CompoundTag(), registries));
            try {
                Files.createDirectories(folder);
                try (DataOutputStream out = new DataOutputStream(
                        new GZIPOutputStream(Files.newOutputStream(folder.resolve(e.getKey() + ".dat"))))) {
                    out.writeByte(root.getId());
                    out.writeUTF("");
                    root.write(out);
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            e.getValue().setDirty(false);
        }
    }
}
