/*
 * Declares the mod's item register with one entry, a chunk claimer that stacks to one and is fire
 * resistant. Its supplier runs at registration, so CHUNK_CLAIMER.get() only works afterwards.
 */
package com.zaltavo.resonancelobbyaddon.item;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("resonancelobbyaddon");

    public static final DeferredItem<ChunkClaimerItem> CHUNK_CLAIMER = ITEMS.register(
            "chunk_claimer",
            () -> new ChunkClaimerItem(new Item.Properties().stacksTo(1).fireResistant())
    );

    private ModItems() {}
}
