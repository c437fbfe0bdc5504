/*
 * An item held one to a stack that, when dropped, fire and lava don't destroy.
 */
package net.mcreator.confluenceinfernum.item;

import net.minecraft.world.item.Item;

public class InfernumSoulItem extends Item {
	public InfernumSoulItem() {
		super(new Item.Properties().stacksTo(1).fireResistant());
	}
}
