// Stand-in for the host (Minecraft's client): draws the game; here it keeps the item whose activation it shows.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public class GameRenderer {
	private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
	/** The item last shown rising over the screen, as a totem does. */
	public ItemStack itemActivationItem;

	public static ShaderInstance getPositionTexShader() {
		return POSITION_TEX;
	}

	public void displayItemActivation(ItemStack stack) {
		itemActivationItem = stack;
	}
}
