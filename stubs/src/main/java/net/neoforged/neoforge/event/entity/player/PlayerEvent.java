// Stand-in for the host (NeoForge): events about a player.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
	protected PlayerEvent(Player player) {
		super(player);
	}

	@Override
	public Player getEntity() {
		return (Player) super.getEntity();
	}

	/** Posted when a player is replaced by a new one: after death, or on return from the End. */
	public static class Clone extends PlayerEvent {
		private final boolean wasDeath;

		public Clone(Player player, boolean wasDeath) {
			super(player);
			this.wasDeath = wasDeath;
		}

		public boolean isWasDeath() {
			return wasDeath;
		}
	}
}
