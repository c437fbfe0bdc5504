/*
 * Registers the mesh for ModelTooth on the client, so renderers can bake it from
 * ModelTooth.LAYER_LOCATION; createBodyLayer supplies the layer definition that is baked when
 * models load.
 */
package net.mcreator.confluenceinfernum.init;

import net.mcreator.confluenceinfernum.client.model.ModelTooth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ConfluenceInfernumModModels {
	@SubscribeEvent
	public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		event.registerLayerDefinition(ModelTooth.LAYER_LOCATION, ModelTooth::createBodyLayer);
	}
}
