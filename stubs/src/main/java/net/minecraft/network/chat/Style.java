// Stand-in for the host (Minecraft): how chat text looks and what hovering it shows.
package net.minecraft.network.chat;

public record Style(HoverEvent hoverEvent) {
	public static final Style EMPTY = new Style(null);

	public Style withHoverEvent(HoverEvent hoverEvent) {
		return new Style(hoverEvent);
	}
}
