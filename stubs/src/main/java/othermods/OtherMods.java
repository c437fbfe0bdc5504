// Stand-in for the other mods (terra_entity, confluence, terra_curio): registers the content that this mod names by id, as plain entries; their own behaviour is not rebuilt.
package othermods;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class OtherMods {
	private static final String[] EFFECTS = {"terra_entity:demonic_thoughts", "confluence:blood_butchered", "terra_entity:frost_burn", "confluence:frost_burn"};
	/** Monsters by id, with their max health. */
	private static final Object[][] MONSTERS = {{"terra_entity:decayeder", 40}, {"terra_entity:face_monster", 30}, {"terra_entity:blood_zombie", 45}, {"terra_entity:bloody_spore", 30},
			{"terra_entity:blood_crawler", 30}, {"terra_entity:eye_of_cthulhu", 1000}, {"terra_entity:demon_eye", 30}, {"terra_entity:king_slime", 1000}, {"terra_entity:blue_slime", 20},
			{"terra_entity:spiked_slime", 30}, {"terra_entity:brain_of_cthulhu", 1000}, {"terra_entity:brain_fake", 100}, {"terra_entity:crimera", 40}, {"terra_entity:visual_neuron", 40},
			{"terra_entity:eater_of_worlds", 1000}, {"terra_entity:eater_of_worlds_segment", 100}, {"terra_entity:queen_bee", 1000}, {"terra_entity:hornet", 40}, {"terra_entity:little_hornet", 20},
			{"terra_entity:deerclops", 1000}, {"terra_entity:ice_pillar", 50}, {"terra_entity:shadow_hand", 30}, {"terra_entity:skeletron", 1000}, {"terra_entity:skeletron_hand", 300},
			{"terra_entity:cursed_skull", 30}, {"terra_entity:dungeon_guardian", 1000}, {"terra_entity:wall_of_flesh", 1000}, {"terra_entity:leech", 40}, {"terra_entity:pixie", 30}};
	/** The items that the treasure bags, Skeletron and the boss rush give and the summon items that the refund knows; the guide book's other gear is not held. */
	private static final String[] ITEMS = {"confluence:gold_coin", "confluence:silver_coin", "confluence:life_fruit", "confluence:soul_of_night", "confluence:soul_of_light", "confluence:soul_of_flight",
			"confluence:dark_shard", "confluence:deathweed", "confluence:slime_crown", "confluence:suspicious_looking_eye", "confluence:worm_food", "confluence:bloody_spine", "confluence:abeemination",
			"confluence:deer_thing", "confluence:developer_sword", "confluence:skeletron_treasure_bag"};
	private static final String[] PROJECTILES = {"terra_entity:bee_stick_proj", "terra_entity:skull_proj"};

	public static void register() {
		for (String id : EFFECTS)
			BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.parse(id), new MobEffect());
		for (Object[] monster : MONSTERS)
			BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse((String) monster[0]), new EntityType<>(Monster::new, MobCategory.MONSTER, 1.0F, 2.0F, ((Integer) monster[1]).floatValue()));
		for (String id : ITEMS)
			BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), new Item(new Item.Properties()));
		for (String id : PROJECTILES)
			BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>(Shot::new, MobCategory.MISC, 0.5F, 0.5F, 0));
	}

	/** A plain shot of another mod. */
	public static class Shot extends Projectile {
		public Shot(EntityType<? extends Shot> type, Level level) {
			super(type, level);
		}
	}
}
