/*
 * A blood particle under another particle type; its provider wraps the sprite set registered for
 * that type, so only the sprites differ.
 */
package net.mcreator.confluenceinfernum.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Drawn like the blood particle, with its own sprites.
 */
public class IchorParticle extends BloodParticle {
	public static ParticleProvider<SimpleParticleType> provider(SpriteSet spriteSet) {
		return (type, world, x, y, z, vx, vy, vz) -> new IchorParticle(world, x, y, z, vx, vy, vz, spriteSet);
	}

	protected IchorParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		// Adds nothing: position, speed, sprite choice and render type all come from
		// BloodParticle.
		super(world, x, y, z, vx, vy, vz, spriteSet);
	}
}
