/*
 * Declares the mod's items through one deferred register in the confluence_infernum namespace.
 * Each field pairs an id with a constructor reference. The item object is built only when the item
 * registry is filled, and after that the DeferredItem field resolves to it.
 */
package net.mcreator.confluenceinfernum.init;

import net.mcreator.confluenceinfernum.item.CursedSkullItem;
import net.mcreator.confluenceinfernum.item.DragonSealItem;
import net.mcreator.confluenceinfernum.item.EnderDragonTreasureBagItem;
import net.mcreator.confluenceinfernum.item.FleshPartItem;
import net.mcreator.confluenceinfernum.item.InfernalBoneItem;
import net.mcreator.confluenceinfernum.item.InfernalBreathItem;
import net.mcreator.confluenceinfernum.item.InfernalFlameItem;
import net.mcreator.confluenceinfernum.item.InfernalFurItem;
import net.mcreator.confluenceinfernum.item.InfernalGelItem;
import net.mcreator.confluenceinfernum.item.InfernalHeartItem;
import net.mcreator.confluenceinfernum.item.InfernalLensItem;
import net.mcreator.confluenceinfernum.item.InfernalShadowScaleItem;
import net.mcreator.confluenceinfernum.item.InfernalStarItem;
import net.mcreator.confluenceinfernum.item.InfernalTissueSampleItem;
import net.mcreator.confluenceinfernum.item.InfernalWaxItem;
import net.mcreator.confluenceinfernum.item.InfernalguidebookItem;
import net.mcreator.confluenceinfernum.item.InfernumSoulItem;
import net.mcreator.confluenceinfernum.item.ToothPRJItem;
import net.mcreator.confluenceinfernum.item.WitherTreasureBagItem;
import net.mcreator.confluenceinfernum.item.WitheredSkullItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ConfluenceInfernumModItems {
	/**
	 * Nothing here exists until REGISTRY is attached to the mod event bus, and calling get() on
	 * any field before item registration has finished throws.
	 */
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("confluence_infernum");
	/**
	 * Each id becomes confluence_infernum:<id>. It must be unique within this register, because a
	 * repeated name throws when it is declared, and it must be a valid lowercase resource path.
	 */
	public static final DeferredItem<Item> TOOTH_PRJ = REGISTRY.register("tooth_prj", ToothPRJItem::new);
	/**
	 * The id infernalguidebook has no underscore, unlike the other multi-word ids. Data files and
	 * saved worlds refer to items by id, so renaming any id string breaks those references.
	 */
	public static final DeferredItem<Item> INFERNALGUIDEBOOK = REGISTRY.register("infernalguidebook", InfernalguidebookItem::new);
	public static final DeferredItem<Item> INFERNAL_FLAME = REGISTRY.register("infernal_flame", InfernalFlameItem::new);
	public static final DeferredItem<Item> INFERNAL_HEART = REGISTRY.register("infernal_heart", InfernalHeartItem::new);
	public static final DeferredItem<Item> WITHER_TREASURE_BAG = REGISTRY.register("wither_treasure_bag", WitherTreasureBagItem::new);
	public static final DeferredItem<Item> ENDER_DRAGON_TREASURE_BAG = REGISTRY.register("ender_dragon_treasure_bag", EnderDragonTreasureBagItem::new);
	public static final DeferredItem<Item> INFERNAL_STAR = REGISTRY.register("infernal_star", InfernalStarItem::new);
	public static final DeferredItem<Item> INFERNAL_BREATH = REGISTRY.register("infernal_breath", InfernalBreathItem::new);
	public static final DeferredItem<Item> INFERNAL_WAX = REGISTRY.register("infernal_wax", InfernalWaxItem::new);
	public static final DeferredItem<Item> INFERNAL_FUR = REGISTRY.register("infernal_fur", InfernalFurItem::new);
	public static final DeferredItem<Item> INFERNAL_BONE = REGISTRY.register("infernal_bone", InfernalBoneItem::new);
	public static final DeferredItem<Item> INFERNUM_SOUL = REGISTRY.register("infernum_soul", InfernumSoulItem::new);
	public static final DeferredItem<Item> CURSED_SKULL = REGISTRY.register("cursed_skull", CursedSkullItem::new);
	public static final DeferredItem<Item> FLESH_PART = REGISTRY.register("flesh_part", FleshPartItem::new);
	public static final DeferredItem<Item> INFERNAL_LENS = REGISTRY.register("infernal_lens", InfernalLensItem::new);
	public static final DeferredItem<Item> INFERNAL_TISSUE_SAMPLE = REGISTRY.register("infernal_tissue_sample", InfernalTissueSampleItem::new);
	public static final DeferredItem<Item> INFERNAL_SHADOW_SCALE = REGISTRY.register("infernal_shadow_scale", InfernalShadowScaleItem::new);
	public static final DeferredItem<Item> INFERNAL_GEL = REGISTRY.register("infernal_gel", InfernalGelItem::new);
	public static final DeferredItem<Item> WITHERED_SKULL = REGISTRY.register("withered_skull", WitheredSkullItem::new);
	/**
	 * Entries are registered in the order they are declared here.
	 */
	public static final DeferredItem<Item> DRAGON_SEAL = REGISTRY.register("dragon_seal", DragonSealItem::new);
}
