/*
 * A sprite particle whose provider builds a new particle for each spawn, and every particle shares
 * the sprite set the provider was given. CursedFlameParticle and IchorParticle reuse this
 * behaviour.
 */
package net.mcreator.confluenceinfernum.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A plain sprite particle that moves with the speed it is given; the sprite comes from the
 * particle's definition file.
 */
public class BloodParticle extends TextureSheetParticle {
	public static ParticleProvider<SimpleParticleType> provider(SpriteSet spriteSet) {
		return (type, world, x, y, z, vx, vy, vz) -> new BloodParticle(world, x, y, z, vx, vy, vz, spriteSet);
	}

	protected BloodParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		super(world, x, y, z);
		// The given speed replaces whatever velocity the base constructor left.
		this.xd = vx;
		this.yd = vy;
		this.zd = vz;
		// pickSprite takes one sprite from the set at random, and it stays for the particle's
		// life.
		this.pickSprite(spriteSet);
	}

	@Override
	public ParticleRenderType getRenderType() {
		// Opaque sheet: drawn without blending.
		return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
	}
}
