// Stand-in for the host (Minecraft): a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
	private final String name;
	private final boolean blocksMotion;
	private final BlockState defaultState = new BlockState(this);

	/**
	 * The game builds a block from its Properties, not from a name and flag.
	 */
	public Block(String name, boolean blocksMotion) {
		this.name = name;
		this.blocksMotion = blocksMotion;
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	public boolean blocksMotion() {
		return blocksMotion;
	}

	@Override
	public String toString() {
		return "Block{minecraft:" + name + "}";
	}
}
