// Stand-in for the host (Minecraft): the arrow that a bow shoots.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
	public Arrow(EntityType<? extends Arrow> type, Level level) {
		super(type, level);
	}

	/**
	 * Pickup and weapon stacks are ignored here; Minecraft keeps them for pickup and enchantments.
	 */
	@SuppressWarnings("unchecked")
	public Arrow(Level level, LivingEntity owner, ItemStack pickup, ItemStack weapon) {
		this((EntityType<? extends Arrow>) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("arrow")), level);
		setOwner(owner);
		setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
	}
}
