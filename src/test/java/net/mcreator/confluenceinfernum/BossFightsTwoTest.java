/*
 * Drives whole boss fights on a fresh server. Each test calls fight to start the server, join a
 * sturdy player, turn the mode on with /infernum and summon one boss. It then advances the server
 * with tick and checks music packets, counters in the boss's persistent data, minions, chat, game
 * rules, drops and advancements. fight resets the fields server, level and player, and the helpers
 * count, music and drops read them, so fight must run before any of those helpers. Several tests
 * join a second player and read a cooldown or timer before and after N ticks, expecting it to fall
 * by exactly N. That shows a second nearby player does not make the boss logic run twice in one
 * tick.
 */
package net.mcreator.confluenceinfernum;

import static net.mcreator.confluenceinfernum.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class BossFightsTwoTest {
	/**
	 * Each fight call replaces these three fields, so when the rule test loops over bosses, every
	 * pass drops the earlier server and player.
	 */
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer player;

	/** Hard mode with one sturdy player, past the Wall of Flesh unless it is the boss. */
	private <T extends Entity> T fight(String boss, ResourceKey<Level> dimension, double x, double y, double z) {
		server = server();
		level = server.getLevel(dimension);
		player = join(server, "Alex", level, 0, 64, 0);
		// The award is skipped only when the id ends with wall_of_flesh, so that fight starts
		// without the prerequisite; the advancement path is used exactly as spelled here and in
		// the tests.
		if (!boss.endsWith("wall_of_flesh"))
			award(player, "wall_of_flesh_deafeated");
		// 2000 health lets the player live through long tick runs of boss attacks; setHealth
		// follows because raising the max alone leaves current health where it was.
		player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(2000);
		player.setHealth(2000);
		// The mode is turned on through the same command a player would type, and before the boss
		// is summoned.
		type(player, "/infernum");
		// The generic result is an unchecked cast inside summon, so the caller's declared type
		// must match the boss id or the assignment throws ClassCastException.
		return summon(level, boss, x, y, z);
	}

	private long count(String id) {
		// Matches on the type's string form and only on living entities, so killed or discarded
		// minions still in the list are not counted.
		return level.getEntityList().stream().filter(e -> String.valueOf(e.getType()).equals(id) && e.isAlive()).count();
	}

	private List<String> music() {
		// Only packets sent to the first player are read, so a track sent just to the second
		// player would not show up here.
		return player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket).map(p -> ((ClientboundSoundPacket) p).sound().value().toString()).toList();
	}

	private List<String> drops() {
		// Stacks print as count then id, for example "1 confluence_infernum:infernal_fur", which
		// is the form the assertions compare; the list keeps the level's entity order.
		return level.getEntityList().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem().toString()).toList();
	}

	@Test
	void deerclopsRaisesIcePillarsInTheColdBurnsWithFrostAndRagesByHealth() {
		Monster deer = fight("terra_entity:deerclops", Level.OVERWORLD, 0, 64, 10);
		// A second player on another spoke of the ice ring.
		ServerPlayer second = join(server, "Steve", level, 10, 64, 10);
		second.getAttribute(Attributes.MAX_HEALTH).setBaseValue(2000);
		second.setHealth(2000);
		// The cold biome is set before the first ticks; after 55 ticks the theme is playing but no
		// pillar has risen yet.
		level.setBiome(ResourceLocation.parse("minecraft:snowy_taiga"));
		tick(server, 55);
		assertTrue(music().contains("confluence_infernum:lord_of_the_snows"));
		assertEquals(0, count("terra_entity:ice_pillar"));
		// Sampled after the first 55 ticks; if each nearby player drove its own pass, the counter
		// would fall by 90 over the next 45 ticks instead of 45.
		int ringCooldown = deer.getPersistentData().getInt("IceRingCooldown");
		tick(server, 45);
		assertEquals(ringCooldown - 45, deer.getPersistentData().getInt("IceRingCooldown"), "one pass a tick with two players near");
		assertTrue(count("terra_entity:ice_pillar") > 0);
		tick(server, 90);
		// The effect is looked up by id and wrapped as a holder, the form hasEffect takes.
		var frostBurn = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.wrapAsHolder(net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("confluence:frost_burn")));
		assertTrue(player.hasEffect(frostBurn) && second.hasEffect(frostBurn), "the ring's pillars burn both players");
		// Half health brings rain within one tick; at a fifth the boss also moves the clock from
		// 1000 to 18000 and plays its angry sound.
		deer.setHealth(deer.getMaxHealth() * 0.5f);
		tick(server, 1);
		assertTrue(level.isRaining());
		deer.setHealth(deer.getMaxHealth() * 0.2f);
		level.setDayTime(1000);
		tick(server, 1);
		assertEquals(18000, level.getDayTime());
		assertTrue(sounds(level).contains("confluence_infernum:deerclops_angry"));
		deer.kill();
		tick(server, 1);
		assertTrue(drops().contains("1 confluence_infernum:infernal_fur"));
		assertTrue(done(player, "deerclops_defeated"));
	}

	@Test
	void skeletronShootsSkullsLosesItsHandsUnharmedToACursedSkullAndItsGuardianPaysTheBoneAndTheBag() {
		Monster head = fight("terra_entity:skeletron", Level.OVERWORLD, 0, 64, 10);
		// The hands stand three blocks either side of the head; they are killed later so the head
		// can move on to its next form.
		Monster left = summon(level, "terra_entity:skeletron_hand", -3, 64, 10);
		Monster right = summon(level, "terra_entity:skeletron_hand", 3, 64, 10);
		ServerPlayer second = join(server, "Steve", level, 0, 64, 20);
		second.getAttribute(Attributes.MAX_HEALTH).setBaseValue(2000);
		second.setHealth(2000);
		tick(server, 20);
		assertTrue(music().contains("confluence_infernum:trapped_in_a_curse"));
		int swipeCooldown = head.getPersistentData().getInt("HandSwipeAttackCooldown");
		tick(server, 10);
		assertEquals(swipeCooldown - 10, head.getPersistentData().getInt("HandSwipeAttackCooldown"), "one pass a tick with two players near");
		// With the second player far off, nextHit times the first blow on the first player, which
		// must take exactly 20 health within 400 ticks.
		second.teleportTo(1000, 64, 1000);
		assertEquals(20, nextHit(server, player, 400));
		left.kill();
		right.kill();
		// Once both hands are dead, the head ignores damage while it changes form: a 100-point hit
		// leaves it at 500.
		head.setHealth(500);
		tick(server, 5);
		head.hurt(player.damageSources().generic(), 100);
		assertEquals(500, head.getHealth());
		tick(server, 40);
		// The 40 ticks give a replacement head, so it is searched for by type within 64 blocks
		// instead of reusing the old reference; get(0) throws if none is found.
		Monster next = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64), m -> String.valueOf(m.getType()).equals("terra_entity:skeletron") && m.isAlive()).get(0);
		assertFalse(next.getPersistentData().getBoolean("SkeletronPhase1"));
		assertEquals(next.getMaxHealth() * 0.5f, next.getHealth());
		assertEquals(1, count("terra_entity:cursed_skull"));
		// Ticks until the new head's own tickCount reaches 102; if it is already past 102 the
		// count is negative and the loop does nothing.
		tick(server, 102 - next.tickCount);
		assertFalse(next.getPersistentData().getBoolean("UltimateBeamActive") && next.getPersistentData().getBoolean("SwipeAttackActive"), "one attack at a time");
		// A tenth of max health brings the waking message within one tick, and the guardian with
		// its message 100 ticks later.
		next.setHealth(next.getMaxHealth() * 0.1f);
		tick(server, 1);
		assertTrue(chat(player).contains("Skeletron wakes from its nightmare."));
		tick(server, 100);
		assertEquals(1, count("terra_entity:dungeon_guardian"));
		assertTrue(chat(player).contains("The Dungeon Guardian has come."));
		assertFalse(server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DAYLIGHT), "the night holds through the guardian's fight");
		Monster guardian = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64), m -> String.valueOf(m.getType()).equals("terra_entity:dungeon_guardian")).get(0);
		guardian.kill();
		tick(server, 1);
		// Exact list equality: the bone and the bag must be the only item entities in the level,
		// in this order.
		assertEquals(List.of("1 confluence_infernum:infernal_bone", "1 confluence:skeletron_treasure_bag"), drops());
		assertTrue(done(player, "skeletron_defeated"));
	}

	@Test
	void skeletronsFightEndsWhenItsHeadIsKilledOutrightOrLeavesTheWorld() {
		Monster head = fight("terra_entity:skeletron", Level.OVERWORLD, 0, 64, 10);
		tick(server, 1);
		head.kill();
		tick(server, 1);
		assertTrue(drops().contains("1 confluence_infernum:infernal_bone"), drops().toString());
		assertTrue(done(player, "skeletron_defeated"));
		// Killing the head outright turns the daylight cycle back on; a new head turns it off
		// again one tick after it joins.
		assertTrue(server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DAYLIGHT));
		Monster another = summon(level, "terra_entity:skeletron", 0, 64, 10);
		tick(server, 1);
		assertFalse(server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DAYLIGHT));
		// This head is discarded rather than killed, and leaving the world that way must also
		// bring daylight back.
		player.teleportTo(500, 64, 500);
		another.discard();
		tick(server, 1);
		assertTrue(server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DAYLIGHT));
	}

	@Test
	void wallOfFleshBleedsAndCallsTheBrainThenTheEaterIntoItsPhases() {
		Monster wall = fight("terra_entity:wall_of_flesh", Level.OVERWORLD, 0, 64, 30);
		tick(server, 20);
		// The wall loses a 12000th of its max health each tick, so after 20 ticks a 12000-health
		// wall stands at 11980.
		assertEquals(wall.getMaxHealth() - 20 * wall.getMaxHealth() / 12000f, wall.getHealth(), 1e-3);
		assertTrue(music().contains("confluence_infernum:infernal_wall"));
		ServerPlayer second = join(server, "Steve", level, 5, 64, 0);
		second.getAttribute(Attributes.MAX_HEALTH).setBaseValue(2000);
		second.setHealth(2000);
		// Half health starts the cutscene that calls the Brain; 150 ticks cover it and the
		// invulnerability it gives both players.
		wall.setHealth(wall.getMaxHealth() * 0.5f);
		tick(server, 150);
		assertEquals(1, count("terra_entity:brain_of_cthulhu"));
		assertEquals(0, count("terra_entity:eater_of_worlds"));
		assertFalse(player.isInvulnerable() || second.isInvulnerable(), "the cutscene's invulnerability ends for both players");
		// The second player is sent away before the quarter-health phase, whose 150 ticks swap the
		// Brain for the Eater.
		second.teleportTo(5000, 64, 0);
		wall.setHealth(wall.getMaxHealth() * 0.25f);
		tick(server, 150);
		assertEquals(0, count("terra_entity:brain_of_cthulhu"));
		assertEquals(1, count("terra_entity:eater_of_worlds"));
		wall.kill();
		// 21 ticks after the kill, the heart must be in the player's inventory and the welcome
		// message in chat.
		tick(server, 21);
		assertTrue(player.getInventory().contains(new net.minecraft.world.item.ItemStack(net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems.INFERNAL_HEART.get())));
		assertTrue(done(player, "wall_of_flesh_deafeated"));
		assertTrue(chat(player).contains("Welcome to Infernum."));
	}

	@Test
	void wallOfFleshLeavingDuringItsCutsceneLeavesNobodyInvulnerable() {
		Monster wall = fight("terra_entity:wall_of_flesh", Level.OVERWORLD, 0, 64, 30);
		// Half health starts the cutscene; 20 ticks in, the player is invulnerable, and discarding
		// the wall must clear that within two ticks.
		wall.setHealth(wall.getMaxHealth() * 0.5f);
		tick(server, 20);
		assertTrue(player.isInvulnerable());
		wall.discard();
		tick(server, 2);
		assertFalse(player.isInvulnerable());
	}

	@Test
	void witherSkullsHitForNinetyItCallsCursedSkullsWhileChargingShieldsAtHalfHealthAndKeepsBlocksFromItsBlasts() {
		WitherBoss wither = fight("minecraft:wither", Level.OVERWORLD, 0, 64, 12);
		// Measured first, before any other setup: the first blow within 200 ticks takes exactly 90
		// health.
		assertEquals(90, nextHit(server, player, 200));
		// 200 invulnerable ticks put the wither back into its spawn charge, during which it calls
		// three cursed skulls that refuse damage.
		wither.setInvulnerableTicks(200);
		tick(server, 1);
		assertTrue(music().contains("confluence_infernum:withered_memories"));
		ServerPlayer second = join(server, "Steve", level, 0, 64, 24);
		award(second, "wall_of_flesh_deafeated");
		second.getAttribute(Attributes.MAX_HEALTH).setBaseValue(2000);
		second.setHealth(2000);
		int music = wither.getPersistentData().getInt("InfernumWitherMusicTimer");
		tick(server, 40);
		assertEquals(music - 40, wither.getPersistentData().getInt("InfernumWitherMusicTimer"), "one pass a tick with two players near");
		assertEquals(3, count("terra_entity:cursed_skull"));
		second.teleportTo(5000, 64, 0);
		Monster skull = level.getEntitiesOfClass(Monster.class, wither.getBoundingBox().inflate(8), m -> String.valueOf(m.getType()).equals("terra_entity:cursed_skull")).get(0);
		assertFalse(skull.hurt(player.damageSources().generic(), 5), "skulls are safe while their wither charges");
		// A wither-sourced blast leaves the honey block standing; the same blast with no source
		// removes it, so the block guard depends on who exploded.
		BlockPos block = new BlockPos(2, 64, 12);
		level.setBlock(block, Blocks.HONEY_BLOCK.defaultBlockState(), 3);
		level.explode(wither, 2, 64, 12, 3, false, Level.ExplosionInteraction.MOB);
		assertTrue(level.getBlockState(block).is(Blocks.HONEY_BLOCK));
		level.explode(null, 2, 64, 12, 3, false, Level.ExplosionInteraction.MOB);
		assertTrue(level.getBlockState(block).is(Blocks.AIR));

		// 1 + 40 + 161 = 202 ticks have passed since the 200 invulnerable ticks were set, so the
		// charge is over, yet the wither still refuses damage while its skulls live.
		tick(server, 161);
		assertFalse(wither.hurt(player.damageSources().generic(), 10), "shielded while its skulls live");
		level.getEntitiesOfClass(Monster.class, wither.getBoundingBox().inflate(8), m -> String.valueOf(m.getType()).equals("terra_entity:cursed_skull")).forEach(LivingEntity::kill);
		tick(server, 1);
		// With the skulls dead, half health moves the wither to attack phase 99, another shielded
		// state; 61 ticks later the final cutscene flag is set.
		wither.setHealth(wither.getMaxHealth() * 0.5f);
		tick(server, 1);
		assertEquals(99, wither.getPersistentData().getInt("WitherAttackPhase"));
		assertFalse(wither.hurt(player.damageSources().generic(), 10), "shielded at phase 99");
		tick(server, 61);
		assertTrue(wither.getPersistentData().getBoolean("FinalCutsceneDone"));
		// One tick at 0.01 health is enough for the bag, the star and the advancement to appear.
		wither.setHealth(0.01f);
		tick(server, 1);
		assertTrue(drops().containsAll(List.of("1 confluence_infernum:wither_treasure_bag", "1 confluence_infernum:infernal_star")), drops().toString());
		assertTrue(done(player, "wither_defeated"));
	}

	@Test
	void enderDragonIsBoostedShieldedByItsCrystalsAndPaysIntoTheInventory() {
		EnderDragon dragon = fight("minecraft:ender_dragon", Level.END, 0, 80, 20);
		// The 2000 health is already in place right after summon, before any tick.
		assertEquals(2000, dragon.getMaxHealth());
		assertEquals(2000, dragon.getHealth());
		tick(server, 1);
		assertTrue(music().contains("confluence_infernum:roar_of_the_last_dragon"));
		// Ten living crystals shield the dragon, so a 50-point hit is refused until every crystal
		// within 200 blocks has been hit once.
		assertEquals(10, level.getDragonFight().getCrystalsAlive());
		assertFalse(dragon.hurt(player.damageSources().generic(), 50));
		ServerPlayer second = join(server, "Steve", level, 0, 64, 40);
		award(second, "wall_of_flesh_deafeated");
		int cooldown = dragon.getPersistentData().getInt("DragonAttackCooldown");
		tick(server, 10);
		assertEquals(cooldown - 10, dragon.getPersistentData().getInt("DragonAttackCooldown"), "one pass a tick with two players near");
		second.teleportTo(5000, 64, 0);
		level.getEntitiesOfClass(EndCrystal.class, dragon.getBoundingBox().inflate(200)).forEach(c -> c.hurt(player.damageSources().generic(), 1));
		assertTrue(dragon.hurt(player.damageSources().generic(), 50));
		// Adding the dragon again acts like loading it, and its health must stay at 2000 minus the
		// 50 just dealt.
		level.addFreshEntity(dragon);
		assertEquals(1950, dragon.getHealth(), "joining again, as on a load, heals nothing");
		// Distance is taken before the kill; 20 ticks later it must have shrunk by more than one
		// block.
		double distance = player.distanceTo(dragon);
		dragon.kill();
		tick(server, 1);
		assertTrue(player.getInventory().toString().contains("ender_dragon_treasure_bag"));
		assertTrue(player.getInventory().toString().contains("infernal_breath"));
		assertTrue(done(player, "ender_dragon_defeated"));
		tick(server, 19);
		assertTrue(player.distanceTo(dragon) < distance - 1, "the dying dragon pulls the player in");
	}

	@Test
	void enderDragonPutsItsCrystalsBackAndHealsWhenNobodyNearIsLeftAlive() {
		EnderDragon dragon = fight("minecraft:ender_dragon", Level.END, 0, 80, 20);
		// Breaking four of the ten crystals leaves six; with the only player dead, one tick puts
		// all ten back and restores full health.
		level.getEntitiesOfClass(EndCrystal.class, dragon.getBoundingBox().inflate(200)).stream().limit(4).forEach(c -> c.hurt(player.damageSources().generic(), 1));
		assertEquals(6, level.getDragonFight().getCrystalsAlive());
		player.kill();
		tick(server, 1);
		assertEquals(10, level.getDragonFight().getCrystalsAlive());
		assertEquals(2000, dragon.getHealth());
	}

	@Test
	void withTheRuleOffTheBossesAreLeftAlone() {
		// Each boss gets a fresh server from fight and the mode is turned off after the summon;
		// 200 ticks must leave its health full, and after the kill no packet and no drop may
		// appear.
		for (String id : new String[] {"terra_entity:deerclops", "terra_entity:skeletron", "terra_entity:wall_of_flesh", "minecraft:wither"}) {
			LivingEntity boss = fight(id, Level.OVERWORLD, 0, 64, 10);
			type(player, "/Iamnotworthy");
			tick(server, 200);
			assertEquals(boss.getMaxHealth(), boss.getHealth(), id);
			boss.kill();
			tick(server, 1);
			assertTrue(player.connection.sent.isEmpty(), id);
			assertTrue(drops().isEmpty(), id);
		}
		// The dragon keeps its 2000 health with the mode off, but killing it grants no
		// advancement.
		EnderDragon dragon = fight("minecraft:ender_dragon", Level.END, 0, 80, 20);
		type(player, "/Iamnotworthy");
		assertEquals(2000, dragon.getMaxHealth(), "the boost does not ask for the rule");
		dragon.kill();
		tick(server, 1);
		assertFalse(done(player, "ender_dragon_defeated"));
	}
}
