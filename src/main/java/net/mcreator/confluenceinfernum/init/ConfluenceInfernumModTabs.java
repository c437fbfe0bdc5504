/*
 * Places items from the mod's item registry into three vanilla creative tabs whenever each tab's
 * contents are built, by listening on the mod event bus.
 */
package net.mcreator.confluenceinfernum.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Subscribes the static handler below to the mod event bus, which raises the contents event once
 * for each creative tab whenever tab contents are built.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ConfluenceInfernumModTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "confluence_infernum");

	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		// Tab keys are compared by reference, which works because vanilla tab ResourceKeys are
		// interned; any tab other than these three leaves the event untouched.
		if (tabData.getTabKey() == CreativeModeTabs.COMBAT) {
			tabData.accept(ConfluenceInfernumModItems.INFERNALGUIDEBOOK.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.INGREDIENTS) {
			// Items appear in the tab in the order they are accepted, so this list order is the
			// display order.
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_HEART.get());
			tabData.accept(ConfluenceInfernumModItems.WITHER_TREASURE_BAG.get());
			tabData.accept(ConfluenceInfernumModItems.ENDER_DRAGON_TREASURE_BAG.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_STAR.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_BREATH.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_WAX.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_FUR.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_BONE.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_LENS.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_TISSUE_SAMPLE.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_SHADOW_SCALE.get());
			tabData.accept(ConfluenceInfernumModItems.INFERNAL_GEL.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
			tabData.accept(ConfluenceInfernumModItems.INFERNUM_SOUL.get());
			tabData.accept(ConfluenceInfernumModItems.CURSED_SKULL.get());
			tabData.accept(ConfluenceInfernumModItems.FLESH_PART.get());
			tabData.accept(ConfluenceInfernumModItems.WITHERED_SKULL.get());
			tabData.accept(ConfluenceInfernumModItems.DRAGON_SEAL.get());
		}
	}
}
