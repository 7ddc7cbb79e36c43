/*
 * Creates the mod's one creative tab through a DeferredRegister under the namespace
 * "resonancelobbyaddon", titled with gradient text and showing the chunk claimer as both icon and
 * only entry. The tab exists only once TABS is registered on the mod event bus.
 */
package com.zaltavo.resonancelobbyaddon.item;

import com.zaltavo.resonancelobbyaddon.util.GradientText;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Single creative tab grouping the mod's items, titled with {@link GradientText}.
 */
public final class ModCreativeTabs {

    /**
     * Register for the creative-tab registry under the mod's namespace; MAIN_TAB resolves from it.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB, "resonancelobbyaddon");

    /**
     * The builder runs inside a supplier, and the icon and item list are themselves lambdas, so
     * ModItems.CHUNK_CLAIMER.get() is called only once the tab is built or shown, not while this
     * class loads.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.empty()
                            .append(GradientText.of("Resonance",
                                    GradientText.RESONANCE_START, GradientText.RESONANCE_MID, GradientText.RESONANCE_END))
                            .append(Component.literal(": ").withStyle(s -> s.withColor(0xB8C4D6)))
                            .append(GradientText.of("Atrium",
                                    GradientText.GOLD_START, GradientText.GOLD_MID, GradientText.GOLD_END)))
                    .icon(() -> new ItemStack(ModItems.CHUNK_CLAIMER.get()))
                    .displayItems((params, output) -> {
                        // The claimer is the only item added to the tab.
                        output.accept(ModItems.CHUNK_CLAIMER.get());
                    })
                    .build());

    private ModCreativeTabs() {}
}
