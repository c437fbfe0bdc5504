/*
 * Exercises the mod's items, its cthulhu tooth projectile and its boss rush on a test server,
 * using the static helpers imported from Host. Each test first calls start() or startRush(), which
 * set the server, level and player fields. use() then puts a fresh stack in the main hand and runs
 * it through the server game mode. The assertions read back chat lines, played sounds, dropped
 * item ids, spawned entities, sent packets and logged commands. awaitBoss() advances the server
 * one tick at a time, so the rush tests depend on the order in which the bosses appear.
 */
package net.mcreator.confluenceinfernum;

import static net.mcreator.confluenceinfernum.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModEntities;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

class ItemsTest {
	/**
	 * Nine advancement ids, matched exactly as written, that the guide-book trade and startRush
	 * award together; eater_of_worlds_defeated is not among them.
	 */
	private static final String[] BOSSES = {"king_slime_defeated", "eye_of_cthulhu_defeated", "brain_of_cthulhu_defeated", "queen_bee_defeated", "deerclops_defeated", "skeletron_defeated",
			"wall_of_flesh_deafeated", "wither_defeated", "ender_dragon_defeated"};
	/**
	 * Set by start() in each test; every helper below reads these, so they are null until start()
	 * has run.
	 */
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer player;

	/**
	 * Every test calls this, directly or through startRush(), before use(), drops() or
	 * awaitBoss().
	 */
	private void start() {
		server = server();
		level = server.overworld();
		player = join(server, "Alex", level, 0, 64, 0);
	}

	/**
	 * Replaces whatever is in the main hand with a new stack of count items, so a later getCount()
	 * shows what the use consumed: a stack of 2 left at 1 means one item was used up.
	 */
	private void use(Item item, int count) {
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
		player.gameMode.useItem(InteractionHand.MAIN_HAND);
	}

	/**
	 * One entry per ItemEntity in the level, duplicates included, given as the held item's string
	 * form such as confluence_infernum:infernum_soul; other entity kinds are skipped.
	 */
	private List<String> drops() {
		return level.getEntityList().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem().getItem().toString()).toList();
	}

	/**
	 * Walks the guide book through three states: with nothing defeated it shows King Slime and a
	 * reward line marked not found; with some bosses defeated it shows a later boss; with all nine
	 * ids awarded it trades itself for the soul.
	 */
	@Test
	void guideBookShowsTheFirstBossLeftThenTradesItselfForTheSoul() {
		start();
		Item book = ConfluenceInfernumModItems.INFERNALGUIDEBOOK.get();
		use(book, 1);
		assertTrue(chat(player).contains("§c§l[Infernum Guide: King Slime]"));
		assertTrue(chat(player).stream().anyMatch(line -> line.contains("[starfury (Not Found)]")));
		// Chat is cleared between uses so that each check sees only the lines from the latest use.
		player.chat.clear();
		// With King Slime, Eye and Brain of Cthulhu and the dragon awarded, the page moves on to
		// Queen Bee, and the first chat line is the reminder that every boss is needed.
		award(player, "king_slime_defeated", "eye_of_cthulhu_defeated", "brain_of_cthulhu_defeated", "ender_dragon_defeated");
		use(book, 1);
		assertTrue(chat(player).contains("§c§l[Infernum Guide: Queen Bee]"));
		assertEquals("Defeat every boss to earn the Infernum soul.", chat(player).get(0));
		player.chat.clear();
		award(player, BOSSES);
		// Using a stack of two books consumes one and puts the soul in the inventory.
		use(book, 2);
		assertEquals(1, player.getMainHandItem().getCount());
		assertTrue(player.getInventory().contains(new ItemStack(ConfluenceInfernumModItems.INFERNUM_SOUL.get())));
		assertEquals(List.of("You obtained the Infernum soul."), chat(player));
		// All 36 main inventory slots are filled with books so the soul has no room; the next
		// trade drops it instead, and it is then the only item entity in the level.
		for (int slot = 0; slot < 36; slot++)
			player.getInventory().setItem(slot, new ItemStack(book));
		use(book, 1);
		assertEquals(List.of("confluence_infernum:infernum_soul"), drops());
	}

	/**
	 * The wither bag, taken from a stack of two, is used up by one, plays bag_open and drops the
	 * wither's loot. In creative mode (instabuild) the dragon bag keeps its count, and after one
	 * tick its coins and a soul item have appeared.
	 */
	@Test
	void witherAndDragonBagsOpenIntoTheirDropsAndAreUsedUpUnlessCreative() {
		start();
		use(ConfluenceInfernumModItems.WITHER_TREASURE_BAG.get(), 2);
		assertEquals(1, player.getMainHandItem().getCount());
		assertTrue(sounds(level).contains("confluence_infernum:bag_open"));
		assertTrue(drops().containsAll(List.of("minecraft:nether_star", "confluence:life_fruit", "confluence:gold_coin", "confluence:silver_coin", "confluence:soul_of_night")), drops().toString());
		// Every entity is discarded so the dragon bag's drops are not mixed with the wither bag's.
		level.getEntityList().forEach(e -> e.discard());
		player.getAbilities().instabuild = true;
		use(ConfluenceInfernumModItems.ENDER_DRAGON_TREASURE_BAG.get(), 1);
		assertEquals(1, player.getMainHandItem().getCount());
		tick(server, 1);
		List<String> dragonDrops = drops();
		// Any item whose id starts with confluence:soul_of_ passes the check.
		assertTrue(dragonDrops.containsAll(List.of("confluence:gold_coin", "confluence:silver_coin")) && dragonDrops.stream().anyMatch(d -> d.startsWith("confluence:soul_of_")), dragonDrops.toString());
	}

	/**
	 * Once the Wall of Flesh id is awarded, the skull summons a wither 3 blocks above the player
	 * (64 + 3 = 67), with 220 invulnerable ticks and the wither_spawn sound. A second use 100
	 * blocks away, inside a 200-block box that still covers the first wither, leaves only one
	 * wither.
	 */
	@Test
	void witheredSkullSummonsOneWitherAboveThePlayer() {
		start();
		award(player, "wall_of_flesh_deafeated");
		use(ConfluenceInfernumModItems.WITHERED_SKULL.get(), 1);
		List<WitherBoss> withers = level.getEntitiesOfClass(WitherBoss.class, player.getBoundingBox().inflate(16));
		assertEquals(1, withers.size());
		assertEquals(67, withers.get(0).getY());
		assertEquals(220, withers.get(0).getInvulnerableTicks());
		assertTrue(sounds(level).contains("minecraft:wither_spawn"));
		player.teleportTo(100, 64, 0);
		use(ConfluenceInfernumModItems.WITHERED_SKULL.get(), 1);
		assertEquals(1, level.getEntitiesOfClass(WitherBoss.class, player.getBoundingBox().inflate(200)).size());
	}

	/**
	 * Only the logged give commands are compared. Before the time and biome are set, just the
	 * slime crown is refunded. At day time 14000 in the crimson desert, with a King Slime already
	 * summoned, only the eye and the spine come back. That gives three give commands in all.
	 */
	@Test
	void summonRefundGivesAnotherOnlyWhereAndWhenTheBossCouldComeAndIsAbsent() {
		start();
		Item crown = BuiltInRegistries.ITEM.get(ResourceLocation.parse("confluence:slime_crown"));
		Item eye = BuiltInRegistries.ITEM.get(ResourceLocation.parse("confluence:suspicious_looking_eye"));
		Item spine = BuiltInRegistries.ITEM.get(ResourceLocation.parse("confluence:bloody_spine"));
		use(crown, 1);
		use(eye, 1);
		use(spine, 1);
		assertEquals(List.of("give Alex confluence:slime_crown"), server.getCommands().logged);
		level.setDayTime(14000);
		level.setBiome(ResourceLocation.parse("confluence:the_crimson_desert"));
		summon(level, "terra_entity:king_slime", 5, 64, 5);
		use(crown, 1);
		use(eye, 1);
		use(spine, 1);
		assertEquals(List.of("give Alex confluence:slime_crown", "give Alex confluence:suspicious_looking_eye", "give Alex confluence:bloody_spine"), server.getCommands().logged);
	}

	/**
	 * The tooth is flagged through persistent data before it joins the level. While it flies it
	 * keeps moving with gravity on. By tick 63 it has landed, has gravity off and has stopped, and
	 * it then stays put and alive for 20 more ticks.
	 */
	@Test
	void cthulhuToothFliesOnThenStopsOnTheGroundAndPricksAPlayerWhoIsOpenToIt() {
		start();
		Projectile tooth = ConfluenceInfernumModEntities.CTHULHU_TOOTH.get().create(level);
		tooth.getPersistentData().putBoolean("isCthulhuTooth", true);
		tooth.setPos(10, 70, 10);
		tooth.setDeltaMovement(0.5, 0.5, 0);
		level.addFreshEntity(tooth);
		tick(server, 3);
		assertTrue(tooth.getDeltaMovement().lengthSqr() > 0.01);
		assertFalse(tooth.isNoGravity());
		tick(server, 60);
		assertTrue(tooth.onGround() && tooth.isNoGravity());
		assertEquals(0, tooth.getDeltaMovement().lengthSqr());
		double x = tooth.getX();
		tick(server, 20);
		assertEquals(x, tooth.getX());
		assertTrue(tooth.isAlive());
		player.teleportTo(tooth.getX(), tooth.getY(), tooth.getZ());
		// With 5 invulnerable ticks left, the first tick does no harm; within the next five the
		// tooth takes the player from 20 health to 0.
		player.invulnerableTime = 5;
		tick(server, 1);
		assertEquals(20, player.getHealth());
		tick(server, 5);
		assertEquals(0, player.getHealth());
	}

	/**
	 * The client half checks that using the soul sets it as the item-activation animation. The
	 * server half checks day time 18000, night vision and a single chat line. A second use adds no
	 * line, so the rush starts only once, and within 40 ticks a Wave 1 title packet is sent.
	 */
	@Test
	void infernumSoulStartsTheBossRushOnceAndShowsItsActivationOnTheClient() {
		start();
		Item soul = ConfluenceInfernumModItems.INFERNUM_SOUL.get();
		net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
		client.level = new net.minecraft.client.multiplayer.ClientLevel(Level.OVERWORLD);
		client.player = new net.minecraft.client.player.LocalPlayer(client.level, player.getGameProfile());
		client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(soul));
		client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
		assertNotNull(client.gameRenderer.itemActivationItem);
		assertEquals(soul, client.gameRenderer.itemActivationItem.getItem());

		use(soul, 1);
		assertEquals(18000, level.getDayTime());
		assertTrue(player.hasEffect(net.minecraft.world.effect.MobEffects.NIGHT_VISION));
		assertEquals(List.of("The boss rush begins."), chat(player));
		use(soul, 1);
		assertEquals(1, chat(player).size());
		tick(server, 40);
		assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket t && t.text().getString().equals("Wave 1")));
	}

	/** Ticks until a living boss of the id stands near the player, and gives it. */
	private net.minecraft.world.entity.LivingEntity awaitBoss(String id) {
		// Searches within 64 blocks of the player in whatever level the player is in at that
		// moment, so it follows them across dimensions, and compares ids through
		// String.valueOf(getType()). A boss that is already present is returned without a tick;
		// after 400 ticks with no match the test fails, naming the id.
		for (int t = 0; t < 400; t++) {
			List<net.minecraft.world.entity.LivingEntity> found = player.level().getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class, player.getBoundingBox().inflate(64),
					e -> String.valueOf(e.getType()).equals(id) && e.isAlive());
			if (!found.isEmpty())
				return found.get(0);
			server.tickServer();
		}
		throw new AssertionError(id + " never came");
	}

	/**
	 * All nine ids are awarded and the rule is turned on before the soul is used. Max health is
	 * raised before setHealth because health is clamped to the maximum: at the default maximum,
	 * setting 1.0E6 would leave 20.
	 */
	private void startRush() {
		start();
		award(player, BOSSES);
		type(player, "/infernum");
		player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(1.0E6);
		player.setHealth(1.0E6f);
		use(ConfluenceInfernumModItems.INFERNUM_SOUL.get(), 1);
	}

	/**
	 * Each boss in the chain is killed as soon as it arrives. Every boss except Eater of Worlds
	 * (index 3) and Skeletron (index 6) carries a RushBossTypeID equal to its index plus one, so
	 * King Slime is 1 and the dragon is 10.
	 */
	@Test
	void bossRushBringsTheTenBossesInTurnAcrossTheWorldsAndEndsWithTheFinalScene() {
		startRush();
		String[] chain = {"terra_entity:king_slime", "terra_entity:eye_of_cthulhu", "terra_entity:brain_of_cthulhu", "terra_entity:eater_of_worlds", "terra_entity:queen_bee", "terra_entity:deerclops",
				"terra_entity:skeletron", "terra_entity:wall_of_flesh", "minecraft:wither", "minecraft:ender_dragon"};
		for (int i = 0; i < chain.length; i++) {
			net.minecraft.world.entity.LivingEntity boss = awaitBoss(chain[i]);
			assertTrue(i == 3 || i == 6 || boss.getPersistentData().getInt("RushBossTypeID") == i + 1, chain[i]);
			// King Slime's maximum health is raised to 10000 only once. While the rush runs, a
			// generic hit of 10 costs the player 30, three times the amount.
			if (i == 0) {
				assertEquals(10000, boss.getMaxHealth());
				player.serverLevel().addFreshEntity(boss);
				assertEquals(10000, boss.getMaxHealth(), "joining again, as on a reload, scales no further");
				float health = player.getHealth();
				player.hurt(player.damageSources().generic(), 10);
				assertEquals(health - 30, player.getHealth());
			}
			// The Wall of Flesh is met in the Nether, the wither comes after a Wave 2 title, and
			// the dragon is met in the End, where its crystals are hit first.
			if (i == 7)
				assertEquals(Level.NETHER, player.level().dimension());
			if (i == 8)
				assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket t && t.text().getString().equals("Wave 2")));
			if (i == 9) {
				assertEquals(Level.END, player.level().dimension());
				player.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.boss.enderdragon.EndCrystal.class, player.getBoundingBox().inflate(200)).forEach(c -> c.hurt(player.damageSources().generic(), 1));
			}
			boss.kill();
		}
		// Each fill is run layer by layer, as the game's block limit for one command allows.
		List<String> fills = server.getCommands().logged.stream().filter(c -> c.startsWith("fillbiome")).toList();
		// There are four fills of 16 layers each, 64 commands. Indexes 0 and 15 are the first
		// group's lowest layer (y -20) and highest layer (y 40) in jungle. Indexes 16, 32 and 48
		// begin plains, snowy taiga and plains again.
		assertEquals(4 * 16, fills.size());
		assertEquals(List.of("fillbiome -64 -20 -64 64 -20 64 minecraft:jungle", "fillbiome -64 40 -64 64 40 64 minecraft:jungle", "fillbiome -64 -20 -64 64 -20 64 minecraft:plains",
				"fillbiome -64 -20 -64 64 -20 64 minecraft:snowy_taiga", "fillbiome -64 -20 -64 64 -20 64 minecraft:plains"), List.of(fills.get(0), fills.get(15), fills.get(16), fills.get(32), fills.get(48)));
		// Waits up to 300 ticks for the closing line, then checks the passed_the_test advancement
		// and a dropped developer_sword.
		for (int t = 0; t < 300 && !chat(player).contains("You survived the boss rush."); t++)
			server.tickServer();
		assertTrue(chat(player).contains("You survived the boss rush."));
		assertTrue(done(player, "passed_the_test"));
		assertTrue(player.level().getEntityList().stream().anyMatch(e -> e instanceof ItemEntity item && item.getItem().getItem().toString().equals("confluence:developer_sword")));
	}

	/**
	 * Killing the player during the first wave clears InfernumBossRushActive, removes King Slime
	 * and night vision, and stops the first rush track on the RECORDS channel.
	 */
	@Test
	void bossRushEndsWhenThePlayerDies() {
		startRush();
		net.minecraft.world.entity.LivingEntity king = awaitBoss("terra_entity:king_slime");
		player.kill();
		assertFalse(player.getPersistentData().getBoolean("InfernumBossRushActive"));
		assertFalse(king.isAlive());
		assertFalse(player.hasEffect(net.minecraft.world.effect.MobEffects.NIGHT_VISION));
		assertTrue(player.connection.sent.contains(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(ResourceLocation.parse("confluence_infernum:boss_rush_part_one"),
				net.minecraft.sounds.SoundSource.RECORDS)));
	}
}
