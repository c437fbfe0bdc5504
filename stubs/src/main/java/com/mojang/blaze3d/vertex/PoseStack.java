// Stand-in for the host (Minecraft's renderer): a stack of transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.push(new Pose(new Matrix4f()));
	}

	public Pose last() {
		return poses.peek();
	}

	public void pushPose() {
		poses.push(new Pose(new Matrix4f(last().pose())));
	}

	public void popPose() {
		poses.pop();
	}

	/**
	 * Rotates the position matrix only; Minecraft also rotates normals.
	 */
	public void mulPose(Quaternionf rotation) {
		last().pose().rotate(rotation);
	}

	public record Pose(Matrix4f pose) {
	}
}
