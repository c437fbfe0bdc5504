// Stand-in for the host (NeoForge): sends a payload to a player's own client, which is the stand-in client when its player has that profile id.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
	private PacketDistributor() {
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		PayloadRegistrar.ToClient<?> toClient = PayloadRegistrar.TO_CLIENT.get(payload.type().id());
		if (toClient == null)
			throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the client");
		LocalPlayer client = Minecraft.getInstance().player;
		if (client != null && client.getUUID().equals(player.getUUID()))
			toClient.deliver(payload, client);
	}
}
