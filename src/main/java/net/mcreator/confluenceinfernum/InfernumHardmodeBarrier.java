/*
 * Keeps players out of the End and stops Wither fights on the server until the player has met
 * every criterion of one advancement. isHardmodeUnlocked reads that progress, and both end-of-tick
 * handlers call it for each player on every tick. One handler sends a player found in the End back
 * to the Overworld, with a sound and a message. The other removes living Withers near a locked
 * player and drops some of their summoning items. No state is kept between ticks; the check is
 * made again each time.
 */
package net.mcreator.confluenceinfernum;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class InfernumHardmodeBarrier {

	/**
	 * Returns false for a non-server player, a missing server or advancement manager, or an
	 * unregistered advancement; otherwise true only when no criteria remain, so partial progress
	 * still counts as locked.
	 */
	public static boolean isHardmodeUnlocked(Player player) {
		if (player instanceof ServerPlayer sp) {
			if (sp.getServer() != null && sp.getServer().getAdvancements() != null) {
				AdvancementHolder adv = sp.getServer().getAdvancements().get(
						ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wall_of_flesh_deafeated")
				);

				if (adv != null) {
					// The remaining-criteria iterable is collected into a list only to count it:
					// with two criteria and one done, the count is 1 and the result is false.
					int remaining = java.util.stream.StreamSupport.stream(
							sp.getAdvancements().getOrStartProgress(adv).getRemainingCriteria().spliterator(),
							false
					).toList().size();
					
					return remaining == 0;
				}
			}
		}
		
		return false;
	}

	@SubscribeEvent
	public static void onPlayerTickEndBarrier(PlayerTickEvent.Post event) {
		Player player = event.getEntity();

		// The client copy of the tick is skipped so the teleport and message happen once, on the
		// server.
		if (player == null || player.level().isClientSide()) 
			return;

		if (player instanceof ServerPlayer sp) {
		
			if (player.level().dimension() == Level.END) {
				if (!isHardmodeUnlocked(player)) {
				
					ServerLevel overworld = player.getServer().getLevel(Level.OVERWORLD);
					if (overworld != null) {
						// Calculate the destination: Respawn point first, then the world's shared spawn as a fallback.
						net.minecraft.world.phys.Vec3 respawnPos = new net.minecraft.world.phys.Vec3(overworld.getSharedSpawnPos().getX(), overworld.getSharedSpawnPos().getY(), overworld.getSharedSpawnPos().getZ());
						
						// A respawn point set in another dimension, such as the Nether, is ignored
						// and the shared spawn is kept; the block coordinates are used as they
						// are, at the block's corner.
						if (sp.getRespawnPosition() != null && sp.getRespawnDimension() == Level.OVERWORLD) {
							respawnPos = new net.minecraft.world.phys.Vec3(sp.getRespawnPosition().getX(), sp.getRespawnPosition().getY(), sp.getRespawnPosition().getZ());
						}
						
						// Execute the teleportation to the Overworld
						sp.teleportTo(overworld, respawnPos.x, respawnPos.y, respawnPos.z, sp.getYRot(), sp.getXRot());
						
						// Play a sound to notify the player they were sent back from the locked dimension
						overworld.playSound(null, respawnPos.x, respawnPos.y, respawnPos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 0.5F);
						sp.sendSystemMessage(Component.translatable("chat.confluence_infernum.end_locked").withStyle(net.minecraft.ChatFormatting.DARK_PURPLE));
					}
			}
			}
					
			return;
		}
	}

	@SubscribeEvent
	public static void onPlayerTickWitherBarrier(PlayerTickEvent.Post event) {
		Player player = event.getEntity();

		if (player != null && !player.level().isClientSide()) {
			if (!isHardmodeUnlocked(player)) {
				ServerLevel level = (ServerLevel) player.level();
				
				// The search box is the player's box grown by 64 blocks on every side, so one
				// locked player anywhere within 64 blocks removes the Wither, whoever else is
				// nearby.
				List<WitherBoss> withers = level.getEntitiesOfClass(WitherBoss.class, player.getBoundingBox().inflate(64.0D));
				
				for (WitherBoss wither : withers) {
					// isAlive skips Withers that are already dying or removed, so a Wither near
					// two locked players drops items only once.
					if (wither.isAlive()) {
						level.playSound(null, wither.getX(), wither.getY(), wither.getZ(), SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 1.0F, 1.0F);
						wither.spawnAtLocation(new ItemStack(Items.SOUL_SAND, 4));
						wither.spawnAtLocation(new ItemStack(Items.WITHER_SKELETON_SKULL, 3));
						
						player.sendSystemMessage(Component.translatable("chat.confluence_infernum.wither_locked").withStyle(net.minecraft.ChatFormatting.DARK_PURPLE));
						
						// discard removes the Wither outright instead of killing it, so the items
						// dropped above are what remains of it.
						wither.discard();
					}
				}
			}

			return;
		}
	}
}
