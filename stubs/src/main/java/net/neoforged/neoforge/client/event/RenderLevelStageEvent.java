// Stand-in for the host (NeoForge): posted at each stage of drawing the level.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
	private final Stage stage;
	private final PoseStack poseStack;
	private final DeltaTracker partialTick;

	public RenderLevelStageEvent(Stage stage, PoseStack poseStack, DeltaTracker partialTick) {
		this.stage = stage;
		this.poseStack = poseStack;
		this.partialTick = partialTick;
	}

	public Stage getStage() {
		return stage;
	}

	public PoseStack getPoseStack() {
		return poseStack;
	}

	public DeltaTracker getPartialTick() {
		return partialTick;
	}

	/**
	 * Only two stages are defined here, unlike NeoForge, which also defines stages such as
	 * AFTER_SOLID_BLOCKS and AFTER_PARTICLES.
	 */
	public static class Stage {
		public static final Stage AFTER_SKY = new Stage();
		public static final Stage AFTER_WEATHER = new Stage();
	}
}
