// Stand-in for the host (Minecraft): what a projectile met.
package net.minecraft.world.phys;

public abstract class HitResult {
	public abstract Type getType();

	public enum Type {
		BLOCK, ENTITY
	}
}
