/*
 * Draws a custom moon texture in the client sky while the local player's persistent data has the
 * InfernumBossRushActive flag set. It hooks the level render event and acts only at the
 * after-weather stage. It then sets blend and depth state, uploads one textured quad, and restores
 * that state before popping the pose it pushed.
 */
package net.mcreator.confluenceinfernum;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(value = Dist.CLIENT, modid = "confluence_infernum")
public class InfernumBossRushMoonClient {
	private static final ResourceLocation RUSH_MOON = ResourceLocation.fromNamespaceAndPath("confluence_infernum", "textures/boss_rush_moon.png");

	@SubscribeEvent
	public static void onRenderSky(RenderLevelStageEvent event) {
		// The event fires for several stages per frame, so any other stage returns here to keep
		// the quad from being drawn repeatedly.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER)
			return;
		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null)
			return;
		// A missing key reads as false, so the moon stays hidden until the flag has been written
		// as true.
		if (!player.getPersistentData().getBoolean("InfernumBossRushActive"))
			return;
		PoseStack poseStack = event.getPoseStack();
		Matrix4f matrix4f = poseStack.last().pose();
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null)
			return;
		poseStack.pushPose();
		float partialTicks = event.getPartialTick().getGameTimeDeltaTicks();
		poseStack.mulPose(Axis.XP.rotationDegrees(level.getTimeOfDay(partialTicks) * 360.0F));
		// Depth test and depth writes are off so the quad draws over earlier sky without hiding
		// later geometry. Blending lets transparent texels show the sky behind.
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShader(GameRenderer::getPositionTexShader);
		RenderSystem.setShaderTexture(0, RUSH_MOON);
		Tesselator tesselator = Tesselator.getInstance();
		BufferBuilder bufferbuilder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
		// The four corners span x and z from -25 to 25 at height 100, a 50 by 50 square. UVs run
		// from 0 to 1, so the whole texture is stretched across it once.
		bufferbuilder.addVertex(matrix4f, -25.0F, 100.0F, -25.0F).setUv(0.0F, 0.0F);
		bufferbuilder.addVertex(matrix4f, 25.0F, 100.0F, -25.0F).setUv(1.0F, 0.0F);
		bufferbuilder.addVertex(matrix4f, 25.0F, 100.0F, 25.0F).setUv(1.0F, 1.0F);
		bufferbuilder.addVertex(matrix4f, -25.0F, 100.0F, 25.0F).setUv(0.0F, 1.0F);
		BufferUploader.drawWithShader(bufferbuilder.buildOrThrow());
		// These calls undo the state changes above, leaving later render stages with depth
		// testing, depth writes and blend off as they expect.
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(true);
		RenderSystem.disableBlend();
		poseStack.popPose();
	}
}
