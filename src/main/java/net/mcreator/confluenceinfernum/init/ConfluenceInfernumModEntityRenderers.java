/*
 * Tells the client how to draw four projectile entity types by binding each one to
 * ThrownItemRenderer during renderer registration on the mod bus.
 */
package net.mcreator.confluenceinfernum.init;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ConfluenceInfernumModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// ThrownItemRenderer draws the entity as a flat item sprite facing the camera, so each of
		// these types must supply the item to show.
		event.registerEntityRenderer(ConfluenceInfernumModEntities.BLOOD_PRJ.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ConfluenceInfernumModEntities.CTHULHU_TOOTH.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ConfluenceInfernumModEntities.ICHOR_PRJ.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ConfluenceInfernumModEntities.CURSED_PRJ.get(), ThrownItemRenderer::new);
	}
}
