/*
 * An item whose right click runs the default use, then the Wither bag procedure with the world,
 * the user's position, the user and the held stack.
 */
package net.mcreator.confluenceinfernum.item;

import net.mcreator.confluenceinfernum.procedures.WitherTreasureBagRightclickedProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Default properties: stacks to 64 and burns like ordinary dropped items.
 */
public class WitherTreasureBagItem extends Item {
	public WitherTreasureBagItem() {
		super(new Item.Properties());
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// The stack passed on is the one in the default result, and that result is returned
		// unchanged.
		WitherTreasureBagRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject());
		return ar;
	}
}
