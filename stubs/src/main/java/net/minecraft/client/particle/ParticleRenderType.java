// Stand-in for the host (Minecraft's client): the sheet a particle is drawn with.
package net.minecraft.client.particle;

public enum ParticleRenderType {
	PARTICLE_SHEET_OPAQUE
}
