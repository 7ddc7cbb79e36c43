/*
 * Registers one creative tab under the mod's namespace, whose icon and only entry are
 * ModItems.CHUNK_CLAIMER. The lambdas defer reading that holder until the tab is built, after
 * items are registered.
 */
package com.zaltavo.resonancelobbyaddon.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

    /**
     * TABS must be registered on the mod event bus for the tab to exist.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "resonancelobbyaddon");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.resonancelobbyaddon"))
                    .icon(() -> new ItemStack(ModItems.CHUNK_CLAIMER.get()))
                    .displayItems((params, output) -> output.accept(ModItems.CHUNK_CLAIMER.get()))
                    .build());

    private ModCreativeTabs() {}
}
