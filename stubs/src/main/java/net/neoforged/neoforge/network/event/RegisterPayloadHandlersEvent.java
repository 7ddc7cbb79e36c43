// Stand-in for NeoForge's RegisterPayloadHandlersEvent: fired on the mod bus to register payloads.
package net.neoforged.neoforge.network.event;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<ResourceLocation, PayloadRegistrar.Registration<?>> registrations;

    public RegisterPayloadHandlersEvent(Map<ResourceLocation, PayloadRegistrar.Registration<?>> registrations) {
        this.registrations = registrations;
    }

    /** Both sides run this same build, so the version always matches. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(registrations);
    }
}
