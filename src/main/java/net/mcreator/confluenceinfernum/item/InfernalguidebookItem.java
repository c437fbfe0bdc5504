package net.mcreator.confluenceinfernum.item;

import net.minecraft.world.item.Item;

/**
 * Stacks to one but is not fire resistant, so lava destroys it.
 */
public class InfernalguidebookItem extends Item {
	public InfernalguidebookItem() {
		super(new Item.Properties().stacksTo(1));
	}
}
