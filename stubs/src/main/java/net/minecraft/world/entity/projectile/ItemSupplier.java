// Stand-in for the host (Minecraft): an entity that shows an item when drawn.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
	ItemStack getItem();
}
