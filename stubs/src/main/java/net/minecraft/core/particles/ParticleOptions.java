// Stand-in for the host (Minecraft): a particle to send, with its type.
package net.minecraft.core.particles;

public interface ParticleOptions {
	ParticleType<?> getType();
}
