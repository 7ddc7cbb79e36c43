// Stand-in for NeoForge's RegisterEvent: fired on the mod bus once per registry; the entries
// registered to it are that registry's content.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/**
 * Stores registered values in an ordered map read through getEntries, unlike NeoForge, which
 * writes them into the registry itself.
 */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Map<ResourceLocation, Object> entries = new LinkedHashMap<>();

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> value) {
        if (!key.equals(registryKey)) return;
        if (entries.containsKey(name)) throw new IllegalStateException("duplicate registration " + name);
        entries.put(name, value.get());
    }

    public Map<ResourceLocation, Object> getEntries() {
        return entries;
    }
}
