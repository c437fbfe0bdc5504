// Stand-in for the host (Minecraft): the End's dragon fight; the End is made with a crystal on each of its spikes.
package net.minecraft.world.level.dimension.end;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;

public class EndDragonFight {
	private final ServerLevel level;

	public EndDragonFight(ServerLevel level) {
		this.level = level;
		for (SpikeFeature.EndSpike spike : SpikeFeature.getSpikesForLevel(level)) {
			EndCrystal crystal = new EndCrystal(EntityType.END_CRYSTAL, level);
			crystal.setPos(spike.getCenterX() + 0.5, spike.getHeight() + 1, spike.getCenterZ() + 0.5);
			level.addFreshEntity(crystal);
		}
	}

	public int getCrystalsAlive() {
		return (int) level.getEntityList().stream().filter(e -> e instanceof EndCrystal && e.isAlive()).count();
	}

	/** As in the game: the crystals still on the spikes lose their invulnerability; a lost one is not put back. */
	public void resetSpikeCrystals() {
		for (SpikeFeature.EndSpike spike : SpikeFeature.getSpikesForLevel(level))
			level.getEntitiesOfClass(EndCrystal.class, spike.getTopBoundingBox()).forEach(crystal -> crystal.setInvulnerable(false));
	}
}
