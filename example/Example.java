import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.mcreator.confluenceinfernum.ConfluenceInfernumMod;
import net.mcreator.confluenceinfernum.InfernumCommands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part and no more: loads the mod through the loader, opens a world with one
 * player, runs the mod's commands, and prints what came back.
 */
public class Example {
	public static void main(String[] args) {
		ModLoader.load(ConfluenceInfernumMod.class);
		BuiltInRegistries.REGISTRY.forEach((key, registry) -> {
			if (registry != BuiltInRegistries.CREATIVE_MODE_TAB)
				System.out.println(key.location().getPath() + ": " + modIds(registry));
		});
		for (ResourceLocation tab : BuiltInRegistries.CREATIVE_MODE_TAB.keySet())
			System.out.println("tab " + tab + ": " + BuiltInRegistries.CREATIVE_MODE_TAB.get(tab).getDisplayItems());

		MinecraftServer server = new MinecraftServer();
		ServerLevel overworld = server.overworld();
		ServerPlayer player = server.getPlayerList().placeNewPlayer(new ServerPlayer(server, overworld, new GameProfile(UUID.randomUUID(), "Steve")), overworld, 0, 64, 0);
		run(server, player, "/infernum");
		for (int i = 0; i < 40; i++)
			server.tickServer();
		run(server, player, "/Iamnotworthy");
		System.out.println("chat: " + player.chat);
		System.out.println("sounds: " + overworld.sounds.stream().map(s -> s.sound()).toList());
		System.out.println("inventory: " + player.getInventory());

		String boss = args.length > 0 ? args[0] : "terra_entity:king_slime";
		System.out.println("> /infernum, then a night fight with " + boss);
		run(server, player, "/infernum");
		overworld.setDayTime(18000);
		Entity summoned = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(boss)).create(overworld);
		summoned.setPos(4, 64, 9);
		overworld.addFreshEntity(summoned);
		for (int i = 0; i < 300; i++)
			server.tickServer();
		Map<String, Integer> counts = new TreeMap<>();
		overworld.getEntityList().forEach(e -> counts.merge(String.valueOf(e.getType()), 1, Integer::sum));
		System.out.println("after 300 ticks: " + counts + ", player health " + player.getHealth());
		Map<String, Integer> packets = new TreeMap<>();
		player.connection.sent.forEach(p -> packets.merge(p.getClass().getSimpleName(), 1, Integer::sum));
		System.out.println("sent to the player: " + packets);
		((LivingEntity) summoned).kill();
		server.tickServer();
		System.out.println("drops: " + overworld.getEntityList().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList() + ", inventory: " + player.getInventory());
		System.out.println("chat: " + player.chat);
	}

	private static void run(MinecraftServer server, ServerPlayer player, String command) {
		System.out.println("> " + command);
		server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
		System.out.println("infernumModeActive = " + server.getGameRules().getBoolean(InfernumCommands.INFERNUM_RULE) + ", difficulty " + server.getDifficulty());
	}

	private static String modIds(Registry<?> registry) {
		return registry.keySet().stream().filter(id -> id.getNamespace().equals(ConfluenceInfernumMod.MODID)).map(ResourceLocation::getPath).toList().toString();
	}
}
