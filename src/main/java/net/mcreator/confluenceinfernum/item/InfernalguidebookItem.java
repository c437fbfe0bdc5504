/*
 * A single-stack item whose use runs the default behaviour, then the guide procedure with the
 * world and the user.
 */
package net.mcreator.confluenceinfernum.item;

import net.mcreator.confluenceinfernum.procedures.GuideBookClickFinalProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stacks to one but is not fire resistant, so lava destroys it.
 */
public class InfernalguidebookItem extends Item {
	public InfernalguidebookItem() {
		super(new Item.Properties().stacksTo(1));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// The procedure gets no hand or stack, only the world and the player; the default result
		// is returned as it is.
		GuideBookClickFinalProcedure.execute(world, entity);
		return ar;
	}
}
