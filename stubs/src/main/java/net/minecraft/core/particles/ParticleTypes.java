// Stand-in for the host (Minecraft): the vanilla particle types that the mod sends, under minecraft:<name>.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
	/**
	 * Types enter PARTICLE_TYPE only when this class first loads, so their ids resolve only after
	 * that; each passes false as the limiter flag, whatever the game's value.
	 */
	public static final SimpleParticleType ANGRY_VILLAGER = register("angry_villager", new SimpleParticleType(false));
	public static final SimpleParticleType CRIMSON_SPORE = register("crimson_spore", new SimpleParticleType(false));
	public static final SimpleParticleType DAMAGE_INDICATOR = register("damage_indicator", new SimpleParticleType(false));
	public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath", new SimpleParticleType(false));
	public static final SimpleParticleType DRIPPING_HONEY = register("dripping_honey", new SimpleParticleType(false));
	public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType(false));
	public static final SimpleParticleType EXPLOSION = register("explosion", new SimpleParticleType(false));
	public static final SimpleParticleType FALLING_HONEY = register("falling_honey", new SimpleParticleType(false));
	public static final SimpleParticleType FIREWORK = register("firework", new SimpleParticleType(false));
	public static final SimpleParticleType FLAME = register("flame", new SimpleParticleType(false));
	public static final SimpleParticleType FLASH = register("flash", new SimpleParticleType(false));
	public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType(false));
	public static final SimpleParticleType INSTANT_EFFECT = register("instant_effect", new SimpleParticleType(false));
	public static final SimpleParticleType ITEM_SLIME = register("item_slime", new SimpleParticleType(false));
	public static final SimpleParticleType LAVA = register("lava", new SimpleParticleType(false));
	public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType(false));
	public static final SimpleParticleType SNEEZE = register("sneeze", new SimpleParticleType(false));
	public static final SimpleParticleType SNOWFLAKE = register("snowflake", new SimpleParticleType(false));
	public static final SimpleParticleType SONIC_BOOM = register("sonic_boom", new SimpleParticleType(false));
	public static final SimpleParticleType SOUL = register("soul", new SimpleParticleType(false));
	public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType(false));
	public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack", new SimpleParticleType(false));
	public static final SimpleParticleType WITCH = register("witch", new SimpleParticleType(false));
	public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = register("entity_effect", new ParticleType<ColorParticleOption>(false) {
	});

	private static <T extends ParticleType<?>> T register(String name, T type) {
		return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
	}
}
