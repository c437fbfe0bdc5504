/*
 * Declares the mod's sound events and queues each one on a NeoForge deferred register for the
 * sound-event registry under the confluence_infernum namespace. Each constant is a holder created
 * when the class initialises, but the SoundEvent inside it is built later, when the register's
 * supplier runs during the registry phase of start-up. Other code reads a sound through a holder's
 * get(), which works only after that phase. The name given to register() and the path inside each
 * ResourceLocation are the same string, so the registry id and the event's own location match.
 */
package net.mcreator.confluenceinfernum.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state, and touching any field initialises the class, which runs every
 * register() call in declaration order; that has to happen before the registry event fires for the
 * entries to be included.
 */
public class ConfluenceInfernumModSounds {
	/**
	 * Queues entries for Registries.SOUND_EVENT, and the suppliers passed to register() run only
	 * once this register has been attached to the mod event bus. The namespace given here becomes
	 * the namespace of every registered id, and registering two entries with the same name on it
	 * throws during class initialisation.
	 */
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(Registries.SOUND_EVENT, "confluence_infernum");
	/**
	 * The name "infernum_off" becomes the registry id confluence_infernum:infernum_off, and the
	 * supplier builds an event at that same location, so a resource pack's sound definition is
	 * looked up under that id. Variable range means there is no fixed attenuation distance and the
	 * hearing range grows with play volume: playing at volume 2.0 reaches 32 blocks, while any
	 * volume of 1.0 or less keeps the 16-block default.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> INFERNUM_OFF = REGISTRY.register("infernum_off", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernum_off")));
	/**
	 * Paired with INFERNUM_OFF and built the same way; calling get() on either holder before sound
	 * registration has completed fails rather than returning null.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> INFERNUM_ON = REGISTRY.register("infernum_on", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernum_on")));
	/**
	 * Every path string may use only lowercase letters, digits and the characters _ - . /, because
	 * ResourceLocation rejects anything else and that failure would abort class initialisation.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> MOB_BOOST = REGISTRY.register("mob_boost", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "mob_boost")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BLOOD_SHOOT = REGISTRY.register("blood_shoot", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blood_shoot")));
	public static final DeferredHolder<SoundEvent, SoundEvent> EYE_FOR_THE_EYE = REGISTRY.register("eye_for_the_eye", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "eye_for_the_eye")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BLAZING_BRAIN = REGISTRY.register("blazing_brain", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blazing_brain")));
	public static final DeferredHolder<SoundEvent, SoundEvent> KINGDOM_BATTLE = REGISTRY.register("kingdom_battle", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "kingdom_battle")));
	/**
	 * SLIME_SHOOT and FAST_SLIME_SHOOT are separate registry entries with separate ids, so each
	 * needs its own sound definition.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> SLIME_SHOOT = REGISTRY.register("slime_shoot", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "slime_shoot")));
	public static final DeferredHolder<SoundEvent, SoundEvent> FAST_SLIME_SHOOT = REGISTRY.register("fast_slime_shoot", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "fast_slime_shoot")));
	public static final DeferredHolder<SoundEvent, SoundEvent> KING_ANGRY = REGISTRY.register("king_angry", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_angry")));
	/**
	 * Holder fields are final and shared across the mod, so callers keep the holder and call get()
	 * when a sound is played rather than storing the SoundEvent before registration.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> KING_DEATH = REGISTRY.register("king_death", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_death")));
	public static final DeferredHolder<SoundEvent, SoundEvent> UPRISING_OF_THE_MOON = REGISTRY.register("uprising_of_the_moon", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "uprising_of_the_moon")));
	public static final DeferredHolder<SoundEvent, SoundEvent> HIVE_LORD = REGISTRY.register("hive_lord", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "hive_lord")));
	public static final DeferredHolder<SoundEvent, SoundEvent> DEVOURER_OF_UNIVERSES = REGISTRY.register("devourer_of_universes", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "devourer_of_universes")));
	/**
	 * The charging and firing sounds for the cursed laser are two independent events with nothing
	 * here linking them, so any sequencing between them is up to the code that plays them.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> CURSED_LASER_CHARGING = REGISTRY.register("cursed_laser_charging", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "cursed_laser_charging")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CURSED_LASER = REGISTRY.register("cursed_laser", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "cursed_laser")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BULLET_HELL_FINAL = REGISTRY.register("bullet_hell_final", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bullet_hell_final")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BEE_DASH = REGISTRY.register("bee_dash", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_dash")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BEE_ANGRY = REGISTRY.register("bee_angry", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_angry")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BEE_STING_SHOOT = REGISTRY.register("bee_sting_shoot", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_sting_shoot")));
	/**
	 * The name and the location path have to be edited together; if only one changed, the registry
	 * id and the event's own location would diverge.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> BEE_STING_CHARGING = REGISTRY.register("bee_sting_charging", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_sting_charging")));
	public static final DeferredHolder<SoundEvent, SoundEvent> TRAPPED_IN_A_CURSE = REGISTRY.register("trapped_in_a_curse", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "trapped_in_a_curse")));
	public static final DeferredHolder<SoundEvent, SoundEvent> SEAL_BREAKER = REGISTRY.register("seal_breaker", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "seal_breaker")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LORD_OF_THE_SNOWS = REGISTRY.register("lord_of_the_snows", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "lord_of_the_snows")));
	public static final DeferredHolder<SoundEvent, SoundEvent> UNDERGROUND_ICE = REGISTRY.register("underground_ice", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "underground_ice")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ICE_PILLAR = REGISTRY.register("ice_pillar", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "ice_pillar")));
	public static final DeferredHolder<SoundEvent, SoundEvent> DEERCLOPS_ANGRY = REGISTRY.register("deerclops_angry", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_angry")));
	public static final DeferredHolder<SoundEvent, SoundEvent> DEERCLOPS_HANDS = REGISTRY.register("deerclops_hands", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_hands")));
	public static final DeferredHolder<SoundEvent, SoundEvent> SKULL_BEAM = REGISTRY.register("skull_beam", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "skull_beam")));
	public static final DeferredHolder<SoundEvent, SoundEvent> INFERNAL_WALL = REGISTRY.register("infernal_wall", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernal_wall")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LEECH_SPAWN = REGISTRY.register("leech_spawn", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "leech_spawn")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WALL_ROAR = REGISTRY.register("wall_roar", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wall_roar")));
	/**
	 * Wrapped across two lines only for length; it registers the same way, and its long id still
	 * has to obey the ResourceLocation character rules.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> THE_END_OF_THE_SEAL_OF_THE_FORCES_OF_LIGHT_AND_DARKNESS = REGISTRY
			.register("the_end_of_the_seal_of_the_forces_of_light_and_darkness", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "the_end_of_the_seal_of_the_forces_of_light_and_darkness")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BAG_OPEN = REGISTRY.register("bag_open", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bag_open")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WITHERED_MEMORIES = REGISTRY.register("withered_memories", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "withered_memories")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ROAR_OF_THE_LAST_DRAGON = REGISTRY.register("roar_of_the_last_dragon", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "roar_of_the_last_dragon")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_RUSH_PART_ONE = REGISTRY.register("boss_rush_part_one", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_rush_part_one")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BLOOMING_HORROR = REGISTRY.register("blooming_horror", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blooming_horror")));
	public static final DeferredHolder<SoundEvent, SoundEvent> YOU_PASSED_THE_TEST = REGISTRY.register("you_passed_the_test", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "you_passed_the_test")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_SPAWN = REGISTRY.register("boss_spawn", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_spawn")));
	/**
	 * Registered last because fields initialise in source order; adding a sound means adding
	 * another holder with a unique name, and nothing else in this class needs to change.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_RUSH_PART_TWO = REGISTRY.register("boss_rush_part_two", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_rush_part_two")));
}
