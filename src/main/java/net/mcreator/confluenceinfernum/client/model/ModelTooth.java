/*
 * Defines the tooth model's layer: a mesh with one cube part named tooth, keyed by the layer
 * location model_tooth with layer name main.
 */
package net.mcreator.confluenceinfernum.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * The tooth: one thin box, 2 by 6 by 2 pixels, on a 16 by 16 texture.
 */
public class ModelTooth {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("confluence_infernum", "model_tooth"), "main");

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		// With corners at -1, -3, -1 and size 2, 6, 2, the box is centred on its pivot, and
		// PartPose.ZERO adds no offset or turn.
		meshdefinition.getRoot().addOrReplaceChild("tooth", CubeListBuilder.create().texOffs(0, 0).addBox(-1.0F, -3.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.ZERO);
		return LayerDefinition.create(meshdefinition, 16, 16);
	}
}
