// Stand-in for the host (Minecraft): a particle tinted with a colour.
package net.minecraft.core.particles;

public record ColorParticleOption(ParticleType<ColorParticleOption> type, int color) implements ParticleOptions {
	public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int color) {
		return new ColorParticleOption(type, color);
	}

	@Override
	public ParticleType<ColorParticleOption> getType() {
		return type;
	}
}
