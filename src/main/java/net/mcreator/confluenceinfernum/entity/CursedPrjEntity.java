package net.mcreator.confluenceinfernum.entity;

import net.minecraft.world.item.Items;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The cursed flame shot of the Wall of Flesh; drawn as lime dye, its colour.
 */
public class CursedPrjEntity extends ThrowableItemProjectile {
	public CursedPrjEntity(EntityType<? extends CursedPrjEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected Item getDefaultItem() {
		return Items.LIME_DYE;
	}
}
