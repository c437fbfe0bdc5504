// Stand-in for the host (Minecraft's renderer): draws built meshes; here each draw is kept with the render state it was drawn in.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class BufferUploader {
	/** Every mesh drawn, in order. */
	public static final List<Draw> DRAWN = new ArrayList<>();

	public static void drawWithShader(BufferBuilder.MeshData mesh) {
		DRAWN.add(new Draw(mesh, RenderSystem.getShaderTexture(0), RenderSystem.isDepthTest(), RenderSystem.isBlend()));
	}

	public record Draw(BufferBuilder.MeshData mesh, net.minecraft.resources.ResourceLocation texture, boolean depthTest, boolean blend) {
	}
}
