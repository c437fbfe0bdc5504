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
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer player;

	/** Hard mode with one sturdy player, past the Wall of Flesh unless it is the boss. */
	private <T extends Entity> T fight(String boss, ResourceKey<Level> dimension, double x, double y, double z) {
		server = server();
		level = server.getLevel(dimension);
		player = join(server, "Alex", level, 0, 64, 0);
		if (!boss.endsWith("wall_of_flesh"))
			award(player, "wall_of_flesh_deafeated");
		player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(2000);
		player.setHealth(2000);
		type(player, "/infernum");
		return summon(level, boss, x, y, z);
	}

	private long count(String id) {
		return level.getEntityList().stream().filter(e -> String.valueOf(e.getType()).equals(id) && e.isAlive()).count();
	}

	private List<String> music() {
		return player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket).map(p -> ((ClientboundSoundPacket) p).sound().value().toString()).toList();
	}

	private List<String> drops() {
		return level.getEntityList().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem().toString()).toList();
	}

	@Test
	void deerclopsRaisesIcePillarsInTheColdBurnsWithFrostAndRagesByHealth() {
		Monster deer = fight("terra_entity:deerclops", Level.OVERWORLD, 0, 64, 10);
		level.setBiome(ResourceLocation.parse("minecraft:snowy_taiga"));
		tick(server, 55);
		assertTrue(music().contains("confluence_infernum:lord_of_the_snows"));
		assertEquals(0, count("terra_entity:ice_pillar"));
		tick(server, 45);
		assertTrue(count("terra_entity:ice_pillar") > 0);
		tick(server, 90);
		assertTrue(player.hasEffect(net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.wrapAsHolder(net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("confluence:frost_burn")))));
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
		Monster left = summon(level, "terra_entity:skeletron_hand", -3, 64, 10);
		Monster right = summon(level, "terra_entity:skeletron_hand", 3, 64, 10);
		tick(server, 20);
		assertTrue(music().contains("confluence_infernum:trapped_in_a_curse"));
		assertEquals(20, nextHit(server, player, 400));
		left.kill();
		right.kill();
		head.setHealth(500);
		tick(server, 5);
		head.hurt(player.damageSources().generic(), 100);
		assertEquals(500, head.getHealth());
		tick(server, 40);
		Monster second = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64), m -> String.valueOf(m.getType()).equals("terra_entity:skeletron") && m.isAlive()).get(0);
		assertFalse(second.getPersistentData().getBoolean("SkeletronPhase1"));
		assertEquals(second.getMaxHealth() * 0.5f, second.getHealth());
		assertEquals(1, count("terra_entity:cursed_skull"));
		second.setHealth(second.getMaxHealth() * 0.1f);
		tick(server, 1);
		assertTrue(chat(player).contains("Skeletron wakes from its nightmare."));
		tick(server, 100);
		assertEquals(1, count("terra_entity:dungeon_guardian"));
		assertTrue(chat(player).contains("The Dungeon Guardian has come."));
		Monster guardian = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64), m -> String.valueOf(m.getType()).equals("terra_entity:dungeon_guardian")).get(0);
		guardian.kill();
		tick(server, 1);
		assertEquals(List.of("1 confluence_infernum:infernal_bone", "1 confluence:skeletron_treasure_bag"), drops());
		assertTrue(done(player, "skeletron_defeated"));
	}

	@Test
	void wallOfFleshBleedsAndCallsTheBrainThenTheEaterIntoItsPhases() {
		Monster wall = fight("terra_entity:wall_of_flesh", Level.OVERWORLD, 0, 64, 30);
		tick(server, 20);
		assertEquals(wall.getMaxHealth() - 20 * wall.getMaxHealth() / 12000f, wall.getHealth(), 1e-3);
		assertTrue(music().contains("confluence_infernum:infernal_wall"));
		wall.setHealth(wall.getMaxHealth() * 0.5f);
		tick(server, 150);
		assertEquals(1, count("terra_entity:brain_of_cthulhu"));
		assertEquals(0, count("terra_entity:eater_of_worlds"));
		wall.setHealth(wall.getMaxHealth() * 0.25f);
		tick(server, 150);
		assertEquals(0, count("terra_entity:brain_of_cthulhu"));
		assertEquals(1, count("terra_entity:eater_of_worlds"));
		wall.kill();
		tick(server, 21);
		assertTrue(player.getInventory().contains(new net.minecraft.world.item.ItemStack(net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems.INFERNAL_HEART.get())));
		assertTrue(done(player, "wall_of_flesh_deafeated"));
		assertTrue(chat(player).contains("Welcome to Infernum."));
	}

	@Test
	void witherSkullsHitForNinetyItCallsCursedSkullsWhileChargingShieldsAtHalfHealthAndKeepsBlocksFromItsBlasts() {
		WitherBoss wither = fight("minecraft:wither", Level.OVERWORLD, 0, 64, 12);
		assertEquals(90, nextHit(server, player, 200));
		wither.setInvulnerableTicks(200);
		tick(server, 1);
		assertTrue(music().contains("confluence_infernum:withered_memories"));
		tick(server, 40);
		assertEquals(3, count("terra_entity:cursed_skull"));
		Monster skull = level.getEntitiesOfClass(Monster.class, wither.getBoundingBox().inflate(8), m -> String.valueOf(m.getType()).equals("terra_entity:cursed_skull")).get(0);
		assertFalse(skull.hurt(player.damageSources().generic(), 5), "skulls are safe while their wither charges");
		BlockPos block = new BlockPos(2, 64, 12);
		level.setBlock(block, Blocks.HONEY_BLOCK.defaultBlockState(), 3);
		level.explode(wither, 2, 64, 12, 3, false, Level.ExplosionInteraction.MOB);
		assertTrue(level.getBlockState(block).is(Blocks.HONEY_BLOCK));
		level.explode(null, 2, 64, 12, 3, false, Level.ExplosionInteraction.MOB);
		assertTrue(level.getBlockState(block).is(Blocks.AIR));

		tick(server, 161);
		assertFalse(wither.hurt(player.damageSources().generic(), 10), "shielded while its skulls live");
		level.getEntitiesOfClass(Monster.class, wither.getBoundingBox().inflate(8), m -> String.valueOf(m.getType()).equals("terra_entity:cursed_skull")).forEach(LivingEntity::kill);
		tick(server, 1);
		wither.setHealth(wither.getMaxHealth() * 0.5f);
		tick(server, 1);
		assertEquals(99, wither.getPersistentData().getInt("WitherAttackPhase"));
		assertFalse(wither.hurt(player.damageSources().generic(), 10), "shielded at phase 99");
		tick(server, 61);
		assertTrue(wither.getPersistentData().getBoolean("FinalCutsceneDone"));
		wither.kill();
		tick(server, 1);
		assertTrue(drops().containsAll(List.of("1 confluence_infernum:wither_treasure_bag", "1 confluence_infernum:infernal_star")), drops().toString());
		assertTrue(done(player, "wither_defeated"));
	}

	@Test
	void enderDragonIsBoostedShieldedByItsCrystalsAndPaysIntoTheInventory() {
		EnderDragon dragon = fight("minecraft:ender_dragon", Level.END, 0, 80, 20);
		assertEquals(2000, dragon.getMaxHealth());
		assertEquals(2000, dragon.getHealth());
		tick(server, 1);
		assertTrue(music().contains("confluence_infernum:roar_of_the_last_dragon"));
		assertEquals(10, level.getDragonFight().getCrystalsAlive());
		assertFalse(dragon.hurt(player.damageSources().generic(), 50));
		level.getEntitiesOfClass(EndCrystal.class, dragon.getBoundingBox().inflate(200)).forEach(c -> c.hurt(player.damageSources().generic(), 1));
		assertTrue(dragon.hurt(player.damageSources().generic(), 50));
		dragon.kill();
		tick(server, 1);
		assertTrue(player.getInventory().toString().contains("ender_dragon_treasure_bag"));
		assertTrue(player.getInventory().toString().contains("infernal_breath"));
		assertTrue(done(player, "ender_dragon_defeated"));
	}

	@Test
	void withTheRuleOffTheBossesAreLeftAlone() {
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
		EnderDragon dragon = fight("minecraft:ender_dragon", Level.END, 0, 80, 20);
		type(player, "/Iamnotworthy");
		assertEquals(2000, dragon.getMaxHealth(), "the boost does not ask for the rule");
		dragon.kill();
		tick(server, 1);
		assertFalse(done(player, "ender_dragon_defeated"));
	}
}
