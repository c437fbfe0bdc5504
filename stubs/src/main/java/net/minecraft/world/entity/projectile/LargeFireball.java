// Stand-in for the host (Minecraft): the vanilla shot of this name, flying straight and hurting what it meets.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends AbstractHurtingProjectile {
	public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
		super(type, level);
	}

	public LargeFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
		super("fireball", level, owner, direction);
	}

	@Override
	protected float getDamage() {
		return 6.0F;
	}
}
