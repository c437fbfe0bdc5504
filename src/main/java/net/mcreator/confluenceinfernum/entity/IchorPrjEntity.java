package net.mcreator.confluenceinfernum.entity;

import net.minecraft.world.item.Items;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The ichor shot of the Brain of Cthulhu; drawn as glowstone dust, its colour.
 */
public class IchorPrjEntity extends ThrowableItemProjectile {
	public IchorPrjEntity(EntityType<? extends IchorPrjEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected Item getDefaultItem() {
		return Items.GLOWSTONE_DUST;
	}
}
