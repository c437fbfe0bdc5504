/*
 * Declares an item with default properties, so it keeps the default stack size and burns normally.
 */
package net.mcreator.confluenceinfernum.item;

import net.minecraft.world.item.Item;

public class InfernalFlameItem extends Item {
	public InfernalFlameItem() {
		super(new Item.Properties());
	}
}
