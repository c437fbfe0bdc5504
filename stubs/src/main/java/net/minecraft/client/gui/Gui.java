// Stand-in for the host (Minecraft's client): the GUI pass; each boss near the player brings a vanilla boss bar, then the layer is done.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
	public static final ResourceLocation VANILLA_BOSS_BAR = ResourceLocation.withDefaultNamespace("textures/gui/boss_bar.png");

	public void render(GuiGraphics graphics) {
		Minecraft mc = Minecraft.getInstance();
		int y = 12;
		for (Entity boss : mc.level.getEntityList()) {
			if ((boss instanceof WitherBoss || boss instanceof EnderDragon) && !NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.BossEventProgress(graphics)).isCanceled()) {
				graphics.blit(VANILLA_BOSS_BAR, (mc.getWindow().getGuiScaledWidth() - 182) / 2, y, 0, 0, 182, 5, 256, 256);
				y += 19;
			}
		}
		NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics));
	}
}
