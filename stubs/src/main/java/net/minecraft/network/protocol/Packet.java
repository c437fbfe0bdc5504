// Stand-in for the host (Minecraft): something the server sends to a client.
package net.minecraft.network.protocol;

public interface Packet {
}
