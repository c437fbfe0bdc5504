// Stand-in for the host (Minecraft): the vanilla sounds that the mod plays, under minecraft:<name>.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
	public static final Holder<SoundEvent> AMBIENT_CAVE = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register("ambient_cave"));
	public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
	public static final SoundEvent ARROW_SHOOT = register("arrow_shoot");
	public static final SoundEvent BEACON_AMBIENT = register("beacon_ambient");
	public static final SoundEvent BEEHIVE_ENTER = register("beehive_enter");
	public static final SoundEvent BEE_DEATH = register("bee_death");
	public static final SoundEvent BEE_LOOP_AGGRESSIVE = register("bee_loop_aggressive");
	public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
	public static final SoundEvent BONE_BLOCK_BREAK = register("bone_block_break");
	public static final SoundEvent BONE_BLOCK_PLACE = register("bone_block_place");
	public static final SoundEvent CREEPER_PRIMED = register("creeper_primed");
	public static final SoundEvent DRAGON_FIREBALL_EXPLODE = register("dragon_fireball_explode");
	public static final SoundEvent ENDERMAN_SCREAM = register("enderman_scream");
	public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
	public static final SoundEvent ENDER_DRAGON_DEATH = register("ender_dragon_death");
	public static final SoundEvent ENDER_DRAGON_GROWL = register("ender_dragon_growl");
	public static final SoundEvent ENDER_EYE_DEATH = register("ender_eye_death");
	public static final SoundEvent END_PORTAL_SPAWN = register("end_portal_spawn");
	public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience_orb_pickup");
	public static final Holder<SoundEvent> GENERIC_EXPLODE = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register("generic_explode"));
	public static final SoundEvent HONEY_BLOCK_BREAK = register("honey_block_break");
	public static final SoundEvent HONEY_BLOCK_SLIDE = register("honey_block_slide");
	public static final SoundEvent HONEY_DRINK = register("honey_drink");
	public static final SoundEvent PHANTOM_AMBIENT = register("phantom_ambient");
	public static final SoundEvent PHANTOM_BITE = register("phantom_bite");
	public static final SoundEvent PHANTOM_DEATH = register("phantom_death");
	public static final SoundEvent PHANTOM_FLAP = register("phantom_flap");
	public static final SoundEvent PLAYER_SPLASH = register("player_splash");
	public static final SoundEvent SHIELD_BLOCK = register("shield_block");
	public static final SoundEvent SKELETON_DEATH = register("skeleton_death");
	public static final SoundEvent SKELETON_SHOOT = register("skeleton_shoot");
	public static final SoundEvent SLIME_ATTACK = register("slime_attack");
	public static final SoundEvent SLIME_BLOCK_BREAK = register("slime_block_break");
	public static final SoundEvent SLIME_BLOCK_STEP = register("slime_block_step");
	public static final SoundEvent SLIME_DEATH = register("slime_death");
	public static final SoundEvent SLIME_SQUISH = register("slime_squish");
	public static final Holder<SoundEvent> SOUL_ESCAPE = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register("soul_escape"));
	public static final SoundEvent SPIDER_HURT = register("spider_hurt");
	public static final SoundEvent WITHER_AMBIENT = register("wither_ambient");
	public static final SoundEvent WITHER_DEATH = register("wither_death");
	public static final SoundEvent WITHER_HURT = register("wither_hurt");
	public static final SoundEvent WITHER_SHOOT = register("wither_shoot");
	public static final SoundEvent WITHER_SPAWN = register("wither_spawn");
	public static final SoundEvent ZOMBIE_VILLAGER_CONVERTED = register("zombie_villager_converted");

	private static SoundEvent register(String name) {
		// Ids here are minecraft: plus the field name in lower case, such as
		// minecraft:arrow_shoot. The game uses dotted paths like minecraft:entity.arrow.shoot, so
		// both ids and toString text differ from the game's.
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
		return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
	}
}
