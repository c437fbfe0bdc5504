/*
 * Boss fight tests in hard mode. fight() takes a server from server(), sets midnight, joins Alex
 * at the origin with 200 health, types /infernum and summons the boss, and stores server, level
 * and player for the helpers. Each test then ticks in measured steps and checks exact counts of
 * projectiles and minions, persistent-data timers, effects, health and sent packets.
 * assertRewarded closes a fight by checking the drop, the advancement and the stopped music. The
 * last test repeats each fight with the rule off and expects no trace of the mode.
 */
package net.mcreator.confluenceinfernum;

import static net.mcreator.confluenceinfernum.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;

class BossFightsOneTest {
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer player;

	/** A hard-mode night with one sturdy player at the origin. */
	private Monster fight(String boss, double x, double y, double z) {
		server = server();
		level = server.overworld();
		level.setDayTime(18000);
		player = join(server, "Alex", level, 0, 64, 0);
		player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
		player.setHealth(200);
		type(player, "/infernum");
		return summon(level, "terra_entity:" + boss, x, y, z);
	}

	/**
	 * Compares String.valueOf(type) with ids written as namespace:path, such as
	 * confluence_infernum:blood_prj.
	 */
	private long count(String id) {
		return level.getEntityList().stream().filter(e -> String.valueOf(e.getType()).equals(id)).count();
	}

	/**
	 * Gives the id of the last sound packet, because reduce keeps the later of each pair; gives an
	 * empty string when no sound was sent.
	 */
	private String lastMusic() {
		return player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket).map(p -> ((ClientboundSoundPacket) p).sound().value().toString()).reduce((a, b) -> b).orElse("");
	}

	/**
	 * The item may land at the boss's feet or go into the inventory, so either passes; the stop
	 * packet must name the track under the records source.
	 */
	private void assertRewarded(Monster boss, String item, String advancement, String track) {
		boss.kill();
		tick(server, 1);
		List<String> drops = level.getEntityList().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem().toString()).toList();
		assertTrue(drops.contains("1 confluence_infernum:" + item) || player.getInventory().toString().contains(item), drops.toString());
		assertTrue(done(player, advancement));
		assertTrue(player.connection.sent.contains(new ClientboundStopSoundPacket(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("confluence_infernum", track), net.minecraft.sounds.SoundSource.RECORDS)));
	}

	@Test
	void eyeOfCthulhuShootsBloodThatHoversThenHitsPassingOverCreativePlayersAndBurstsFasterInItsFinalPhase() {
		Monster eye = fight("eye_of_cthulhu", 0, 64, 12);
		tick(server, 1);
		assertEquals("confluence_infernum:eye_for_the_eye", lastMusic());
		// After 21 ticks in all, exactly one blood shot must exist.
		tick(server, 20);
		assertEquals(1, count("confluence_infernum:blood_prj"));
		// A creative player near the eye; the shots that pass over him must hit Alex instead,
		// costing 20 of his 200 health.
		ServerPlayer creative = join(server, "Steve", level, 4, 64, 12);
		creative.getAbilities().instabuild = true;
		int music = eye.getPersistentData().getInt("InfernumMusicTimer");
		tick(server, 25);
		assertEquals(180, player.getHealth());
		// The timer counts down, so 25 ticks later it must be exactly 25 lower; two passes a tick
		// would make it 50 lower.
		assertEquals(music - 25, eye.getPersistentData().getInt("InfernumMusicTimer"), "one pass a tick with two players near");
		creative.teleportTo(1000, 64, 1000);
		eye.setHealth(eye.getMaxHealth() * 0.25f);
		// Ticks until the eye's age reaches 240, so the burst window below starts at a known
		// point.
		tick(server, 240 - eye.tickCount);
		long before = count("confluence_infernum:blood_prj");
		tick(server, 24);
		// 12 shots in 24 ticks means one shot every 2 ticks in the final phase.
		assertEquals(before + 12, count("confluence_infernum:blood_prj"));
		tick(server, 359 - eye.tickCount);
		assertRewarded(eye, "infernal_lens", "eye_of_cthulhu_defeated", "eye_for_the_eye");
		List<Entity> atDeath = level.getEntityList();
		tick(server, 18);
		// Only shots missing from the snapshot taken at death count, so shots still flying from
		// before the kill do not fail the check.
		assertTrue(level.getEntityList().stream().noneMatch(e -> !atDeath.contains(e) && String.valueOf(e.getType()).equals("confluence_infernum:blood_prj")), "a dying eye fires nothing");
	}

	@Test
	void eyeOfCthulhuGivesTheDayBackWhenItLeavesTheWorldAlive() {
		Monster eye = fight("eye_of_cthulhu", 0, 64, 12);
		tick(server, 1);
		// The fight switches the daylight cycle off; once the eye is discarded with Alex 500
		// blocks away, the next tick must switch it back on.
		assertTrue(!server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DAYLIGHT));
		player.teleportTo(500, 64, 500);
		eye.discard();
		tick(server, 1);
		assertTrue(server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DAYLIGHT));
	}

	/**
	 * Counts only slimes from the volleys: live spikes and last-stand slimes carry flags that
	 * exclude them.
	 */
	private long thrownSlimes() {
		return level.getEntityList().stream().filter(e -> String.valueOf(e.getType()).matches("terra_entity:(blue|spiked)_slime") && !e.getPersistentData().getBoolean("isInfernumLiveSpike")
				&& !e.getPersistentData().getBoolean("isLastStandSlime")).count();
	}

	@Test
	void kingSlimeThrowsAVolleyOfFiveSlamsFourTimesACycleInPhaseTwoThenMakesItsLastStandAtFifteenHealth() {
		Monster king = fight("king_slime", 6, 64, 6);
		// A second, sturdier player checks that two players near the king do not make it act twice
		// a tick.
		ServerPlayer second = join(server, "Steve", level, -6, 64, -6);
		second.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
		second.setHealth(1000);
		tick(server, 1);
		assertEquals("confluence_infernum:kingdom_battle", lastMusic());
		tick(server, 200 - king.tickCount);
		long before = thrownSlimes();
		int music = king.getPersistentData().getInt("KingSlimeMusicTimer");
		tick(server, 52);
		// The 52 ticks that follow age 200 hold one volley of exactly five slimes.
		assertEquals(before + 5, thrownSlimes());
		assertEquals(music - 52, king.getPersistentData().getInt("KingSlimeMusicTimer"), "one pass a tick with two players near");
		king.setHealth(king.getMaxHealth() * 0.5f);
		tick(server, 500 - king.tickCount);
		List<Entity> earlier = level.getEntityList();
		java.util.Set<Entity> spikes = new java.util.HashSet<>();
		// Each tick's new spikes go into a set, so a spike seen on many ticks counts once, and
		// spikes that existed before age 500 never count.
		for (int t = 0; t < 200; t++) {
			tick(server, 1);
			level.getEntityList().stream().filter(e -> e.getPersistentData().getBoolean("isInfernumLiveSpike") && !earlier.contains(e)).forEach(spikes::add);
		}
		// Four slams of eight spikes each in 200 ticks, and every spike is 5 blocks wide.
		assertEquals(4 * 8, spikes.size());
		assertTrue(spikes.stream().allMatch(s -> s.getBbWidth() == 5.0F));
		// At 15 health the last stand begins: the king turns invulnerable at once, and no blue or
		// spiked slime is left.
		king.setHealth(15);
		tick(server, 1);
		assertTrue(king.isInvulnerable());
		assertEquals(0, count("terra_entity:blue_slime") + count("terra_entity:spiked_slime"));
		assertRewarded(king, "infernal_gel", "king_slime_defeated", "kingdom_battle");
	}

	@Test
	void brainOfCthulhuDashesBackEntersItsSecondPhaseWhenItsNeuronsFallAndCallsCrimerasAtFortyPercent() {
		Monster brain = fight("brain_of_cthulhu", 0, 64, 8);
		ServerPlayer second = join(server, "Steve", level, 0, 64, 16);
		second.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
		second.setHealth(1000);
		// Six visual neurons keep the brain in its first phase until they are discarded.
		List<Entity> neurons = new java.util.ArrayList<>();
		for (int i = 0; i < 6; i++)
			neurons.add(summon(level, "terra_entity:visual_neuron", i, 64, 10));
		tick(server, 1);
		assertEquals("confluence_infernum:blazing_brain", lastMusic());
		// Unlike the music timers, this one counts up: 10 ticks must add exactly 10.
		int pattern = brain.getPersistentData().getInt("BrainPatternTimer");
		tick(server, 10);
		assertEquals(pattern + 10, brain.getPersistentData().getInt("BrainPatternTimer"), "one pass a tick with two players near");
		// After 500 more ticks the dashes must be over, with the attack state at 0.
		tick(server, 500);
		assertEquals(0, brain.getPersistentData().getInt("BrainAttackState"), "the dashes are over and the brain is back in reach");
		// Once its neurons are gone, the brain must blind Alex and roar on the next tick, but call
		// no crimeras yet.
		neurons.forEach(Entity::discard);
		tick(server, 1);
		assertTrue(player.hasEffect(net.minecraft.world.effect.MobEffects.BLINDNESS));
		assertTrue(sounds(level).contains("confluence_infernum:king_angry"));
		assertEquals(0, count("terra_entity:crimera"));
		// At 40 % of max health the brain must call exactly five crimeras.
		brain.setHealth(brain.getMaxHealth() * 0.4f);
		tick(server, 1);
		assertEquals(5, count("terra_entity:crimera"));
		Monster crimera = level.getEntitiesOfClass(Monster.class, brain.getBoundingBox().inflate(64), m -> String.valueOf(m.getType()).equals("terra_entity:crimera")).get(0);
		assertTrue(!crimera.hurt(player.damageSources().generic(), 10));
		float health = player.getHealth();
		// Reset so that the hurt below is not swallowed by the hit-immunity window.
		player.invulnerableTime = 0;
		player.hurt(player.damageSources().mobAttack(crimera), 1);
		// A crimera attack of 1 must cost Alex 40 health in this mode.
		assertEquals(health - 40, player.getHealth());
		assertEquals(6, nextHit(server, player, 200));
		assertRewarded(brain, "infernal_tissue_sample", "brain_of_cthulhu_defeated", "blazing_brain");
	}

	@Test
	void crimerasOfNoFightOfThisPlayerOrWithTheRuleOffAreLeftAlone() {
		// Here fight() summons a plain crimera next to Alex; the only brain is 100 blocks off,
		// near Steve.
		Monster natural = fight("crimera", 5, 64, 5);
		ServerPlayer steve = join(server, "Steve", level, 90, 64, 0);
		summon(level, "terra_entity:brain_of_cthulhu", 100, 64, 0);
		Monster hunting = summon(level, "terra_entity:crimera", 60, 64, 0);
		// This crimera carries the mode's flag but hunts Steve, so it belongs to his fight, not
		// Alex's.
		hunting.getPersistentData().putBoolean("isInfernumCrimera", true);
		hunting.setTarget(steve);
		tick(server, 1);
		assertTrue(natural.isAlive() && hunting.isAlive(), "no brain near Alex, but neither crimera is of his fight");
		// After /Iamnotworthy turns the rule off, a generic hit must land on the plain crimera.
		type(player, "/Iamnotworthy");
		assertTrue(natural.hurt(player.damageSources().generic(), 1), "with the rule off a crimera is hurt as usual");
	}

	@Test
	void eaterOfWorldsLeadsWithAnAlphaHeadWhileDronesDashAndPaysIntoTheInventoryOrAtTheFeetThenFightsAgain() {
		Monster alpha = fight("eater_of_worlds", 0, 70, 20);
		// The worm summoned by fight() must become the alpha head; this second one, 8 blocks along
		// x, is killed before the reward.
		Monster drone = summon(level, "terra_entity:eater_of_worlds", 8, 70, 20);
		ServerPlayer second = join(server, "Steve", level, 0, 64, 40);
		second.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
		second.setHealth(1000);
		tick(server, 1);
		assertEquals("confluence_infernum:devourer_of_universes", lastMusic());
		assertTrue(alpha.getPersistentData().getBoolean("IsInfernumAlphaHead"));
		tick(server, 30);
		// The attack timer is static and shared by every worm, so the test reads it before and
		// after instead of assuming a start value.
		int attackTimer = InfernumEaterOfWorlds.staticGlobalAttackTimer;
		tick(server, 10);
		assertEquals(attackTimer + 10, InfernumEaterOfWorlds.staticGlobalAttackTimer, "one pass a tick with two players in the fight");
		// By 421 ticks in, the alpha must hold still with no AI and no gravity; the phantom sound
		// must be absent at that point and present 80 ticks later.
		tick(server, 380);
		assertTrue(alpha.isNoAi() && alpha.isNoGravity());
		assertTrue(!sounds(level).contains("minecraft:phantom_ambient"));
		tick(server, 80);
		assertTrue(sounds(level).contains("minecraft:phantom_ambient"));
		drone.kill();
		// Filling all 36 main slots with arrows leaves no room, so the reward must drop at the
		// feet.
		for (int i = 0; i < 36; i++)
			player.getInventory().setItem(i, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ARROW, 64));
		assertRewarded(alpha, "infernal_shadow_scale", "eater_of_worlds_defeated", "devourer_of_universes");
		tick(server, 20);
		// A worm summoned 21 ticks after the reward must start a new fight and set Alex's
		// WormBattleStarted flag.
		summon(level, "terra_entity:eater_of_worlds", 0, 70, 20);
		tick(server, 1);
		assertTrue(player.getPersistentData().getBoolean("WormBattleStarted"), "a second worm is a new fight");
	}

	@Test
	void queenBeeThrowsHoneyThatSlowsAndHurtsThenTurnsToABulletHellOfHornetsAtHalfHealth() {
		Monster queen = fight("queen_bee", 0, 64, 10);
		tick(server, 1);
		assertEquals("confluence_infernum:hive_lord", lastMusic());
		// At 70 % health, 175 ticks of honey must leave Alex slowed and exactly 14 health down.
		queen.setHealth(queen.getMaxHealth() * 0.7f);
		tick(server, 175);
		assertTrue(player.hasEffect(net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN));
		assertEquals(200 - 14, player.getHealth());
		// At half health the queen must turn invulnerable and angry at once, and 60 ticks later
		// exactly ten hornets must be present.
		queen.setHealth(queen.getMaxHealth() * 0.5f);
		tick(server, 1);
		assertTrue(queen.isInvulnerable());
		assertTrue(sounds(level).contains("confluence_infernum:bee_angry"));
		tick(server, 60);
		assertEquals(10, count("terra_entity:hornet"));
		assertRewarded(queen, "infernal_wax", "queen_bee_defeated", "hive_lord");
	}

	@Test
	void withTheRuleOffEveryBossIsLeftAlone() {
		for (String id : new String[] {"eye_of_cthulhu", "king_slime", "brain_of_cthulhu", "eater_of_worlds", "queen_bee"}) {
			Monster boss = fight(id, 0, 64, 10);
			type(player, "/Iamnotworthy");
			tick(server, 250);
			boss.kill();
			tick(server, 1);
			// With the rule off, nothing at all may have been sent to Alex, and the level must
			// hold exactly Alex and the boss, in that order.
			assertTrue(player.connection.sent.isEmpty(), id);
			assertEquals(List.of(player, boss), level.getEntityList(), id);
			assertTrue(!done(player, id + "_defeated"), id);
		}
	}
}
