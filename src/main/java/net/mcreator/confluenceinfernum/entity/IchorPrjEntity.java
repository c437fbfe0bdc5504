package net.mcreator.confluenceinfernum.entity;

import net.minecraft.world.item.Items;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * The ichor shot of the Brain of Cthulhu; drawn as glowstone dust, its colour. It hurts what it
 * meets as a shot thrown by its owner, and the Brain's fight turns that hit into its own damage.
 */
public class IchorPrjEntity extends ThrowableItemProjectile {
	public IchorPrjEntity(EntityType<? extends IchorPrjEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected Item getDefaultItem() {
		return Items.GLOWSTONE_DUST;
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		super.onHitEntity(result);
		result.getEntity().hurt(damageSources().thrown(this, getOwner()), 1.0F);
	}
}
