// Stand-in for the host (Minecraft): fills the registries with the vanilla content and the other mods' content before any mod loads.
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import othermods.OtherMods;

public class Bootstrap {
	private static boolean done;

	public static synchronized void bootStrap() {
		if (done)
			return;
		done = true;
		Items.AIR.getClass();
		CreativeModeTabs.COMBAT.getClass();
		SoundEvents.WITHER_AMBIENT.getClass();
		ParticleTypes.FLAME.getClass();
		MobEffects.POISON.getClass();
		EntityType.WITHER.getClass();
		OtherMods.register();
	}
}
