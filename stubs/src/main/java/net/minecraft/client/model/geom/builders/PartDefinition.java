// Stand-in for the host (Minecraft's client): a model part and its children.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
	private final CubeListBuilder cubes;
	private final PartPose pose;
	private final Map<String, PartDefinition> children = new LinkedHashMap<>();

	PartDefinition(CubeListBuilder cubes, PartPose pose) {
		this.cubes = cubes;
		this.pose = pose;
	}

	public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
		PartDefinition child = new PartDefinition(cubes, pose);
		// Here a replaced child's own children are lost; Minecraft keeps them under the new child.
		children.put(name, child);
		return child;
	}

	public Map<String, PartDefinition> getChildren() {
		return children;
	}

	public CubeListBuilder getCubes() {
		return cubes;
	}
}
