// Stand-in for the host (Minecraft's renderer): the render state, kept so that what was drawn with it can be checked.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
	private static boolean depthTest = true;
	private static boolean depthMask = true;
	private static boolean blend;
	private static final Map<Integer, ResourceLocation> textures = new HashMap<>();

	public static void disableDepthTest() {
		depthTest = false;
	}

	public static void enableDepthTest() {
		depthTest = true;
	}

	public static void depthMask(boolean mask) {
		depthMask = mask;
	}

	public static void enableBlend() {
		blend = true;
	}

	public static void disableBlend() {
		blend = false;
	}

	/**
	 * An empty body here; Minecraft's RenderSystem sets the standard alpha blend function.
	 */
	public static void defaultBlendFunc() {
	}

	public static void setShader(Supplier<ShaderInstance> supplier) {
		supplier.get();
	}

	public static void setShaderTexture(int unit, ResourceLocation texture) {
		textures.put(unit, texture);
	}

	public static ResourceLocation getShaderTexture(int unit) {
		return textures.get(unit);
	}

	public static boolean isDepthTest() {
		return depthTest;
	}

	public static boolean isDepthMask() {
		return depthMask;
	}

	public static boolean isBlend() {
		return blend;
	}
}
