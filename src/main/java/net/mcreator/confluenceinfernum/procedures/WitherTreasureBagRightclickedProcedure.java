/*
 * Opens a Wither treasure bag on the server side. It plays the bag sound and uses one bag unless
 * the player is in creative mode. It then drops fixed items, random coin and soul stacks, and two
 * chance-based extras at the given point. Each drop goes through spawnItem, which spawns it half a
 * block up with a short pickup delay.
 */
package net.mcreator.confluenceinfernum.procedures;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class WitherTreasureBagRightclickedProcedure {
public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
 if (entity == null) return;
 if (!world.isClientSide()) {
 Level level = (Level) world;
 RandomSource random = level.getRandom();
 
 // 1. 开启宝匣音效
 ResourceLocation soundRes = ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bag_open");
 SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(soundRes);
 // An unregistered sound id gives null, so the sound is skipped instead of failing.
 if (soundEvent != null) {
 level.playSound(null, x, y, z, soundEvent, SoundSource.PLAYERS, 1.0F, 1.0F);
 }
 // 2. 消耗宝匣 (非创造模式)
 if (entity instanceof Player player && !player.getAbilities().instabuild) {
 itemstack.shrink(1);
 }
 // 3. 固定掉落下界之星 (1个)
 spawnItem(level, x, y, z, new ItemStack(Items.NETHER_STAR, 1));
 // 4. 固定掉落 生命果 (1个)
 ResourceLocation lifeFruitRes = ResourceLocation.fromNamespaceAndPath("confluence", "life_fruit");
 // An unknown item id resolves to air, making an empty stack that spawnItem skips without a drop.
 spawnItem(level, x, y, z, new ItemStack(BuiltInRegistries.ITEM.get(lifeFruitRes), 1));
 // 5. 随机掉落金币 (5~10个)
 ResourceLocation goldCoinRes = ResourceLocation.fromNamespaceAndPath("confluence", "gold_coin");
 int goldCount = 5 + random.nextInt(6); // 5 + [0, 5] = 5~10
 spawnItem(level, x, y, z, new ItemStack(BuiltInRegistries.ITEM.get(goldCoinRes), goldCount));
 // 6. 随机掉落银币 (30~50个)
 ResourceLocation silverCoinRes = ResourceLocation.fromNamespaceAndPath("confluence", "silver_coin");
 int silverCount = 30 + random.nextInt(21); // 30 + [0, 20] = 30~50
 spawnItem(level, x, y, z, new ItemStack(BuiltInRegistries.ITEM.get(silverCoinRes), silverCount));
 // 7. 固定掉落 夜魂 (5~15个)
 ResourceLocation soulRes = ResourceLocation.fromNamespaceAndPath("confluence", "soul_of_night");
 int soulCount = 5 + random.nextInt(11); // 5 + [0, 10] = 5~15
 spawnItem(level, x, y, z, new ItemStack(BuiltInRegistries.ITEM.get(soulRes), soulCount));
 
 // 8. 50% 概率掉落 暗黑碎片 (1~2个)
 if (random.nextFloat() >= 0.5f) {
 ResourceLocation shardRes = ResourceLocation.fromNamespaceAndPath("confluence", "dark_shard");
 int shardCount = 1 + random.nextInt(2); // 1 + [0, 1] = 1~2
 spawnItem(level, x, y, z, new ItemStack(BuiltInRegistries.ITEM.get(shardRes), shardCount));
 }
 // 9. 25% 概率掉落 死亡草 (10~25个)
 if (random.nextFloat() >= 0.75f) {
 ResourceLocation weedRes = ResourceLocation.fromNamespaceAndPath("confluence", "deathweed");
 int weedCount = 10 + random.nextInt(16); // 10 + [0, 15] = 10~25
 spawnItem(level, x, y, z, new ItemStack(BuiltInRegistries.ITEM.get(weedRes), weedCount));
 }
 }
}
private static void spawnItem(Level level, double x, double y, double z, ItemStack stack) {
// Empty stacks, including those of air, are skipped before an entity is made.
if (stack.isEmpty()) return;
ItemEntity entityToSpawn = new ItemEntity(level, x, y + 0.5, z, stack);
// Ten ticks, half a second, must pass before anyone can pick the item up.
entityToSpawn.setPickUpDelay(10);
level.addFreshEntity(entityToSpawn);
}
}
