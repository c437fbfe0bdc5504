// Stand-in for the host (Minecraft): keys of the vanilla damage types that the mod and the stand-in use.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keys come from the interned ResourceKey.create, so each is identical to any other key for that
 * damage type.
 */
public class DamageTypes {
	public static final ResourceKey<DamageType> CACTUS = create("cactus");
	public static final ResourceKey<DamageType> MAGIC = create("magic");
	public static final ResourceKey<DamageType> DROWN = create("drown");
	public static final ResourceKey<DamageType> GENERIC = create("generic");
	public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world");
	public static final ResourceKey<DamageType> EXPLOSION = create("explosion");
	public static final ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
	public static final ResourceKey<DamageType> ARROW = create("arrow");
	public static final ResourceKey<DamageType> THROWN = create("thrown");
	public static final ResourceKey<DamageType> MOB_PROJECTILE = create("mob_projectile");

	private static ResourceKey<DamageType> create(String name) {
		return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
	}
}
