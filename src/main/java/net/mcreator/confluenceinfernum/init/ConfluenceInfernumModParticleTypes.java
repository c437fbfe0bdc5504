/*
 * Declares three particle types in the confluence_infernum namespace; each is created lazily when
 * the particle type registry is filled.
 */
package net.mcreator.confluenceinfernum.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ConfluenceInfernumModParticleTypes {
	public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(Registries.PARTICLE_TYPE, "confluence_infernum");
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD = REGISTRY.register("blood", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ICHOR = REGISTRY.register("ichor", () -> new SimpleParticleType(false));
	/**
	 * The true flag marks cursed_flame as overriding the client's particle limiter, so it still
	 * spawns where blood and ichor would be culled by distance or by the particle setting.
	 */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CURSED_FLAME = REGISTRY.register("cursed_flame", () -> new SimpleParticleType(true));
}
