// Stand-in for the host (NeoForge): posted each tick to decide whether a living entity can breathe, and how much air it uses or gets back.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingBreatheEvent extends LivingEvent {
	private boolean canBreathe;
	private int consumeAirAmount;
	private final int refillAirAmount;

	public LivingBreatheEvent(LivingEntity entity, boolean canBreathe, int consumeAirAmount, int refillAirAmount) {
		super(entity);
		this.canBreathe = canBreathe;
		this.consumeAirAmount = consumeAirAmount;
		this.refillAirAmount = refillAirAmount;
	}

	public boolean canBreathe() {
		return canBreathe;
	}

	public void setCanBreathe(boolean canBreathe) {
		this.canBreathe = canBreathe;
	}

	public int getConsumeAirAmount() {
		return consumeAirAmount;
	}

	public void setConsumeAirAmount(int consumeAirAmount) {
		this.consumeAirAmount = consumeAirAmount;
	}

	public int getRefillAirAmount() {
		return refillAirAmount;
	}
}
