/*
 * Checks the server-wide effects of the Infernum rule: the /infernum and /Iamnotworthy commands,
 * the periodic difficulty check, respawn healing, biome-based water hazards, thin air at height
 * 250, the End barrier before the Wall of Flesh, boosted monsters and the boss-rush helper's
 * message. Each test builds its own server and players through the Host helpers, drives time with
 * tick(), and reads back the rule, chat, sounds, effects and entities.
 */
package net.mcreator.confluenceinfernum;

import static net.mcreator.confluenceinfernum.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class ServerSideTest {
	@Test
	void infernumCommandTurnsHardModeOnForEveryPlayer() {
		MinecraftServer server = server();
		ServerLevel overworld = server.overworld();
		ServerPlayer alex = join(server, "Alex", overworld, 0, 64, 0);
		ServerPlayer sam = join(server, "Sam", overworld, 10, 64, 10);
		type(sam, "/infernum");
		assertFalse(rule(server), "only an operator switches the server's hard mode");
		type(alex, "/infernum");
		type(alex, "/infernum");
		type(sam, "/Iamnotworthy");
		assertTrue(rule(server));
		assertEquals("Unknown or incomplete command: Iamnotworthy", chat(sam).get(1));
		assertEquals(Difficulty.HARD, server.getDifficulty());
		assertEquals(1, alex.getInventory().items.stream().filter(s -> s.is(ConfluenceInfernumModItems.INFERNALGUIDEBOOK.get())).count());
		assertTrue(done(alex, "infernum_intro"));
		assertEquals("Infernum mode is on. Good luck.", chat(alex).get(0));
		assertEquals(4, sounds(overworld).stream().filter("confluence_infernum:infernum_on"::equals).count());
	}

	@Test
	void iamnotworthyTurnsItOff() {
		MinecraftServer server = server();
		ServerPlayer alex = join(server, "Alex", server.overworld(), 0, 64, 0);
		type(alex, "/infernum");
		type(alex, "/Iamnotworthy");
		assertFalse(rule(server));
		assertEquals("Infernum mode is off.", chat(alex).get(1));
		assertTrue(sounds(server.overworld()).contains("confluence_infernum:infernum_off"));
	}

	@Test
	void serverTickTurnsTheRuleOffBelowHardEveryTwentyTicks() {
		MinecraftServer server = server();
		ServerPlayer alex = join(server, "Alex", server.overworld(), 0, 64, 0);
		type(alex, "/infernum");
		tick(server, 20);
		assertTrue(rule(server));
		server.setDifficulty(Difficulty.NORMAL, true);
		tick(server, 19);
		assertTrue(rule(server));
		tick(server, 1);
		assertFalse(rule(server));
		assertEquals("Infernum mode is off.", chat(alex).get(1));
	}

	@Test
	void respawnAfterDeathHealsOnceButReturnFromTheEndDoesNot() {
		MinecraftServer server = server();
		ServerPlayer alex = join(server, "Alex", server.overworld(), 0, 64, 0);
		ServerPlayer respawned = server.getPlayerList().respawn(alex, false);
		respawned.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40);
		tick(server, 1);
		assertEquals(40, respawned.getHealth());
		assertEquals(20, respawned.getFoodData().getSaturationLevel());
		respawned.setHealth(10);
		tick(server, 1);
		assertEquals(10, respawned.getHealth());
		ServerPlayer back = server.getPlayerList().respawn(respawned, true);
		back.setHealth(7);
		tick(server, 1);
		assertEquals(7, back.getHealth());
	}

	@Test
	void waterHazardsFollowTheBiomeAndRefreshAtForty() {
		MinecraftServer server = server();
		ServerLevel overworld = server.overworld();
		ServerPlayer alex = join(server, "Alex", overworld, 5, 64, 5);
		overworld.setBlock(new BlockPos(5, 64, 5), Blocks.WATER.defaultBlockState(), 3);
		overworld.setBiome(ResourceLocation.parse("confluence:the_crimson_tundra"));
		MobEffect blood = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("confluence:blood_butchered"));
		tick(server, 1);
		assertFalse(alex.hasEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(blood)), "rule off: no hazard");
		type(alex, "/infernum");
		tick(server, 1);
		assertEquals(120, alex.getEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(blood)).getDuration());
		tick(server, 79);
		assertEquals(41, alex.getEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(blood)).getDuration());
		tick(server, 1);
		assertEquals(120, alex.getEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(blood)).getDuration());
		overworld.setBiome(ResourceLocation.parse("minecraft:bamboo_jungle"));
		tick(server, 1);
		assertTrue(alex.hasEffect(MobEffects.POISON));
		overworld.setBiome(ResourceLocation.parse("confluence:the_corruption_tundra"));
		tick(server, 1);
		assertTrue(alex.hasEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("terra_entity:demonic_thoughts")))));
		assertFalse(alex.hasEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("terra_entity:frost_burn")))));
	}

	@Test
	void openAirAtTwoHundredFiftyCannotBeBreathed() {
		MinecraftServer server = server();
		ServerPlayer high = join(server, "High", server.overworld(), 0, 250, 0);
		ServerPlayer low = join(server, "Low", server.overworld(), 0, 249, 0);
		type(high, "/infernum");
		tick(server, 18);
		assertEquals(300 - 2, high.getAirSupply(), "one air every nine ticks");
		assertEquals(300, low.getAirSupply());
	}

	@Test
	void hardmodeBarrierHoldsUntilTheWallOfFleshFalls() {
		MinecraftServer server = server();
		ServerLevel end = server.getLevel(Level.END);
		ServerPlayer alex = join(server, "Alex", end, 100, 49, 0);
		WitherBoss wither = summon(server.overworld(), "minecraft:wither", 20, 64, 20);
		tick(server, 1);
		assertSame(server.overworld(), alex.level());
		assertEquals("The End is sealed until the Wall of Flesh falls.", chat(alex).get(0));
		tick(server, 1);
		assertFalse(wither.isAlive());
		List<ItemEntity> drops = server.overworld().getEntitiesOfClass(ItemEntity.class, wither.getBoundingBox().inflate(1));
		assertEquals(List.of("4 minecraft:soul_sand", "3 minecraft:wither_skeleton_skull"), drops.stream().map(d -> d.getItem().toString()).toList());

		award(alex, "wall_of_flesh_deafeated");
		WitherBoss allowed = summon(server.overworld(), "minecraft:wither", 20, 64, 20);
		alex.teleportTo(end, 100, 49, 0, 0, 0);
		tick(server, 2);
		assertSame(end, alex.level());
		assertTrue(allowed.isAlive());
	}

	@Test
	void monstersWithATargetGetExtraAttacksWhileTheRuleIsOn() {
		MinecraftServer server = server();
		ServerLevel overworld = server.overworld();
		ServerPlayer alex = join(server, "Alex", overworld, 0, 64, 0);
		Monster skeleton = summon(overworld, "minecraft:skeleton", 0, 64, 30);
		skeleton.setTarget(alex);
		tick(server, 30);
		assertTrue(overworld.getEntitiesOfClass(AbstractArrow.class, skeleton.getBoundingBox().inflate(80)).isEmpty(), "rule off: no extra arrows");
		type(alex, "/infernum");
		tick(server, 30);
		List<AbstractArrow> arrows = overworld.getEntitiesOfClass(AbstractArrow.class, skeleton.getBoundingBox().inflate(80));
		assertEquals(1, arrows.size());
		assertEquals(2.0 * 1.5 * 1.5, arrows.get(0).getBaseDamage(), 1e-9);
		assertEquals(1, arrows.get(0).getPierceLevel());

		Monster zombie = summon(overworld, "minecraft:zombie", 5, 64, 5);
		zombie.setTarget(alex);
		zombie.setHealth(10);
		tick(server, 200);
		assertEquals(16, zombie.getHealth());
		assertTrue(sounds(overworld).contains("confluence_infernum:mob_boost"));
	}

	@Test
	void bossRushHelperSpeaksOneTickLaterOnlyWhenEveryBossIsDone() {
		MinecraftServer server = server();
		ServerPlayer alex = join(server, "Alex", server.overworld(), 0, 64, 0);
		String[] bosses = {"eye_of_cthulhu_defeated", "king_slime_defeated", "brain_of_cthulhu_defeated", "eater_of_worlds_defeated", "queen_bee_defeated", "deerclops_defeated", "skeletron_defeated",
				"wall_of_flesh_deafeated", "wither_defeated"};
		award(alex, bosses);
		InfernumBossRushHelper.checkAllBossesDefeated(alex);
		tick(server, 2);
		assertTrue(alex.chat.isEmpty());
		award(alex, "ender_dragon_defeated");
		InfernumBossRushHelper.checkAllBossesDefeated(alex);
		assertTrue(alex.chat.isEmpty());
		tick(server, 1);
		assertEquals(List.of("Every boss has fallen. Check your guide book."), chat(alex));
	}
}
