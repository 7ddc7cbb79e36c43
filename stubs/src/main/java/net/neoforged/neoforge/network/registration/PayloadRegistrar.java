// Stand-in for NeoForge's PayloadRegistrar: records each payload's codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final Map<ResourceLocation, Registration<?>> registrations;
    private final String version;
    private final boolean optional;

    public PayloadRegistrar(Map<ResourceLocation, Registration<?>> registrations, String version, boolean optional) {
        this.registrations = registrations;
        this.version = version;
        this.optional = optional;
    }

    /** Players whose client lacks these payloads may still connect. */
    public PayloadRegistrar optional() {
        return new PayloadRegistrar(registrations, version, true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, false);
    }

    private <T extends CustomPacketPayload> PayloadRegistrar add(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toClient) {
        if (registrations.containsKey(type.id())) throw new IllegalStateException("payload registered twice: " + type.id());
        registrations.put(type.id(), new Registration<>(codec, handler, toClient, version, optional));
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler, boolean toClient,
                                                              String version, boolean optional) {
    }
}
