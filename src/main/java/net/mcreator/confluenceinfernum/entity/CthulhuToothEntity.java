/*
 * A thrown projectile drawn as the tooth_prj item; after each tick of the usual flight, it hands
 * its new position to a tick procedure.
 */
package net.mcreator.confluenceinfernum.entity;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.mcreator.confluenceinfernum.procedures.CthulhuToothWhileProjectileFlyingTickProcedure;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The tooth of the Eye of Cthulhu; drawn as its own tooth_prj item.
 */
public class CthulhuToothEntity extends ThrowableItemProjectile {
	public CthulhuToothEntity(EntityType<? extends CthulhuToothEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected Item getDefaultItem() {
		// The holder is read each time this is called, so the item must already be registered by
		// then.
		return ConfluenceInfernumModItems.TOOTH_PRJ.get();
	}

	@Override
	public void tick() {
		super.tick();
		// Runs after super.tick, so the procedure sees the position after this tick's move.
		CthulhuToothWhileProjectileFlyingTickProcedure.execute(this.level(), this.getX(), this.getY(), this.getZ());
	}
}
