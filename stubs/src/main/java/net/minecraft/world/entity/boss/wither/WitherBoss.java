// Stand-in for the host (Minecraft): the Wither; it starts invulnerable while it charges up.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
	private int invulnerableTicks;

	public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
		super(type, level);
	}

	public int getInvulnerableTicks() {
		return invulnerableTicks;
	}

	public void setInvulnerableTicks(int invulnerableTicks) {
		this.invulnerableTicks = invulnerableTicks;
	}

	/** While it charges up, nothing but the void hurts it. */
	@Override
	public boolean hurt(DamageSource source, float amount) {
		return (invulnerableTicks <= 0 || source.is(DamageTypes.FELL_OUT_OF_WORLD)) && super.hurt(source, amount);
	}

	@Override
	public void tick() {
		super.tick();
		if (invulnerableTicks > 0)
			invulnerableTicks--;
	}
}
