// Stand-in for the host (Minecraft's client): the pass that draws the level's sky and weather, posting each stage.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
	public void renderLevel(DeltaTracker deltaTracker) {
		PoseStack poseStack = new PoseStack();
		NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, deltaTracker));
		NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, poseStack, deltaTracker));
	}
}
