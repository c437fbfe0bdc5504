// Stand-in for the host (Minecraft): the ghast's fireball, flying straight; it hurts what it meets and blasts with its power.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends AbstractHurtingProjectile {
	public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
		super(type, level);
	}

	private int explosionPower = 1;

	public LargeFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
		super("fireball", level, owner, direction);
		this.explosionPower = explosionPower;
	}

	@Override
	protected float getExplosionPower() {
		return explosionPower;
	}

	@Override
	protected float getDamage() {
		return 6.0F;
	}
}
