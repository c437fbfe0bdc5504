// Stand-in for the host (Minecraft's client): draws the game; here it keeps the item whose activation it shows.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public class GameRenderer {
	/** The item last shown rising over the screen, as a totem does. */
	public ItemStack itemActivationItem;

	public void displayItemActivation(ItemStack stack) {
		itemActivationItem = stack;
	}
}
