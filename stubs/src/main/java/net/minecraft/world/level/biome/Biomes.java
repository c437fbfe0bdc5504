// Stand-in for the host (Minecraft): keys of the vanilla biomes that the mod names.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
	public static final ResourceKey<Biome> JUNGLE = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("jungle"));
	public static final ResourceKey<Biome> SNOWY_TAIGA = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("snowy_taiga"));
}
