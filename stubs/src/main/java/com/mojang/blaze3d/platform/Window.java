// Stand-in for the host (Minecraft's client): the game window, at a fixed GUI-scaled size.
package com.mojang.blaze3d.platform;

public class Window {
	private final int guiScaledWidth;

	public Window(int guiScaledWidth) {
		this.guiScaledWidth = guiScaledWidth;
	}

	public int getGuiScaledWidth() {
		return guiScaledWidth;
	}
}
