// Stand-in for the host (Minecraft): a dropped stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private ItemStack item = ItemStack.EMPTY;
	private int pickupDelay;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	@SuppressWarnings("unchecked")
	public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
		this((EntityType<? extends ItemEntity>) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("item")), level);
		setPos(x, y, z);
		this.item = item;
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	/**
	 * The delay is stored but never read, so nothing here waits on it; in Minecraft it holds off
	 * pickup.
	 */
	public void setPickUpDelay(int pickupDelay) {
		this.pickupDelay = pickupDelay;
	}

	/** A stack that has run out is gone. */
	@Override
	public void tick() {
		super.tick();
		if (item.isEmpty())
			discard();
	}

	@Override
	public String toString() {
		return "ItemEntity[" + item + "]";
	}
}
