/*
 * Mod entry point: the loader builds this class with the mod event bus, and the constructor hands
 * that bus to the five deferred registers.
 */
package net.mcreator.confluenceinfernum;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModEntities;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModParticleTypes;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModSounds;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * The mod's start. Each REGISTRY is attached to the mod event bus here, or its entries never
 * exist.
 */
@Mod("confluence_infernum")
public class ConfluenceInfernumMod {
	public static final String MODID = "confluence_infernum";

	public ConfluenceInfernumMod(IEventBus modEventBus) {
		ConfluenceInfernumModSounds.REGISTRY.register(modEventBus);
		ConfluenceInfernumModItems.REGISTRY.register(modEventBus);
		ConfluenceInfernumModEntities.REGISTRY.register(modEventBus);
		ConfluenceInfernumModTabs.REGISTRY.register(modEventBus);
		ConfluenceInfernumModParticleTypes.REGISTRY.register(modEventBus);
	}
}
