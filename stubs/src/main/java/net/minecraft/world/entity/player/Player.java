// Stand-in for the host (Minecraft): a player; the client moves it, so the server does not apply motion to it.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final Inventory inventory = new Inventory();
	private final FoodData foodData = new FoodData();
	private final Abilities abilities = new Abilities();

	@SuppressWarnings("unchecked")
	protected Player(Level level, GameProfile gameProfile) {
		super((EntityType<? extends LivingEntity>) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("player")), level);
		this.gameProfile = gameProfile;
		setUUID(gameProfile.getId());
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public FoodData getFoodData() {
		return foodData;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	/** Throws a stack out of the player's hands into the world. */
	public ItemEntity drop(ItemStack stack, boolean randomly) {
		return spawnAtLocation(stack);
	}

	public boolean isCreative() {
		return abilities.instabuild;
	}

	/** The client moves a player, so it does not fall on the server. */
	@Override
	protected double getDefaultGravity() {
		return 0;
	}

	/** A dead player stays until it respawns. */
	@Override
	protected void tickDeath() {
		deathTime++;
	}

	/** A push that the server gives is moved once, as the client would, then spent. */
	@Override
	public void tick() {
		super.tick();
		setDeltaMovement(0, 0, 0);
	}
}
