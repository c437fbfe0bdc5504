// Stand-in for the host (NeoForge): posted around each layer of the GUI.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiLayerEvent extends Event {
	private final ResourceLocation name;
	private final GuiGraphics guiGraphics;

	protected RenderGuiLayerEvent(ResourceLocation name, GuiGraphics guiGraphics) {
		this.name = name;
		this.guiGraphics = guiGraphics;
	}

	/** The layer's name. */
	public ResourceLocation getName() {
		return name;
	}

	public GuiGraphics getGuiGraphics() {
		return guiGraphics;
	}

	/** Posted after a layer is drawn. */
	public static class Post extends RenderGuiLayerEvent {
		public Post(ResourceLocation name, GuiGraphics guiGraphics) {
			super(name, guiGraphics);
		}
	}
}
