// Stand-in for the host (Minecraft): a fireball-like shot that flies straight along its power and hurts what it meets.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
	protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
		super(type, level);
	}

	@SuppressWarnings("unchecked")
	protected AbstractHurtingProjectile(String id, Level level, LivingEntity owner, Vec3 direction) {
		this((EntityType<? extends AbstractHurtingProjectile>) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace(id)), level);
		setOwner(owner);
		setPos(owner.getX(), owner.getY(), owner.getZ());
		setDeltaMovement(direction.normalize());
	}

	@Override
	protected double getDefaultGravity() {
		return 0;
	}

	/** How much a direct hit hurts. */
	protected float getDamage() {
		return 5.0F;
	}

	/** How big a blast it makes where it hits; none at 0. */
	protected float getExplosionPower() {
		return 0;
	}

	/** Hurts as a shot of its owner, blasts, and is spent. */
	@Override
	protected void onHitEntity(EntityHitResult result) {
		result.getEntity().hurt(damageSources().mobProjectile(this, getOwner() instanceof LivingEntity owner ? owner : null), getDamage());
		blast();
		discard();
	}

	/** A shot that meets the ground is spent. */
	@Override
	protected void onHitBlock(BlockHitResult result) {
		blast();
		discard();
	}

	private void blast() {
		if (getExplosionPower() > 0)
			level().explode(this, getX(), getY(), getZ(), getExplosionPower(), false, Level.ExplosionInteraction.MOB);
	}
}
