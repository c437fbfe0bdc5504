/*
 * Restores full health and hunger after a death respawn. The clone handler flags the new player
 * entity, and the next server-side player tick reads the flag, clears it and heals. A clone that
 * is not from a death, such as returning from the End, is not flagged because isWasDeath is false.
 */
package net.mcreator.confluenceinfernum.procedures;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class InfernumRespawnFix {

@SubscribeEvent
public static void onPlayerClone(PlayerEvent.Clone event) {
 if (event.isWasDeath() && event.getEntity() != null) {
 event.getEntity().getPersistentData().putBoolean("TriggerRespawnHeal", true);
}
}

@SubscribeEvent
public static void onPlayerTick(PlayerTickEvent.Post event) {
 Player player = event.getEntity();
 if (player == null || player.level().isClientSide()) return;
 // 检查复活回血标记
 if (player.getPersistentData().getBoolean("TriggerRespawnHeal")) {
 // The flag is cleared before healing so the heal runs on one tick only.
 player.getPersistentData().putBoolean("TriggerRespawnHeal", false);
 // 回满血
 double maxHealth = player.getAttributeValue(Attributes.MAX_HEALTH);
 player.setHealth((float) maxHealth);
 // 回满饱食
 player.getFoodData().eat(20, 5.0f);
}
}
}
