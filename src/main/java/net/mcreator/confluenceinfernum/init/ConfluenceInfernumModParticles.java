/*
 * Binds each particle type from ConfluenceInfernumModParticleTypes to a provider on the client, so
 * the game can build particles of that type whenever one is spawned.
 */
package net.mcreator.confluenceinfernum.init;

import net.mcreator.confluenceinfernum.client.particle.BloodParticle;
import net.mcreator.confluenceinfernum.client.particle.CursedFlameParticle;
import net.mcreator.confluenceinfernum.client.particle.IchorParticle;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ConfluenceInfernumModParticles {
	@SubscribeEvent
	public static void registerParticles(RegisterParticleProvidersEvent event) {
		// registerSpriteSet gives each provider the sprite set loaded from the particle definition
		// under that type's id. The types must already be registered, because get() on a
		// DeferredHolder throws before then.
		event.registerSpriteSet(ConfluenceInfernumModParticleTypes.BLOOD.get(), BloodParticle::provider);
		event.registerSpriteSet(ConfluenceInfernumModParticleTypes.ICHOR.get(), IchorParticle::provider);
		event.registerSpriteSet(ConfluenceInfernumModParticleTypes.CURSED_FLAME.get(), CursedFlameParticle::provider);
	}
}
