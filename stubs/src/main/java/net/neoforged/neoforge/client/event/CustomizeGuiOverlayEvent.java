// Stand-in for the host (NeoForge): posted while the GUI draws parts that mods may change.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class CustomizeGuiOverlayEvent extends Event {
	private final GuiGraphics guiGraphics;

	protected CustomizeGuiOverlayEvent(GuiGraphics guiGraphics) {
		this.guiGraphics = guiGraphics;
	}

	public GuiGraphics getGuiGraphics() {
		return guiGraphics;
	}

	/** Posted before one vanilla boss bar is drawn; cancelling hides it. */
	public static class BossEventProgress extends CustomizeGuiOverlayEvent implements ICancellableEvent {
		public BossEventProgress(GuiGraphics guiGraphics) {
			super(guiGraphics);
		}
	}
}
