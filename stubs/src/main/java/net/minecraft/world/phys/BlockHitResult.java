// Stand-in for the host (Minecraft): a projectile met a block.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
	public BlockHitResult(Vec3 location) {
		super(location);
	}

	@Override
	public Type getType() {
		return Type.BLOCK;
	}
}
