package net.mcreator.confluenceinfernum.entity;

import net.minecraft.world.item.Items;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The blood shot of the Eye of Cthulhu and the Wall of Flesh; drawn as redstone, its colour.
 */
public class BloodPrjEntity extends ThrowableItemProjectile {
	public BloodPrjEntity(EntityType<? extends BloodPrjEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected Item getDefaultItem() {
		return Items.REDSTONE;
	}
}
