// Stand-in for the host (Minecraft): what a player on the server does with its hands.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
	private final ServerPlayer player;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	/** The player right-clicks with the item in a hand. */
	public void useItem(InteractionHand hand) {
		use(player, hand);
	}

	/** Posts RightClickItem, then, unless it was cancelled, lets the item do its own use. */
	public static void use(Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (stack.isEmpty() || NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand)).isCanceled())
			return;
		player.setItemInHand(hand, stack.getItem().use(player.level(), player, hand).getObject());
	}
}
