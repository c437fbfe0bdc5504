/*
 * An item with default properties, stacking to 64, with no behaviour of its own.
 */
package net.mcreator.confluenceinfernum.item;

import net.minecraft.world.item.Item;

public class DragonSealItem extends Item {
	public DragonSealItem() {
		super(new Item.Properties());
	}
}
