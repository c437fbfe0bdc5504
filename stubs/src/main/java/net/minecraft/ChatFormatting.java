// Stand-in for the host (Minecraft): chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
	BOLD, DARK_PURPLE, DARK_RED, GOLD, GREEN, LIGHT_PURPLE, RED, YELLOW
}
