// Stand-in for the host (Minecraft): a kind of entity, which makes new entities of its kind.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F, 300);
	public static final EntityType<DragonFireball> DRAGON_FIREBALL = register("dragon_fireball", DragonFireball::new, MobCategory.MISC, 1.0F, 1.0F, 0);
	public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", EndCrystal::new, MobCategory.MISC, 2.0F, 2.0F, 0);

	static {
		register("player", (type, level) -> null, MobCategory.MISC, 0.6F, 1.8F, 20);
		EntityType.<EnderDragon>register("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F, 200);
		EntityType.<FallingBlockEntity>register("falling_block", FallingBlockEntity::new, MobCategory.MISC, 0.98F, 0.98F, 0);
		EntityType.<ItemEntity>register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, 0);
		EntityType.<Arrow>register("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F, 0);
		EntityType.<WitherSkull>register("wither_skull", WitherSkull::new, MobCategory.MISC, 0.3125F, 0.3125F, 0);
		EntityType.<LargeFireball>register("fireball", LargeFireball::new, MobCategory.MISC, 1.0F, 1.0F, 0);
		EntityType.<SmallFireball>register("small_fireball", SmallFireball::new, MobCategory.MISC, 0.3125F, 0.3125F, 0);
		register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, 20);
		register("wither_skeleton", WitherSkeleton::new, MobCategory.MONSTER, 0.7F, 2.4F, 20);
		register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, 20);
		register("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, 20);
		register("spider", Spider::new, MobCategory.MONSTER, 1.4F, 0.9F, 16);
		register("enderman", EnderMan::new, MobCategory.MONSTER, 0.6F, 2.9F, 40);
		register("blaze", Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F, 20);
	}

	private final EntityFactory<T> factory;
	private final float width;
	private final float height;
	private final float maxHealth;

	public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float maxHealth) {
		this.factory = factory;
		this.width = width;
		this.height = height;
		this.maxHealth = maxHealth;
	}

	/** Registers a type under minecraft:<name>, as the vanilla game does at start. */
	private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category, float width, float height, float maxHealth) {
		return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory, category, width, height, maxHealth));
	}

	public static ResourceLocation getKey(EntityType<?> type) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(type);
	}

	public String getDescriptionId() {
		ResourceLocation id = getKey(this);
		return "entity." + id.getNamespace() + "." + id.getPath();
	}

	public T create(Level level) {
		return factory.create(this, level);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** The max health that a living entity of this type starts with. */
	public float getMaxHealth() {
		// Max health is stored on the type in this stub. In the game it comes from the entity's
		// attributes.
		return maxHealth;
	}

	@Override
	public String toString() {
		// Gives the registry key, such as minecraft:zombie, which Entity.getName turns into
		// entity.minecraft.zombie. The game's toString gives the description id instead.
		return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
	}

	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private float width = 0.6F;
		private float height = 1.8F;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory, category);
		}

		public Builder<T> sized(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public EntityType<T> build(String name) {
			// The name argument is ignored here, and every type built this way gets 20 as its max
			// health.
			return new EntityType<>(factory, category, width, height, 20.0F);
		}
	}
}
