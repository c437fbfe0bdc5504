/*
 * Registers the four projectile entity types under the mod's namespace. Each holder resolves to
 * its type only after this register is attached to the event bus and registration has run.
 */
package net.mcreator.confluenceinfernum.init;

import net.mcreator.confluenceinfernum.entity.BloodPrjEntity;
import net.mcreator.confluenceinfernum.entity.CthulhuToothEntity;
import net.mcreator.confluenceinfernum.entity.CursedPrjEntity;
import net.mcreator.confluenceinfernum.entity.IchorPrjEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity type registrations for this mod: the projectiles that the boss fights shoot.
 */
public class ConfluenceInfernumModEntities {
	/**
	 * Deferred register for entity types; ConfluenceInfernumMod attaches it to the mod bus.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, "confluence_infernum");
	/**
	 * Each projectile is a MISC entity with a 0.5 by 0.5 box.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BloodPrjEntity>> BLOOD_PRJ = register("blood_prj", EntityType.Builder.<BloodPrjEntity>of(BloodPrjEntity::new, MobCategory.MISC).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<CthulhuToothEntity>> CTHULHU_TOOTH = register("cthulhu_tooth", EntityType.Builder.<CthulhuToothEntity>of(CthulhuToothEntity::new, MobCategory.MISC).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<IchorPrjEntity>> ICHOR_PRJ = register("ichor_prj", EntityType.Builder.<IchorPrjEntity>of(IchorPrjEntity::new, MobCategory.MISC).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<CursedPrjEntity>> CURSED_PRJ = register("cursed_prj", EntityType.Builder.<CursedPrjEntity>of(CursedPrjEntity::new, MobCategory.MISC).sized(0.5f, 0.5f));

	/**
	 * The supplier captures the builder and builds it only when registration calls it, using the
	 * registry name as its id string, for example blood_prj. The returned holder is the one other
	 * code calls get() on.
	 */
	private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		return REGISTRY.register(registryname, () -> entityTypeBuilder.build(registryname));
	}
}
