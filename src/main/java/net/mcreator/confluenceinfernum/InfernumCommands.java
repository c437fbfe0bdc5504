/*
 * Defines the infernumModeActive game rule and two operator commands that switch it. "/infernum"
 * turns the rule on and forces Hard difficulty. For a player source it also hands out the guide
 * book and grants the intro advancement. "/Iamnotworthy" turns the rule off. A server tick handler
 * reads the rule from the overworld once every 20 game ticks and clears it whenever difficulty is
 * no longer Hard. Both the command and the tick path announce changes with a chat message and a
 * sound to each player in that level.
 */
package net.mcreator.confluenceinfernum;

import com.mojang.brigadier.CommandDispatcher;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber
public class InfernumCommands {
	/**
	 * The rule is registered when the class is initialized and defaults to false. Both commands
	 * and the tick check share this key.
	 */
	public static final GameRules.Key<GameRules.BooleanValue> INFERNUM_RULE = GameRules.register("infernumModeActive", GameRules.Category.MISC, GameRules.BooleanValue.create(false));

	@SubscribeEvent
	public static void registerCommands(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
		// Permission level 2 limits both commands to operators and command blocks. The difficulty
		// is locked (second argument true) after being set.
		dispatcher.register(Commands.literal("infernum").requires(source -> source.hasPermission(2)).executes(context -> {
			CommandSourceStack source = context.getSource();
			Level level = source.getLevel();
			level.getGameRules().getRule(INFERNUM_RULE).set(true, level.getServer());
			if (level.getServer() != null)
				level.getServer().setDifficulty(net.minecraft.world.Difficulty.HARD, true);
			source.sendSuccess(() -> Component.translatable("chat.confluence_infernum.infernum_on"), true);
			Entity entity = source.getEntity();
			if (entity instanceof ServerPlayer serverPlayer) {
				Item guideItem = ConfluenceInfernumModItems.INFERNALGUIDEBOOK.get();
				if (guideItem != null) {
					ItemStack bookStack = new ItemStack(guideItem);
					// Contains compares by item, so a player already holding any guide book gets
					// no second one. If the inventory is full, add can fail and no book is given.
					if (!serverPlayer.getInventory().contains(bookStack)) {
						serverPlayer.getInventory().add(bookStack);
					}
				}
				if (level.getServer() != null && level.getServer().getAdvancements() != null) {
					AdvancementHolder advIntro = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernum_intro"));
					if (advIntro != null) {
						// Each still-unmet criterion is awarded in turn, which completes the intro
						// advancement. A player who already has it has no remaining criteria, so
						// nothing happens.
						for (String criteria : serverPlayer.getAdvancements().getOrStartProgress(advIntro).getRemainingCriteria()) {
							serverPlayer.getAdvancements().award(advIntro, criteria);
						}
					}
				}
			}
			// Only players in the command source's level hear the sound, each at their own
			// position.
			for (Player player : level.players()) {
				level.playSound(null, player.getX(), player.getY(), player.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernum_on")), SoundSource.NEUTRAL, 1f,
						1f);
			}
			// Returning 1 reports one successful execution to Brigadier.
			return 1;
		}));
		// Clearing the rule leaves difficulty unchanged and gives no items.
		dispatcher.register(Commands.literal("Iamnotworthy").requires(source -> source.hasPermission(2)).executes(context -> {
			CommandSourceStack source = context.getSource();
			Level level = source.getLevel();
			level.getGameRules().getRule(INFERNUM_RULE).set(false, level.getServer());
			source.sendSuccess(() -> Component.translatable("chat.confluence_infernum.infernum_off"), true);
			for (Player player : level.players()) {
				level.playSound(null, player.getX(), player.getY(), player.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernum_off")), SoundSource.NEUTRAL, 1f,
						1f);
			}
			return 1;
		}));
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null)
			return;
		Level level = server.overworld();
		if (level == null)
			return;
		// At normal speed this runs once per second: a game time of 40 passes the check, while 41
		// through 59 return early.
		if (level.getGameTime() % 20 != 0)
			return;
		if (level.getGameRules().getRule(INFERNUM_RULE).get()) {
			// Leaving Hard, for example by switching to Normal, disables the mode and notifies
			// only overworld players. The rule is not turned back on if difficulty later returns
			// to Hard.
			if (level.getDifficulty() != net.minecraft.world.Difficulty.HARD) {
				level.getGameRules().getRule(INFERNUM_RULE).set(false, server);
				for (Player player : level.players()) {
					player.sendSystemMessage(Component.translatable("chat.confluence_infernum.infernum_off"));
					level.playSound(null, player.getX(), player.getY(), player.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernum_off")),
							SoundSource.NEUTRAL, 1f, 1f);
				}
			}
		}
	}
}
