// Stand-in for the host (Minecraft): makes the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DamageSources {
	private final Level level;

	public DamageSources(Level level) {
		this.level = level;
	}

	public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
		return new DamageSource(level.holderOrThrow(key), entity, entity);
	}

	private DamageSource source(ResourceKey<DamageType> key) {
		return new DamageSource(level.holderOrThrow(key));
	}

	/**
	 * Each call builds a new source here. The game keeps one instance per level for each of these
	 * no-argument sources, so identity comparisons behave differently.
	 */
	public DamageSource magic() {
		return source(DamageTypes.MAGIC);
	}

	public DamageSource drown() {
		return source(DamageTypes.DROWN);
	}

	public DamageSource generic() {
		return source(DamageTypes.GENERIC);
	}

	public DamageSource fellOutOfWorld() {
		return source(DamageTypes.FELL_OUT_OF_WORLD);
	}

	public DamageSource explosion(Entity direct, Entity causing) {
		return new DamageSource(level.holderOrThrow(DamageTypes.EXPLOSION), direct, causing);
	}

	public DamageSource mobAttack(LivingEntity mob) {
		return source(DamageTypes.MOB_ATTACK, mob);
	}

	public DamageSource arrow(Entity arrow, Entity owner) {
		return new DamageSource(level.holderOrThrow(DamageTypes.ARROW), arrow, owner);
	}

	public DamageSource thrown(Entity projectile, Entity thrower) {
		return new DamageSource(level.holderOrThrow(DamageTypes.THROWN), projectile, thrower);
	}

	public DamageSource mobProjectile(Entity projectile, LivingEntity thrower) {
		return new DamageSource(level.holderOrThrow(DamageTypes.MOB_PROJECTILE), projectile, thrower);
	}
}
