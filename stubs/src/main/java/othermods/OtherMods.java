// Stand-in for the other mods (terra_entity, confluence, terra_curio): registers the content that this mod names by id, as plain entries; their own behaviour is not rebuilt.
package othermods;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;

public class OtherMods {
	private static final String[] EFFECTS = {"terra_entity:demonic_thoughts", "confluence:blood_butchered", "terra_entity:frost_burn"};
	/** Monsters by id, with their max health. */
	private static final Object[][] MONSTERS = {{"terra_entity:decayeder", 40}, {"terra_entity:face_monster", 30}, {"terra_entity:blood_zombie", 45}, {"terra_entity:bloody_spore", 30},
			{"terra_entity:blood_crawler", 30}};

	public static void register() {
		for (String id : EFFECTS)
			BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.parse(id), new MobEffect());
		for (Object[] monster : MONSTERS)
			BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse((String) monster[0]), new EntityType<>(Monster::new, MobCategory.MONSTER, 1.0F, 2.0F, ((Integer) monster[1]).floatValue()));
	}
}
