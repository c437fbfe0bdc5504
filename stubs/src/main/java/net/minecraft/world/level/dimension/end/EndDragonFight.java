// Stand-in for the host (Minecraft): the End's dragon fight, which keeps a crystal on each of its ten spikes.
package net.minecraft.world.level.dimension.end;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.phys.Vec3;

public class EndDragonFight {
	private final ServerLevel level;
	private final List<Vec3> spikes = new ArrayList<>();

	/** The ten spikes stand in a ring of radius 40 around the centre, their tops at Y 90. */
	public EndDragonFight(ServerLevel level) {
		this.level = level;
		for (int i = 0; i < 10; i++)
			spikes.add(new Vec3(Math.cos(Math.PI * i / 5) * 40, 90, Math.sin(Math.PI * i / 5) * 40));
		resetSpikeCrystals();
	}

	public int getCrystalsAlive() {
		return (int) level.getEntityList().stream().filter(e -> e instanceof EndCrystal && e.isAlive()).count();
	}

	/** Puts a new crystal on each spike that has lost its own. */
	public void resetSpikeCrystals() {
		for (Vec3 spike : spikes) {
			boolean standing = level.getEntityList().stream().anyMatch(e -> e instanceof EndCrystal && e.isAlive() && e.position().distanceToSqr(spike) < 1);
			if (!standing) {
				EndCrystal crystal = (EndCrystal) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("end_crystal")).create(level);
				crystal.setPos(spike.x, spike.y, spike.z);
				level.addFreshEntity(crystal);
			}
		}
	}
}
