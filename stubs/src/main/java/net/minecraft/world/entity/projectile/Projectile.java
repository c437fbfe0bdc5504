// Stand-in for the host (Minecraft): a shot entity; after each move, the first living entity whose box it meets, or the ground, posts ProjectileImpactEvent and, unless cancelled, is hit. A plain shot flies on; the kinds that are spent on a hit end themselves.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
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
		double spread = 0.015 * inaccuracy;
		Vec3 dir = new Vec3(x, y, z).normalize().add((random.nextDouble() - 0.5) * spread, (random.nextDouble() - 0.5) * spread, (random.nextDouble() - 0.5) * spread);
		setDeltaMovement(dir.scale(velocity));
	}

	@Override
	protected double getDefaultGravity() {
		return 0.03;
	}

	/** Moves, then looks along the path just flown for the first living entity it passed through; one at rest meets nothing. */
	@Override
	public void tick() {
		Vec3 from = position();
		super.tick();
		if (isRemoved() || level().isClientSide())
			return;
		Vec3 to = position();
		if (to.distanceToSqr(from) < 1.0E-7)
			return;
		AABB path = new AABB(from, to).inflate(getBbWidth() / 2 + 0.3);
		LivingEntity target = level().getEntitiesOfClass(LivingEntity.class, path, e -> e != owner && e.isAlive() && !e.isSpectator() && meets(e.getBoundingBox().inflate(getBbWidth() / 2), from, to))
				.stream().min(Comparator.comparingDouble(e -> e.position().distanceToSqr(from))).orElse(null);
		if (target != null && hit(new EntityHitResult(target)))
			onHitEntity(new EntityHitResult(target));
	}

	/** Whether the segment from a to b passes through the box. */
	private static boolean meets(AABB box, Vec3 a, Vec3 b) {
		double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ}, p = {a.x, a.y, a.z}, d = {b.x - a.x, b.y - a.y, b.z - a.z};
		double enter = 0, exit = 1;
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1e-9) {
				if (p[i] < lo[i] || p[i] > hi[i])
					return false;
			} else {
				double t1 = (lo[i] - p[i]) / d[i], t2 = (hi[i] - p[i]) / d[i];
				enter = Math.max(enter, Math.min(t1, t2));
				exit = Math.min(exit, Math.max(t1, t2));
			}
		}
		return enter <= exit;
	}

	@Override
	protected void onLanded() {
		if (!landed && !level().isClientSide()) {
			landed = true;
			if (hit(new BlockHitResult()))
				onHitBlock(new BlockHitResult());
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
