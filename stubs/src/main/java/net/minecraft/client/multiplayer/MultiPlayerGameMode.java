// Stand-in for the host (Minecraft's client): what the client player does with the mouse.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
	/** A right click with an item: posted and used on the client side, as on the server. */
	public void useItem(Player player, InteractionHand hand) {
		ServerPlayerGameMode.use(player, hand);
	}
}
