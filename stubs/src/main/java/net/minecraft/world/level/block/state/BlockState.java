// Stand-in for the host (Minecraft): a block as it stands in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
	private final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public boolean is(Block other) {
		return block == other;
	}

	public boolean blocksMotion() {
		return block.blocksMotion();
	}

	@Override
	public String toString() {
		return block.toString();
	}
}
