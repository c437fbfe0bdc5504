// Stand-in for the host (Minecraft): the blocks of the flat stand-in world and the ones the mod names.
package net.minecraft.world.level.block;

public class Blocks {
	public static final Block AIR = new Block("air", false);
	public static final Block STONE = new Block("stone", true);
	public static final Block WATER = new Block("water", false);
	public static final Block HONEY_BLOCK = new Block("honey_block", true);
}
