/*
 * Loads the mod, then checks by reflection every DeferredHolder among the public fields of the
 * item, sound, particle and entity init classes. Each must be registered under confluence_infernum
 * and resolve to the same object in its registry. Three creative tabs with vanilla names must list
 * the mod's items in a fixed order.
 */
package net.mcreator.confluenceinfernum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModEntities;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModParticleTypes;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModSounds;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.registries.DeferredHolder;

class RegistrationTest {
	@Test
	void everyDeclaredEntryIsRegisteredAndTabsHoldItemsInOrder() throws IllegalAccessException {
		ModLoader.load(ConfluenceInfernumMod.class);
		int checked = 0;
		checked += assertRegistered(ConfluenceInfernumModItems.class, BuiltInRegistries.ITEM);
		checked += assertRegistered(ConfluenceInfernumModSounds.class, BuiltInRegistries.SOUND_EVENT);
		checked += assertRegistered(ConfluenceInfernumModParticleTypes.class, BuiltInRegistries.PARTICLE_TYPE);
		checked += assertRegistered(ConfluenceInfernumModEntities.class, BuiltInRegistries.ENTITY_TYPE);
		// Counts per class, in call order: 20 items, 41 sounds, 3 particle types and 4 entity
		// types, 68 in all.
		assertEquals(20 + 41 + 3 + 4, checked);
		assertEquals(List.of("infernalguidebook"), tab("combat"));
		assertEquals(List.of("infernal_heart", "wither_treasure_bag", "ender_dragon_treasure_bag", "infernal_star", "infernal_breath", "infernal_wax", "infernal_fur", "infernal_bone", "infernal_lens",
				"infernal_tissue_sample", "infernal_shadow_scale", "infernal_gel"), tab("ingredients"));
		assertEquals(List.of("infernum_soul", "cursed_skull", "flesh_part", "withered_skull", "dragon_seal"), tab("spawn_eggs"));
	}

	/**
	 * field.get(null) reads only static fields; an instance field would throw. Fields that are not
	 * DeferredHolders are skipped and not counted.
	 */
	private static int assertRegistered(Class<?> init, Registry<?> registry) throws IllegalAccessException {
		int count = 0;
		for (Field field : init.getFields()) {
			if (field.get(null) instanceof DeferredHolder<?, ?> holder) {
				assertEquals("confluence_infernum", holder.getId().getNamespace());
				assertSame(holder.get(), registry.get(holder.getId()));
				count++;
			}
		}
		return count;
	}

	/**
	 * Looks the tab up in the minecraft namespace and returns item id paths in display order, so a
	 * wrong order fails the equality checks.
	 */
	private static List<String> tab(String name) {
		return BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.withDefaultNamespace(name)).getDisplayItems().stream().map(ItemStack::getItem).map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList();
	}
}
