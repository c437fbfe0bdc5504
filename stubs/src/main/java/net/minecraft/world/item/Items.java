// Stand-in for the host (Minecraft): the vanilla items that the mod names, under minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
	public static final Item AIR = register("air");
	public static final Item ARROW = register("arrow");
	public static final Item NETHER_STAR = register("nether_star");
	public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull");
	public static final Item SOUL_SAND = register("soul_sand");
	public static final Item REDSTONE = register("redstone");
	public static final Item GLOWSTONE_DUST = register("glowstone_dust");
	public static final Item LIME_DYE = register("lime_dye");

	/**
	 * Each item is a plain Item here, though the game makes block items such as soul sand
	 * BlockItems.
	 */
	private static Item register(String name) {
		return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
	}
}
