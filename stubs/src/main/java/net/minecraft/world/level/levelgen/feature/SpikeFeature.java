// Stand-in for the host (Minecraft): the End's obsidian spikes, here ten in a ring of radius 40 around the centre, their tops at Y 89.
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

public class SpikeFeature {
	public static List<EndSpike> getSpikesForLevel(ServerLevel level) {
		List<EndSpike> spikes = new ArrayList<>();
		for (int i = 0; i < 10; i++)
			spikes.add(new EndSpike((int) Math.floor(Math.cos(Math.PI * i / 5) * 40), (int) Math.floor(Math.sin(Math.PI * i / 5) * 40), 3, 89));
		return spikes;
	}

	/** One spike: its centre column, radius and height. */
	public static class EndSpike {
		private final int centerX, centerZ, radius, height;

		EndSpike(int centerX, int centerZ, int radius, int height) {
			this.centerX = centerX;
			this.centerZ = centerZ;
			this.radius = radius;
			this.height = height;
		}

		public int getCenterX() {
			return centerX;
		}

		public int getCenterZ() {
			return centerZ;
		}

		public int getHeight() {
			return height;
		}

		/** The whole column above and below the spike's top. */
		public AABB getTopBoundingBox() {
			return new AABB(centerX - radius, -64, centerZ - radius, centerX + radius, 320, centerZ + radius);
		}
	}
}
