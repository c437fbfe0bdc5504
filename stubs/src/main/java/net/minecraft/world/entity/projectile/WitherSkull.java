// Stand-in for the host (Minecraft): the Wither's skull, flying straight; it hurts what it meets and makes a small blast.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WitherSkull extends AbstractHurtingProjectile {
	public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
		super(type, level);
	}

	public WitherSkull(Level level, LivingEntity owner, Vec3 direction) {
		super("wither_skull", level, owner, direction);
	}

	/** A dangerous (blue) skull; it hurts the same here. */
	public void setDangerous(boolean dangerous) {
	}

	@Override
	protected float getExplosionPower() {
		return 1.0F;
	}

	@Override
	protected float getDamage() {
		return 8.0F;
	}
}
