// Stand-in for the host (Minecraft): a projectile met a block.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
	@Override
	public Type getType() {
		return Type.BLOCK;
	}
}
