// Stand-in for the host (Minecraft): an End crystal on a spike; any hit destroys it.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
	public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
		super(type, level);
		setNoGravity(true);
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (isRemoved() || isInvulnerable())
			return false;
		discard();
		return true;
	}
}
