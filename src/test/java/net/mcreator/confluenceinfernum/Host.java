/*
 * Every helper takes the server, level or player it acts on, so tests share no state through this
 * class. server loads the mod and builds a new server on each call. tick and nextHit advance time
 * only through tickServer, while award and done look advancements up under the mod's namespace.
 */
package net.mcreator.confluenceinfernum;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;

/**
 * The host's part for the tests: loads the mod, starts a server, lets players join and act.
 */
final class Host {
	private Host() {
	}

	static MinecraftServer server() {
		ModLoader.load(ConfluenceInfernumMod.class);
		return new MinecraftServer();
	}

	static ServerPlayer join(MinecraftServer server, String name, ServerLevel level, double x, double y, double z) {
		// nameUUIDFromBytes gives a name-based UUID, so the same name always gets the same id on
		// any server.
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
		return server.getPlayerList().placeNewPlayer(new ServerPlayer(server, level, profile), level, x, y, z);
	}

	static void type(ServerPlayer player, String command) {
		player.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
	}

	static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++)
			server.tickServer();
	}

	/** Ticks until the player's health changes, at most the given ticks, and gives what it lost. */
	static float nextHit(MinecraftServer server, ServerPlayer player, int ticks) {
		float health = player.getHealth();
		// Stops at the first tick where health differs, or at the limit; the result is 0 if
		// nothing hit and negative if the player healed.
		for (int t = 0; t < ticks && player.getHealth() == health; t++)
			server.tickServer();
		return health - player.getHealth();
	}

	static boolean rule(MinecraftServer server) {
		return server.getGameRules().getBoolean(InfernumCommands.INFERNUM_RULE);
	}

	static List<String> chat(ServerPlayer player) {
		return player.chat.stream().map(Component::getString).toList();
	}

	static List<String> sounds(Level level) {
		return level.sounds.stream().map(s -> String.valueOf(s.sound())).toList();
	}

	/**
	 * The cast to T is unchecked, so a wrong caller type fails at the caller's assignment, not
	 * here.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Entity> T summon(ServerLevel level, String id, double x, double y, double z) {
		Entity entity = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(id)).create(level);
		entity.setPos(x, y, z);
		level.addFreshEntity(entity);
		return (T) entity;
	}

	static AdvancementHolder advancement(MinecraftServer server, String path) {
		return server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", path));
	}

	static void award(ServerPlayer player, String... paths) {
		for (String path : paths) {
			AdvancementHolder adv = advancement(player.getServer(), path);
			// Awarding every criterion completes the advancement whatever its requirements
			// combine.
			adv.criteria().forEach(c -> player.getAdvancements().award(adv, c));
		}
	}

	static boolean done(ServerPlayer player, String path) {
		return player.getAdvancements().getOrStartProgress(advancement(player.getServer(), path)).isDone();
	}
}
