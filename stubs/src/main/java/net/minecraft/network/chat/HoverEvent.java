// Stand-in for the host (Minecraft): what chat text shows when hovered, such as an item's tooltip.
package net.minecraft.network.chat;

import net.minecraft.world.item.ItemStack;

public record HoverEvent(Action action, Object value) {
	public enum Action {
		SHOW_ITEM
	}

	public record ItemStackInfo(ItemStack stack) {
	}
}
