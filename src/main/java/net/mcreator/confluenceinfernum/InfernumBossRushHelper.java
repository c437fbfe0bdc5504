/*
 * Checks, on a later server tick, whether a player has completed all ten confluence_infernum boss
 * advancements listed below. If so, it sends them a red translated chat hint and plays a wither
 * sound at their position. The work is queued on the server rather than run inside the caller. A
 * null player or a player with no server returns at once.
 */
package net.mcreator.confluenceinfernum;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class InfernumBossRushHelper {
	public static void checkAllBossesDefeated(ServerPlayer serverPlayer) {
		if (serverPlayer == null || serverPlayer.getServer() == null)
			return;
		MinecraftServer server = serverPlayer.getServer();
		// Scheduling at the current tick count plus one makes the server run the check on its own
		// thread during task processing, not during the caller's event.
		server.tell(new TickTask(server.getTickCount() + 1, () -> {
			ServerAdvancementManager advManager = server.getAdvancements();
			if (advManager == null)
				return;
			String[] advancements = {"eye_of_cthulhu_defeated", "king_slime_defeated", "brain_of_cthulhu_defeated", "eater_of_worlds_defeated", "queen_bee_defeated", "deerclops_defeated",
					"skeletron_defeated", "wall_of_flesh_deafeated", "wither_defeated", "ender_dragon_defeated"};
			boolean completedAll = true;
			for (String id : advancements) {
				AdvancementHolder adv = advManager.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", id));
				// A missing advancement counts as not done. The loop stops at the first failure,
				// so the message appears only when every listed id exists and is completed.
				if (adv == null || !serverPlayer.getAdvancements().getOrStartProgress(adv).isDone()) {
					completedAll = false;
					break;
				}
			}
			if (completedAll) {
				serverPlayer.sendSystemMessage(Component.translatable("chat.confluence_infernum.check_guide").withStyle(ChatFormatting.RED));
				// Sound is played with a null source player, so everyone nearby hears it. Pitch
				// 0.5 gives a lower wither groan and volume 1.5 gives a louder one.
				serverPlayer.level().playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), SoundEvents.WITHER_AMBIENT, SoundSource.PLAYERS, 1.5f, 0.5f);
			}
		}));
	}
}
