/*
 * Mod entry point: the constructor receives the mod event bus and attaches the item registry, the
 * creative-tab registry and the network registration listener to it.
 */
package com.zaltavo.resonancelobbyaddon;

import com.zaltavo.resonancelobbyaddon.item.ModCreativeTabs;
import com.zaltavo.resonancelobbyaddon.item.ModItems;
import com.zaltavo.resonancelobbyaddon.network.ModNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(ResonanceLobbyAddon.MODID)
public final class ResonanceLobbyAddon {

    public static final String MODID = "resonancelobbyaddon";

    public ResonanceLobbyAddon(IEventBus modBus) {
        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        modBus.addListener(ModNetwork::register);
    }
}
