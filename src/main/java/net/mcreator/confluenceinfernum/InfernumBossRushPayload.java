/*
 * A network payload that carries one boolean from server to client; on the client, the handler
 * copies it into the receiving player's persistent data under InfernumBossRushActive.
 */
package net.mcreator.confluenceinfernum;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Hands the boss-rush flag on to the player's own client, whose sky shows the rush moon while it
 * is set. Persistent data itself never leaves the server.
 */
@EventBusSubscriber(modid = "confluence_infernum", bus = EventBusSubscriber.Bus.MOD)
public record InfernumBossRushPayload(boolean active) implements CustomPacketPayload {
	/**
	 * The channel id; sender and receiver find this payload by it.
	 */
	public static final CustomPacketPayload.Type<InfernumBossRushPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_rush_active"));
	/**
	 * Writes and reads the record's single field as a boolean, then rebuilds the record through
	 * its constructor.
	 */
	public static final StreamCodec<ByteBuf, InfernumBossRushPayload> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.BOOL, InfernumBossRushPayload::active, InfernumBossRushPayload::new);

	@Override
	public CustomPacketPayload.Type<InfernumBossRushPayload> type() {
		return TYPE;
	}

	@SubscribeEvent
	public static void register(RegisterPayloadHandlersEvent event) {
		// Registered under version "1", in the play-to-client direction only.
		event.registrar("1").playToClient(TYPE, STREAM_CODEC, (payload, context) -> context.player().getPersistentData().putBoolean("InfernumBossRushActive", payload.active()));
	}
}
