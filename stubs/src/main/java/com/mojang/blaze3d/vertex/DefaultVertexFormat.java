// Stand-in for the host (Minecraft's renderer): the vertex formats the mod uses.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	public static final VertexFormat POSITION_TEX = new VertexFormat();
}
