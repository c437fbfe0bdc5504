// Stand-in for the host (Minecraft): a kind of particle.
package net.minecraft.core.particles;

public abstract class ParticleType<T> {
	/** Whether the client's particle limit is passed by: not rebuilt here. */
	protected ParticleType(boolean overrideLimiter) {
	}
}
