// Stand-in for the host (Minecraft's client): how far the frame is between two ticks.
package net.minecraft.client;

public record DeltaTracker(float gameTimeDeltaTicks) {
	public float getGameTimeDeltaTicks() {
		return gameTimeDeltaTicks;
	}
}
