/*
 * An item whose use runs the default behaviour, then a procedure given only the world and the
 * user's coordinates.
 */
package net.mcreator.confluenceinfernum.item;

import net.mcreator.confluenceinfernum.procedures.WitheredSkullRightclickedProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Default properties: stacks to 64 and burns like ordinary dropped items.
 */
public class WitheredSkullItem extends Item {
	public WitheredSkullItem() {
		super(new Item.Properties());
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// The procedure receives no player and no stack, so it works from the world and the
		// position alone.
		WitheredSkullRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ());
		return ar;
	}
}
