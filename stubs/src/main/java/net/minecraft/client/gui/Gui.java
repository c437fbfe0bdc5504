// Stand-in for the host (Minecraft's client): the GUI pass, layer by layer; in the boss layer each boss near the player brings a vanilla boss bar.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
	public static final ResourceLocation VANILLA_BOSS_BAR = ResourceLocation.withDefaultNamespace("textures/gui/boss_bar.png");

	/** Some of the game's layers, in the order they are drawn; each is followed by its RenderGuiLayerEvent.Post. */
	private static final List<ResourceLocation> LAYERS = List.of(ResourceLocation.withDefaultNamespace("hotbar"), VanillaGuiLayers.BOSS_OVERLAY, ResourceLocation.withDefaultNamespace("chat"));

	public void render(GuiGraphics graphics) {
		Minecraft mc = Minecraft.getInstance();
		for (ResourceLocation layer : LAYERS) {
			int y = 12;
			for (Entity boss : mc.level.getEntityList()) {
				if (layer == VanillaGuiLayers.BOSS_OVERLAY && (boss instanceof WitherBoss || boss instanceof EnderDragon) && !NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.BossEventProgress(graphics)).isCanceled()) {
					graphics.blit(VANILLA_BOSS_BAR, (mc.getWindow().getGuiScaledWidth() - 182) / 2, y, 0, 0, 182, 5, 256, 256);
					y += 19;
				}
			}
			NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(layer, graphics));
		}
	}
}
