/*
 * Handles a guide book click by a server-side player. It reads whether the player has completed
 * nine boss advancements, counting two of them as one slot. Before printing anything, it runs a
 * check that replaces a held guide book with a soul item once all nine are done. It then prints a
 * chat page for the first boss, in a fixed order, whose advancement is not done, with rows of
 * weapons, armor, accessories and extras per class. Each row splits a comma-separated list of
 * namespaced item ids and turns each id into a yellow name with the vanilla item tooltip on hover,
 * or into a red not-found marker.
 */
package net.mcreator.confluenceinfernum.procedures;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelAccessor;

/**
 * Holds no state. Every call rereads progress from the server, so each click depends only on the
 * player's current advancements and held items at that moment.
 */
public class GuideBookClickFinalProcedure {
	/**
	 * Output happens only for a ServerPlayer on the server side; client calls, null and other
	 * entities return at once. The flags are all computed first because both the soul check and
	 * the page choice depend on them. When every flag is true, the soul check runs and no page is
	 * printed, since the else-if chain has no final branch.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null || world.isClientSide() || !(entity instanceof ServerPlayer sp))
			return;

		// 定义Boss击杀状态变量
		boolean kingDefeated = false;
		// Every flag starts false, so an advancement missing from the server, or a server with no
		// advancement manager, counts as an undefeated boss. If the whole block is skipped, all
		// flags stay false and the King Slime page is shown.
		boolean eyeDefeated = false;
		boolean evilBossDefeated = false;
		boolean beeDefeated = false;
		boolean deerclopsDefeated = false;
		boolean skeletronDefeated = false;
		boolean wofDefeated = false;
		boolean witherDefeated = false;
		boolean dragonDefeated = false;

		// --- 进度检测逻辑 ---
		if (sp.server != null && sp.server.getAdvancements() != null) {
			// 1. 史莱姆王
			AdvancementHolder advKing = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_slime_defeated"));
			// getOrStartProgress returns the player's progress record for this advancement, and
			// isDone is true only once its required criteria are met; a null holder leaves the
			// flag false.
			if (advKing != null)
				kingDefeated = sp.getAdvancements().getOrStartProgress(advKing).isDone();
			// 2. 克苏鲁之眼
			AdvancementHolder advEye = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "eye_of_cthulhu_defeated"));
			if (advEye != null)
				eyeDefeated = sp.getAdvancements().getOrStartProgress(advEye).isDone();
			// 3. 世界吞噬者 / 克苏鲁之脑
			AdvancementHolder advEater = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "eater_of_worlds_defeated"));
			AdvancementHolder advBrain = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "brain_of_cthulhu_defeated"));
			// Each side is guarded against a missing advancement on its own. Either boss fills the
			// third slot: completing only the brain advancement sets evilBossDefeated and moves
			// the page on to Queen Bee.
			boolean eaterDone = advEater != null && sp.getAdvancements().getOrStartProgress(advEater).isDone();
			boolean brainDone = advBrain != null && sp.getAdvancements().getOrStartProgress(advBrain).isDone();
			if (eaterDone || brainDone)
				evilBossDefeated = true;
			// 4. 蜂王
			AdvancementHolder advBee = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "queen_bee_defeated"));
			if (advBee != null)
				beeDefeated = sp.getAdvancements().getOrStartProgress(advBee).isDone();
			// 5. 巨鹿
			AdvancementHolder advDeer = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_defeated"));
			if (advDeer != null)
				deerclopsDefeated = sp.getAdvancements().getOrStartProgress(advDeer).isDone();
			// 6. 骷髅王
			AdvancementHolder advSkeletron = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "skeletron_defeated"));
			if (advSkeletron != null)
				skeletronDefeated = sp.getAdvancements().getOrStartProgress(advSkeletron).isDone();
			// 7. 血肉墙
			AdvancementHolder advWof = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wall_of_flesh_deafeated"));
			// The advancement is looked up under the exact path written here, so the advancement's
			// id must match it character for character; otherwise this flag stays false and the
			// Wall of Flesh page keeps showing after the kill.
			if (advWof != null)
				wofDefeated = sp.getAdvancements().getOrStartProgress(advWof).isDone();
			// 8. 凋零
			AdvancementHolder advWither = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wither_defeated"));
			if (advWither != null)
				witherDefeated = sp.getAdvancements().getOrStartProgress(advWither).isDone();
			// 9. 末影龙
			AdvancementHolder advDragon = sp.server.getAdvancements()
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "ender_dragon_defeated"));
			if (advDragon != null)
				dragonDefeated = sp.getAdvancements().getOrStartProgress(advDragon).isDone();
		}

		// 检查灵魂条件并转换
		checkGuidebookVariablesAndTransform(world, sp, kingDefeated, eyeDefeated, evilBossDefeated, beeDefeated, deerclopsDefeated, skeletronDefeated, wofDefeated,
				witherDefeated, dragonDefeated);

		// --- 信息输出逻辑 ---
		if (!kingDefeated) {
			// Branches are tested in progression order and only the first undefeated boss gets a
			// page. For example, with King Slime and Eye done but neither Eater nor Brain, two
			// branches are skipped and the Brain/Eater page prints, even if later bosses such as
			// Skeletron are already done.
			printBossHeader(sp, "King Slime");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:starfury");
			// printClassLine prepends two more spaces, so class header rows sit two spaces in and
			// their sub-rows sit four.
			printClassLine(sp, "  👕 Armor", "confluence:heim_helmet,confluence:heim_chestplate,confluence:heim_leggings,confluence:heim_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shackle,terra_curio:feral_claws");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "terra_guns:boomstick,terra_guns:minishark,terra_guns:silver_bullet,terra_guns:tungsten_bullet");
			printClassLine(sp, "  👕 Armor", "confluence:fossil_helmet,confluence:fossil_chestplate,confluence:fossil_leggings,confluence:fossil_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shackle,terra_curio:panic_necklace");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:diamond_staff,confluence:demon_scythe");
			printClassLine(sp, "  👕 Armor", "confluence:jungle_helmet,confluence:jungle_chestplate,confluence:jungle_leggings,confluence:jungle_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,confluence:band_of_starpower,confluence:mana_flower");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:snapthorn,terra_entity:sculk_wisp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:spore_root_helmet,confluence:spore_root_chestplate,confluence:spore_root_leggings,confluence:spore_root_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shackle,terra_curio:panic_necklace");
			// Only the summoner block lists a potion row.
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");

			// The footer repeats the header's rule line, so pages from consecutive clicks stay
			// apart in chat.
			printBossFooter(sp);

		} else if (!eyeDefeated) {
			printBossHeader(sp, "Eye of Cthulhu");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:blade_of_grass");
			printClassLine(sp, "  👕 Armor", "confluence:heim_helmet,confluence:heim_chestplate,confluence:heim_leggings,confluence:heim_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shackle,terra_curio:feral_claws");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "terra_guns:boomstick,terra_guns:minishark,terra_guns:silver_bullet,terra_guns:tungsten_bullet");
			printClassLine(sp, "  👕 Armor", "confluence:fossil_helmet,confluence:fossil_chestplate,confluence:fossil_leggings,confluence:fossil_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shackle,terra_curio:panic_necklace");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:diamond_staff,confluence:demon_scythe");
			printClassLine(sp, "  👕 Armor", "confluence:jungle_helmet,confluence:jungle_chestplate,confluence:jungle_leggings,confluence:jungle_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,confluence:band_of_starpower,confluence:mana_flower");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:snapthorn,terra_entity:sculk_wisp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:spore_root_helmet,confluence:spore_root_chestplate,confluence:spore_root_leggings,confluence:spore_root_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shackle,terra_curio:panic_necklace");
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");

			printBossFooter(sp);

		} else if (!evilBossDefeated) {
			// The header names both bosses because the flag for this page is satisfied by either
			// advancement.
			printBossHeader(sp, "Brain of Cthulhu / Eater of Worlds");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:blade_of_grass");
			printClassLine(sp, "  👕 Armor", "confluence:heim_helmet,confluence:heim_chestplate,confluence:heim_leggings,confluence:heim_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:feral_claws");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "terra_guns:boomstick,terra_guns:minishark,terra_guns:silver_bullet,terra_guns:tungsten_bullet");
			printClassLine(sp, "  👕 Armor", "confluence:fossil_helmet,confluence:fossil_chestplate,confluence:fossil_leggings,confluence:fossil_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:panic_necklace");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:diamond_staff,confluence:demon_scythe,confluence:vilethron");
			printClassLine(sp, "  👕 Armor", "confluence:jungle_helmet,confluence:jungle_chestplate,confluence:jungle_leggings,confluence:jungle_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,confluence:mana_flower");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:snapthorn,terra_entity:sculk_wisp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:spore_root_helmet,confluence:spore_root_chestplate,confluence:spore_root_leggings,confluence:spore_root_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:panic_necklace");
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");

			printBossFooter(sp);

		} else if (!beeDefeated) {
			printBossHeader(sp, "Queen Bee");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:blade_of_grass,confluence:volcano,terra_entity:flamarang");
			printClassLine(sp, "  👕 Armor", "confluence:molten_helmet,confluence:molten_chestplate,confluence:molten_leggings,confluence:molten_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:bezoar,terra_curio:brain_of_confusion,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:feral_claws");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "terra_guns:boomstick,confluence:molten_fury,terra_guns:silver_bullet,terra_guns:tungsten_bullet,minecraft:arrow");
			printClassLine(sp, "  👕 Armor", "confluence:fossil_helmet,confluence:fossil_chestplate,confluence:fossil_leggings,confluence:fossil_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:bezoar");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:space_gun");
			printClassLine(sp, "  👕 Armor", "confluence:meteor_helmet,confluence:meteor_chestplate,confluence:meteor_leggings,confluence:meteor_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:bezoar,terra_curio:brain_of_confusion,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,confluence:mana_flower");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:snapthorn,terra_entity:imp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:spore_root_helmet,confluence:spore_root_chestplate,confluence:spore_root_leggings,confluence:spore_root_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:bezoar");
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");

			printBossFooter(sp);

		} else if (!deerclopsDefeated) {
			printBossHeader(sp, "Deerclops");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:blade_of_grass,confluence:volcano,terra_entity:flamarang");
			printClassLine(sp, "  👕 Armor", "confluence:molten_helmet,confluence:molten_chestplate,confluence:molten_leggings,confluence:molten_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:feral_claws");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "terra_guns:boomstick,terra_guns:silver_bullet,terra_guns:tungsten_bullet");
			printClassLine(sp, "  👕 Armor", "confluence:fossil_helmet,confluence:fossil_chestplate,confluence:fossil_leggings,confluence:fossil_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:space_gun");
			printClassLine(sp, "  👕 Armor", "confluence:meteor_helmet,confluence:meteor_chestplate,confluence:meteor_leggings,confluence:meteor_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,confluence:mana_flower");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:snapthorn,terra_entity:imp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:bee_helmet,confluence:bee_chestplate,confluence:bee_leggings,confluence:bee_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:yellow_horseshoe_balloon,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,confluence:pygmy_necklace");
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");

			printBossFooter(sp);

		} else if (!skeletronDefeated) {
			printBossHeader(sp, "Skeletron");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:blade_of_grass,confluence:volcano,terra_entity:flamarang");
			printClassLine(sp, "  👕 Armor", "confluence:molten_helmet,confluence:molten_chestplate,confluence:molten_leggings,confluence:molten_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:fledgling_wings,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:feral_claws");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "terra_guns:boomstick,terra_guns:silver_bullet,terra_guns:tungsten_bullet");
			printClassLine(sp, "  👕 Armor", "confluence:fossil_helmet,confluence:fossil_chestplate,confluence:fossil_leggings,confluence:fossil_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:fledgling_wings,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:space_gun");
			printClassLine(sp, "  👕 Armor", "confluence:meteor_helmet,confluence:meteor_chestplate,confluence:meteor_leggings,confluence:meteor_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:fledgling_wings,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,confluence:mana_flower");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:snapthorn,terra_entity:imp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:bee_helmet,confluence:bee_chestplate,confluence:bee_leggings,confluence:bee_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:fledgling_wings,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:lightning_boots,terra_curio:shield_of_cthulhu,confluence:pygmy_necklace");
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");

			printBossFooter(sp);

		} else if (!wofDefeated) {
			printBossHeader(sp, "Wall of Flesh");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:nights_edge,terra_entity:flamarang");
			printClassLine(sp, "  👕 Armor", "confluence:molten_helmet,confluence:molten_chestplate,confluence:molten_leggings,confluence:molten_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:fledgling_wings,terra_curio:feral_claws,terra_curio:shark_tooth_necklace,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "terra_guns:phoenix_blaster,terra_guns:boomstick,terra_guns:silver_bullet");
			printClassLine(sp, "  👕 Armor", "confluence:necro_helmet,confluence:necro_chestplate,confluence:necro_leggings,confluence:necro_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:fledgling_wings,terra_curio:band_of_regeneration,terra_curio:shark_tooth_necklace,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:flower_of_fire,confluence:aqua_scepter");
			printClassLine(sp, "  👕 Armor", "confluence:jungle_helmet,confluence:jungle_chestplate,confluence:jungle_leggings,confluence:jungle_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:fledgling_wings,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,confluence:mana_flower");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:spinal_tap,terra_entity:imp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:bee_helmet,confluence:bee_chestplate,confluence:bee_leggings,confluence:bee_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:fledgling_wings,terra_curio:brain_of_confusion,terra_curio:shark_tooth_necklace,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,confluence:pygmy_necklace");
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");
			// A crafting station row appears only on this page and the two later ones.
			printClassLine(sp, "  🧱 Station", "confluence:bewitching_table");

			printBossFooter(sp);

		} else if (!witherDefeated) {
			printBossHeader(sp, "Wither");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:nights_edge,terra_entity:flamarang,confluence:titanium_sword");
			printClassLine(sp, "  👕 Armor", "confluence:titanium_mask,confluence:titanium_chestplate,confluence:titanium_leggings,confluence:titanium_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:holy_water,terra_curio:berserkers_glove,terra_curio:warrior_emblem,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion,confluence:fairy_wings");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "confluence:titanium_repeater,terra_guns:shotgun,confluence:daedalus_storm_bow,confluence:hellfire_arrow,terra_guns:crystal_bullet");
			printClassLine(sp, "  👕 Armor", "confluence:titanium_helmet,confluence:titanium_chestplate,confluence:titanium_leggings,confluence:titanium_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:holy_water,terra_curio:star_veil,terra_curio:ranger_emblem,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion,confluence:fairy_wings");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:crystal_storm,confluence:crystal_vile_shard");
			printClassLine(sp, "  👕 Armor", "confluence:titanium_headgear,confluence:titanium_chestplate,confluence:titanium_leggings,confluence:titanium_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:holy_water,confluence:mana_cloak,terra_curio:sorcerer_emblem,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion,confluence:fairy_wings");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:firecracker,terra_entity:imp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:bee_helmet,confluence:bee_chestplate,confluence:bee_leggings,confluence:bee_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:holy_water,confluence:pygmy_necklace,terra_curio:summoner_emblem,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion,confluence:fairy_wings");
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");
			printClassLine(sp, "  🧱 Station", "confluence:bewitching_table");

			printBossFooter(sp);

		} else if (!dragonDefeated) {
			// This is the last page in the chain. Once the dragon flag is also true, every branch
			// is skipped, and the click produces only what checkGuidebookVariablesAndTransform
			// sent.
			printBossHeader(sp, "Ender Dragon");

			// 近战
			printClassLine(sp, "§6§l🛡️ MELEE", "confluence:nights_edge,terra_entity:flamarang,confluence:titanium_sword");
			printClassLine(sp, "  👕 Armor", "confluence:titanium_mask,confluence:titanium_chestplate,confluence:titanium_leggings,confluence:titanium_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:power_glove,terra_curio:berserkers_glove,terra_curio:warrior_emblem,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion,confluence:fairy_wings");

			// 远程
			printClassLine(sp, "§a§l🎯 RANGER", "confluence:titanium_repeater,terra_guns:shotgun,confluence:daedalus_storm_bow,confluence:hellfire_arrow,terra_guns:crystal_bullet");
			printClassLine(sp, "  👕 Armor", "confluence:titanium_helmet,confluence:titanium_chestplate,confluence:titanium_leggings,confluence:titanium_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:shark_tooth_necklace,terra_curio:star_veil,terra_curio:ranger_emblem,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion,confluence:fairy_wings");

			// 魔法 (带物品名悬浮)
			printClassLine(sp, "§b§l🔮 MAGE  ", "confluence:crystal_storm,confluence:crystal_vile_shard");
			printClassLine(sp, "  👕 Armor", "confluence:titanium_headgear,confluence:titanium_chestplate,confluence:titanium_leggings,confluence:titanium_boots");
			printClassLine(sp, "  💍 Accs ",
					"confluence:magnet_flower,confluence:mana_cloak,terra_curio:sorcerer_emblem,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion,confluence:fairy_wings");

			// --- 召唤 (SUMMON) ---
			printClassLine(sp, "§d§l🦊 SUMMON", "terra_entity:firecracker,terra_entity:imp_staff");
			printClassLine(sp, "  👕 Armor", "confluence:bee_helmet,confluence:bee_chestplate,confluence:bee_leggings,confluence:bee_boots");
			printClassLine(sp, "  💍 Accs ",
					"terra_curio:sweetheart_necklace,confluence:pygmy_necklace,terra_curio:summoner_emblem,terra_curio:terraspark_boots,terra_curio:shield_of_cthulhu,terra_curio:brain_of_confusion,confluence:fairy_wings");
			printClassLine(sp, "  🧪 Potion", "confluence:summoning_potion");
			printClassLine(sp, "  🧱 Station", "confluence:bewitching_table");

			printBossFooter(sp);
		}
	}

	// 工具方法：在一行中显示多个物品
	private static void printClassLine(ServerPlayer player, String classPrefix, String rawItemIds) {
		// 创建初始的标签组件
		MutableComponent lineComponent = Component.literal("  " + classPrefix + ": §e");

		// Ids are split on commas and each piece is trimmed, so spaces after a comma are
		// tolerated. An empty list still yields one empty piece, which fails the two-part check
		// below and leaves only the label on the line.
		String[] itemArray = rawItemIds.split(",");

		for (int i = 0; i < itemArray.length; i++) {
			String fullId = itemArray[i].trim(); // 获取物品ID（例如 "terra_curio:star_veil"）
			String[] parts = fullId.split(":"); // 拆分为 [namespace, local_id]

			// Entries without exactly one colon, such as "arrow" or "a:b:c", are skipped without a
			// marker. Well-formed ids that are not registered still print, as a red not-found
			// marker.
			if (parts.length == 2) {
				// 生成带悬浮事件的物品组件
				MutableComponent itemComp = createItemComponent(parts[0], parts[1]);
				// The separator test uses the entry's position in the raw list, not the count of
				// items printed so far. For "a:x, b:y" the line reads the label, then [x] | [y],
				// with no separator after the last entry's item.
				lineComponent.append(itemComp);

				// 如果不是最后一个物品，添加分隔符
				if (i < itemArray.length - 1) {
					// 灰色的分隔符，带有空格
					lineComponent.append(Component.literal(" §7| "));
				}
			}
		}

		// 将整行组件发送给玩家
		player.sendSystemMessage(lineComponent);
	}

	/**
	 * Public, so it can be called on its own with precomputed flags. The soul is granted only when
	 * all nine flags are true; with the dragon true and some other flag false it sends a reminder
	 * instead. Every other flag combination sends nothing.
	 */
	public static void checkGuidebookVariablesAndTransform(LevelAccessor world, ServerPlayer sp, boolean kingDefeated, boolean eyeDefeated, boolean evilBossDefeated,
			boolean beeDefeated, boolean deerclopsDefeated, boolean skeletronDefeated, boolean wofDefeated, boolean witherDefeated, boolean dragonDefeated) {
		// Returns before the cast below when on the client side.
		if (sp == null || world.isClientSide())
			return;
		// Relies on a server-side LevelAccessor being a ServerLevel; any other implementation
		// throws ClassCastException here.
		ServerLevel level = (ServerLevel) world;
		// Requires every flag, including the merged Eater/Brain one. For example, a single false
		// wofDefeated with the dragon done sends no soul and falls through to the reminder branch.
		boolean killedEverything = kingDefeated && eyeDefeated && evilBossDefeated && beeDefeated && deerclopsDefeated && skeletronDefeated && wofDefeated && witherDefeated
				&& dragonDefeated;

		// The sound is played with a null player, so it is not sent only to one player but to
		// everyone in range, at volume 2.0 and pitch 0.6.
		if (killedEverything) {
			// 音效和视觉效果
			level.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 2.0f, 0.6f);
			// This sendParticles overload sends only to this player, with force set to true for
			// long range. It spawns 60 witch particles spread 0.5 blocks on each axis around a
			// point one block above the player's feet, at speed 0.1.
			level.sendParticles(sp, ParticleTypes.WITCH, true, sp.getX(), sp.getY() + 1.0, sp.getZ(), 60, 0.5, 0.5, 0.5, 0.1);

			// 1. 获取 infernalguidebook 物品
			Item bookItem = ConfluenceInfernumModItems.INFERNALGUIDEBOOK.get();

			// 2. 移除玩家手持的 infernalguidebook
			ItemStack itemInHand = sp.getMainHandItem();
			// The main-hand stack is used when it holds the book; otherwise the off-hand stack is
			// taken as it is, without comparing its item.
			if (itemInHand.getItem() != bookItem) {
				itemInHand = sp.getOffhandItem();
			}
			// shrink(1) lowers the chosen stack's count by one. The soul below is granted whether
			// or not this removes a book.
			itemInHand.shrink(1);

			// 3. 获取并给予 Infernum 灵魂
			Item soulItem = ConfluenceInfernumModItems.INFERNUM_SOUL.get();
			if (soulItem != null) {
				// A fresh single-item stack is created on each grant, so every qualifying click
				// with a book hands out one soul.
				ItemStack soulStack = new ItemStack(soulItem);
				// Inventory.add returns false when the stack could not be fully stored, as with a
				// full inventory. The stack is then dropped into the world at the player instead
				// of being lost.
				if (!sp.getInventory().add(soulStack)) {
					sp.drop(soulStack, false);
				}
			}

			// 4. 提示消息
			sp.sendSystemMessage(Component.translatable("chat.confluence_infernum.soul_obtained").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
		} else if (dragonDefeated) {
			// Sent only when the dragon is done but at least one other boss is not, such as all
			// bosses but Queen Bee. The text comes from a translation key, so its wording lives in
			// the language files, not here.
			sp.sendSystemMessage(Component.translatable("chat.confluence_infernum.collect_all_souls").withStyle(ChatFormatting.GOLD));
		}
	}

	/**
	 * 辅助排版：打印 Boss 页头
	 */
	private static void printBossHeader(ServerPlayer player, String bossName) {
		// Each header line is a separate system message. The § codes set color and bold for the
		// text that follows them inside that one message.
		player.sendSystemMessage(Component.literal("§4========================================"));
		player.sendSystemMessage(Component.literal("§c§l[Infernum Guide: " + bossName + "]"));
		// This line tells the player to use the hover events that createItemComponent attaches to
		// every found item.
		player.sendSystemMessage(Component.literal("§7Hover your mouse over an item to see its stats:"));
	}

	/**
	 * 辅助排版：打印 Boss 页脚
	 */
	private static void printBossFooter(ServerPlayer player) {
		player.sendSystemMessage(Component.literal("§4========================================"));
	}

	/**
	 * 核心工具方法：根据 namespace 和 itemId 生成带悬浮事件（原版根据NamespaceId获取物品信息）的 Component
	 */
	private static MutableComponent createItemComponent(String namespace, String itemId) {
		// fromNamespaceAndPath rejects characters not allowed in a resource location, so every id
		// in the lists above must be a valid lowercase namespace and path.
		ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(namespace, itemId);
		// ITEM is a defaulted registry, so an unregistered id returns air rather than null. That
		// is why the check below compares with Items.AIR, and why "minecraft:air" itself would
		// also show as not found.
		Item item = BuiltInRegistries.ITEM.get(rl);

		// For example, an id from a mod that is not loaded prints [local_id (Not Found)] in red,
		// showing only the part after the colon.
		if (item == Items.AIR) {
			// 如果物品不存在，显示红色的原始 ID
			return Component.literal("[" + itemId + " (Not Found)]").withStyle(ChatFormatting.RED);
		}

		// 动态获取物品的实际名称，而不只是 ID
		ItemStack stack = new ItemStack(item);
		// The name is resolved on the server into a plain string and fixed into a literal, so chat
		// shows this text as is. The hover tooltip is rendered by each client from the stack.
		String displayName = stack.getHoverName().getString();

		// 黄色的物品名
		MutableComponent nameComponent = Component.literal("[" + displayName + "]");
		// withStyle on a MutableComponent changes this component in place, so the color applies
		// even though the return value is not used.
		nameComponent.withStyle(ChatFormatting.YELLOW);

		// 添加悬浮事件，这样原版会自动计算 Stats
		nameComponent.withStyle(style -> style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_ITEM, new HoverEvent.ItemStackInfo(stack))));

		// The returned component carries both the yellow color and a SHOW_ITEM hover event holding
		// a count-one stack of the item, so the client shows that item's default tooltip when
		// hovered.
		return nameComponent;
	}
}
