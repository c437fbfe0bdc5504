/*
 * Runs the mod in a host program and prints what each step produced, starting with the mod's
 * entries in each registry and the items of every creative tab. One server and its overworld carry
 * the main story. Steve switches hard mode on and off, then fights the boss named by the first
 * argument at midnight for 600 ticks. Alex joins later, uses the mod's items and commands, and
 * starts a boss rush. world() plays Sam's hazards on a second server, and client() and sky() drive
 * the client singleton.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.particles.SimpleParticleType;

import net.mcreator.confluenceinfernum.ConfluenceInfernumMod;
import net.mcreator.confluenceinfernum.InfernumCommands;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part and no more: loads the mod through the loader, opens a world with one
 * player, runs the mod's commands, and prints what came back.
 */
public class Example {
	/**
	 * The arguments are all optional: the boss's entity id, the fraction of its max health it
	 * starts with, and a biome id for the arena.
	 */
	public static void main(String[] args) {
		// Loading comes first, because the listing right after it shows only what loading
		// registered.
		ModLoader.load(ConfluenceInfernumMod.class);
		BuiltInRegistries.REGISTRY.forEach((key, registry) -> {
			if (registry != BuiltInRegistries.CREATIVE_MODE_TAB)
				System.out.println(key.location().getPath() + ": " + modIds(registry));
		});
		// This loop has no namespace filter, so every tab in the registry is printed with its
		// display items.
		for (ResourceLocation tab : BuiltInRegistries.CREATIVE_MODE_TAB.keySet())
			System.out.println("tab " + tab + ": " + BuiltInRegistries.CREATIVE_MODE_TAB.get(tab).getDisplayItems());

		MinecraftServer server = new MinecraftServer();
		ServerLevel overworld = server.overworld();
		ServerPlayer player = server.getPlayerList().placeNewPlayer(new ServerPlayer(server, overworld, new GameProfile(UUID.randomUUID(), "Steve")), overworld, 0, 64, 0);
		run(server, player, "/infernum");
		// run() prints the rule and the difficulty after each command, so the output shows what
		// each command changed.
		for (int i = 0; i < 40; i++)
			server.tickServer();
		run(server, player, "/Iamnotworthy");
		System.out.println("chat: " + player.chat);
		System.out.println("sounds: " + overworld.sounds.stream().map(s -> s.sound()).toList());
		System.out.println("inventory: " + player.getInventory());
		// world() builds a second server of its own; the story goes on with this server
		// afterwards.
		world();

		String boss = args.length > 0 ? args[0] : "terra_entity:king_slime";
		System.out.println("> /infernum, then a night fight with " + boss);
		run(server, player, "/infernum");
		// Day time 18000 is midnight.
		overworld.setDayTime(18000);
		ServerLevel arena = overworld;
		// Only bosses in the minecraft namespace need the Wall of Flesh advancement; other ids
		// skip this block.
		if (boss.startsWith("minecraft:")) {
			// The Wither and the dragon are locked until the Wall of Flesh falls: in this world it has.
			AdvancementHolder wall = server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wall_of_flesh_deafeated"));
			wall.criteria().forEach(c -> player.getAdvancements().award(wall, c));
			if (boss.equals("minecraft:ender_dragon")) {
				// Only the dragon moves the fight: Steve goes to 0, 64, 0 in the End, so he and
				// the boss share a level.
				arena = server.getLevel(Level.END);
				player.teleportTo(arena, 0, 64, 0, 0, 0);
			}
		}
		// The boss is placed 10 blocks along z from the player, in whatever level arena now holds.
		Entity summoned = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(boss)).create(arena);
		summoned.setPos(0, 64, 10);
		arena.addFreshEntity(summoned);
		// Optional: the boss's share of its health at the start, and the arena's biome.
		if (args.length > 1)
			((LivingEntity) summoned).setHealth(((LivingEntity) summoned).getMaxHealth() * Float.parseFloat(args[1]));
		if (args.length > 2)
			arena.setBiome(ResourceLocation.parse(args[2]));
		// A sturdy player, so that the whole fight can be watched.
		player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(2000);
		// The max is raised first because setHealth clamps to the current max; in the other order
		// Steve would be capped at his old maximum.
		player.setHealth(2000);
		// The lambdas below may capture only effectively final locals, and arena is reassigned for
		// the dragon, so a final copy is needed.
		ServerLevel level = arena;
		List<String> hits = new ArrayList<>();
		// Each tick compares health before and after, so a drop from 2000 to 1988 on tick 37 logs
		// "tick 37 -12.0".
		for (int i = 0; i < 600; i++) {
			float health = player.getHealth();
			server.tickServer();
			if (player.getHealth() < health)
				hits.add("tick " + i + " -" + (health - player.getHealth()));
		}
		System.out.println("hits on the player: " + hits + ", effects on the player: "
				+ BuiltInRegistries.MOB_EFFECT.keySet().stream().filter(id -> player.hasEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.get(id)))).toList());
		// A TreeMap sorts the counts by type name, which keeps the print order the same from run
		// to run.
		Map<String, Integer> counts = new TreeMap<>();
		level.getEntityList().forEach(e -> counts.merge(String.valueOf(e.getType()), 1, Integer::sum));
		System.out.println("after 600 ticks: " + counts + ", player health " + player.getHealth() + ", " + boss + " " + Math.round(summoned.distanceTo(player)) + " blocks away");
		Map<String, Integer> packets = new TreeMap<>();
		player.connection.sent.forEach(p -> packets.merge(p.getClass().getSimpleName(), 1, Integer::sum));
		System.out.println("sent to the player: " + packets);
		// A boss that is still alive is killed so its drops appear on the next tick; a dead one is
		// only reported.
		if (summoned.isAlive())
			((LivingEntity) summoned).kill();
		else
			System.out.println(boss + " left the fight: no player was left standing");
		server.tickServer();
		System.out.println("drops: " + level.getEntityList().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList() + ", inventory: " + player.getInventory());
		System.out.println("chat: " + player.chat);

		for (int i = 0; i < 20; i++)
			server.tickServer();
		// Alex joins at 40, 64, 40 and is the player in every scene below.
		ServerPlayer alex = server.getPlayerList().placeNewPlayer(new ServerPlayer(server, overworld, new GameProfile(UUID.randomUUID(), "Alex")), overworld, 40, 64, 40);
		System.out.println("> Alex uses the guide book");
		use(alex, ConfluenceInfernumModItems.INFERNALGUIDEBOOK.get());
		alex.chat.stream().limit(5).forEach(line -> System.out.println("  " + line.getString()));
		System.out.println("> Alex opens a Wither treasure bag");
		use(alex, ConfluenceInfernumModItems.WITHER_TREASURE_BAG.get());
		// The bag's drops are taken to be the item entities within 2 blocks of Alex's bounding
		// box.
		System.out.println("  drops: " + overworld.getEntitiesOfClass(ItemEntity.class, alex.getBoundingBox().inflate(2)).stream().map(ItemEntity::getItem).toList());
		System.out.println("> Alex uses a slime crown with no King Slime around");
		use(alex, BuiltInRegistries.ITEM.get(ResourceLocation.parse("confluence:slime_crown")));
		System.out.println("  commands run: " + server.getCommands().logged);
		System.out.println("> Alex, who joined after Steve and is no operator, types /Iamnotworthy");
		run(server, alex, "/Iamnotworthy");
		// The reply to the command is read as the last chat line Alex received.
		System.out.println("  told: " + alex.chat.get(alex.chat.size() - 1).getString());
		client(alex.getGameProfile());
		System.out.println("> Alex uses the Infernum soul");
		// Chat is cleared first, so the print after the 200 ticks holds only what the soul and
		// those ticks produced.
		alex.chat.clear();
		use(alex, ConfluenceInfernumModItems.INFERNUM_SOUL.get());
		for (int i = 0; i < 200; i++)
			server.tickServer();
		System.out.println("  chat: " + alex.chat + ", titles: " + alex.connection.sent.stream().filter(p -> p instanceof ClientboundSetTitleTextPacket).map(p -> ((ClientboundSetTitleTextPacket) p).text().getString()).toList());
		System.out.println("  first rush boss: " + overworld.getEntityList().stream().filter(e -> e.getPersistentData().getBoolean("IsBossRushInstance")).map(e -> e.getType() + " with " + ((LivingEntity) e).getMaxHealth() + " health").toList());
		System.out.println("> Alex's sky during the boss rush: " + sky());
		alex.kill();
		System.out.println("> Alex dies, the rush ends, and the sky: " + sky());
	}

	/** What the client's sky pass draws now. */
	private static List<String> sky() {
		// Draws made before this count are skipped, and each later draw is returned as its texture
		// and vertex count.
		int before = BufferUploader.DRAWN.size();
		Minecraft.getInstance().levelRenderer.renderLevel(new DeltaTracker(0.0F));
		return BufferUploader.DRAWN.subList(before, BufferUploader.DRAWN.size()).stream().map(d -> d.texture() + " with " + d.mesh().vertices().size() + " vertices").toList();
	}

	/** Hard mode's world rules for another player: water hazards, thin air, the End barrier, stronger monsters, the respawn heal. */
	private static void world() {
		// Sam's scenes run on a separate server, with Sam placed at 20, 64, -20.
		MinecraftServer server = new MinecraftServer();
		ServerLevel overworld = server.overworld();
		ServerPlayer sam = server.getPlayerList().placeNewPlayer(new ServerPlayer(server, overworld, new GameProfile(UUID.randomUUID(), "Sam")), overworld, 20, 64, -20);
		run(server, sam, "/infernum");
		// The biome and the water are set before a single tick so that the hazard can act on that
		// tick; flag 3 both updates neighbours and sends the change to clients.
		overworld.setBiome(ResourceLocation.parse("confluence:the_corruption_desert"));
		overworld.setBlock(sam.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
		server.tickServer();
		System.out.println("> Sam swims in a corruption desert: " + sam.getEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("terra_entity:demonic_thoughts")))));
		sam.teleportTo(20, 260, -20);
		for (int i = 0; i < 40; i++)
			server.tickServer();
		System.out.println("> Sam stands at Y 260 for 40 ticks: air " + sam.getAirSupply() + " of 300");
		sam.teleportTo(server.getLevel(Level.END), 0, 64, 0, 0, 0);
		server.tickServer();
		System.out.println("> Sam steps into the End: now in " + sam.level().dimension().location() + ", told \"" + sam.chat.get(sam.chat.size() - 1).getString() + "\"");
		Entity skeleton = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("minecraft:skeleton")).create(overworld);
		skeleton.setPos(20, 64, -40);
		overworld.addFreshEntity(skeleton);
		((net.minecraft.world.entity.Mob) skeleton).setTarget(sam);
		for (int i = 0; i < 100; i++)
			server.tickServer();
		System.out.println("> a skeleton that targets Sam for 100 ticks: " + overworld.getEntitiesOfClass(net.minecraft.world.entity.projectile.AbstractArrow.class, skeleton.getBoundingBox().inflate(200)).stream()
				.map(a -> "arrow of base damage " + a.getBaseDamage()).toList());
		sam.kill();
		// respawn returns the respawned player, so the reads below use back rather than sam.
		ServerPlayer back = server.getPlayerList().respawn(sam, false);
		// Max health is cut to 30 before one tick passes, so the printed health shows what the
		// respawn heal left.
		back.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(30);
		server.tickServer();
		System.out.println("> Sam dies and respawns with 30 max health: health " + back.getHealth());
	}

	/** The client side of a single-player game, whose player has the profile: it sees a Wither and a dragon. */
	private static void client(GameProfile profile) {
		// The client singleton gets its own level and a local player with the given profile; the
		// player is added to that level so the GUI has a player to draw for.
		Minecraft mc = Minecraft.getInstance();
		mc.level = new ClientLevel(Level.OVERWORLD);
		mc.player = new LocalPlayer(mc.level, profile);
		mc.level.addFreshEntity(mc.player);
		WitherBoss wither = EntityType.WITHER.create(mc.level);
		wither.setPos(30, 64, 0);
		wither.setHealth(200);
		mc.level.addFreshEntity(wither);
		Entity dragon = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("minecraft:ender_dragon")).create(mc.level);
		dragon.setPos(0, 90, 180);
		((LivingEntity) dragon).setHealth(60);
		mc.level.addFreshEntity(dragon);
		GuiGraphics graphics = new GuiGraphics();
		mc.gui.render(graphics);
		System.out.println("> the client draws its GUI with a Wither at 200 health and a dragon at 60");
		graphics.blits.forEach(blit -> System.out.println("  " + blit));
		System.out.println("> renderers: " + EntityRenderers.PROVIDERS.keySet() + ", tooth layer: " + ModelLayers.LAYERS.keySet());
		// Each particle type in the mod's namespace is created at 0, 65, 0 with no speed; the
		// casts expect simple types whose particles are texture-sheet particles.
		for (ResourceLocation id : BuiltInRegistries.PARTICLE_TYPE.keySet())
			if (id.getNamespace().equals(ConfluenceInfernumMod.MODID))
				System.out.println("  particle " + id + ": " + ((TextureSheetParticle) mc.particleEngine.createParticle((SimpleParticleType) BuiltInRegistries.PARTICLE_TYPE.get(id), mc.level, 0, 65, 0, 0, 0, 0)).getSprite());
	}

	/**
	 * The main hand gets a fresh one-item stack, replacing whatever it held, and the item is used
	 * from that hand.
	 */
	private static void use(ServerPlayer player, Item item) {
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
		player.gameMode.useItem(InteractionHand.MAIN_HAND);
	}

	private static void run(MinecraftServer server, ServerPlayer player, String command) {
		System.out.println("> " + command);
		server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
		System.out.println("infernumModeActive = " + server.getGameRules().getBoolean(InfernumCommands.INFERNUM_RULE) + ", difficulty " + server.getDifficulty());
	}

	/**
	 * Returns the paths of the registry's keys in the mod's namespace as a bracketed string, for
	 * example [blood_prj, cursed_prj]; a registry with none of them gives [].
	 */
	private static String modIds(Registry<?> registry) {
		return registry.keySet().stream().filter(id -> id.getNamespace().equals(ConfluenceInfernumMod.MODID)).map(ResourceLocation::getPath).toList().toString();
	}
}
