// Stand-in for the host (Minecraft): an arrow, with its base damage, pierce level and effects.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
	private double baseDamage = 2.0;
	private byte pierceLevel;
	protected final List<MobEffectInstance> effects = new ArrayList<>();

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
		super(type, level);
	}

	public double getBaseDamage() {
		return baseDamage;
	}

	public void setBaseDamage(double baseDamage) {
		this.baseDamage = baseDamage;
	}

	public byte getPierceLevel() {
		return pierceLevel;
	}

	public void addEffect(MobEffectInstance effect) {
		effects.add(effect);
	}

	@Override
	protected double getDefaultGravity() {
		return 0.05;
	}

	/** Damage is the speed times the base damage, rounded up; the arrow's effects go to the target, and the arrow is spent. */
	@Override
	protected void onHitEntity(EntityHitResult result) {
		int damage = (int) Math.ceil(getDeltaMovement().length() * baseDamage);
		if (result.getEntity().hurt(damageSources().arrow(this, getOwner()), damage) && result.getEntity() instanceof LivingEntity living)
			effects.forEach(living::addEffect);
		discard();
	}
}
