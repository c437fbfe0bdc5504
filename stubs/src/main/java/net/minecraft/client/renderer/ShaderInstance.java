// Stand-in for the host (Minecraft's renderer): a shader, known by name.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {
}
