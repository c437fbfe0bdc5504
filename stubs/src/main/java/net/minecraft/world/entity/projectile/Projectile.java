// Stand-in for the host (Minecraft): a shot entity; after each move, the first living entity whose box it meets, or the ground, posts ProjectileImpactEvent and, unless cancelled, is hit.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
	private Entity owner;
	private boolean landed;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public Entity getOwner() {
		return owner;
	}

	public void setOwner(Entity owner) {
		this.owner = owner;
	}

	/** Sets the motion along (x, y, z) at the given speed, spread at random by the inaccuracy. */
	public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
		Vec3 dir = new Vec3(x, y, z).normalize().add(random.nextDouble() * 0.0075 * inaccuracy, random.nextDouble() * 0.0075 * inaccuracy, random.nextDouble() * 0.0075 * inaccuracy);
		setDeltaMovement(dir.scale(velocity));
	}

	@Override
	protected double getDefaultGravity() {
		return 0.03;
	}

	@Override
	public void tick() {
		super.tick();
		if (isRemoved() || level().isClientSide())
			return;
		for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> e != owner && e.isAlive() && !e.isSpectator())) {
			if (hit(new EntityHitResult(target))) {
				onHitEntity(new EntityHitResult(target));
				discard();
			}
			return;
		}
	}

	@Override
	protected void onLanded() {
		if (!landed && !level().isClientSide()) {
			landed = true;
			if (hit(new BlockHitResult(position())))
				onHitBlock(new BlockHitResult(position()));
		}
	}

	private boolean hit(HitResult result) {
		return !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, result)).isCanceled();
	}

	protected void onHitEntity(EntityHitResult result) {
	}

	protected void onHitBlock(BlockHitResult result) {
	}
}
