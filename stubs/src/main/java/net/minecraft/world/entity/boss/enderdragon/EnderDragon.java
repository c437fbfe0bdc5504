// Stand-in for the host (Minecraft): the Ender Dragon; its own flight is not rebuilt, and its death lasts 200 ticks, counted as the game does in its own dragonDeathTime.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
	public int dragonDeathTime;

	public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
		super(type, level);
		setNoGravity(true);
	}

	@Override
	protected void tickDeath() {
		if (++dragonDeathTime >= 200)
			discard();
	}
}
