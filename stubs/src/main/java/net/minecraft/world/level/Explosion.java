// Stand-in for the host (Minecraft): an explosion, the blocks it will break and who caused it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public class Explosion {
	private final Entity source;
	private final Vec3 center;
	private final float radius;
	private final List<BlockPos> toBlow = new ArrayList<>();

	public Explosion(Entity source, Vec3 center, float radius) {
		this.source = source;
		this.center = center;
		this.radius = radius;
	}

	public Vec3 center() {
		return center;
	}

	public float radius() {
		return radius;
	}

	/** The one behind the explosion: a projectile's owner, or the source itself. */
	public Entity getIndirectSourceEntity() {
		return source instanceof Projectile p && p.getOwner() != null ? p.getOwner() : source;
	}

	public List<BlockPos> getToBlow() {
		return toBlow;
	}
}
