// Stand-in for the host (Minecraft's renderer): collects vertices, each placed by a matrix, with its texture coordinates.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
	private final VertexFormat.Mode mode;
	private final List<float[]> vertices = new ArrayList<>();

	BufferBuilder(VertexFormat.Mode mode) {
		this.mode = mode;
	}

	public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
		Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
		vertices.add(new float[] {p.x, p.y, p.z, 0, 0});
		return this;
	}

	public BufferBuilder setUv(float u, float v) {
		float[] last = vertices.get(vertices.size() - 1);
		last[3] = u;
		last[4] = v;
		return this;
	}

	public MeshData buildOrThrow() {
		if (vertices.isEmpty())
			throw new IllegalStateException("BufferBuilder was empty");
		return new MeshData(mode, List.copyOf(vertices));
	}

	/** Built vertices: x, y, z, u, v each. */
	public record MeshData(VertexFormat.Mode mode, List<float[]> vertices) {
	}
}
