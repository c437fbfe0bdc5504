/*
 * Opens a treasure bag on the server side. It plays the bag sound and uses one bag unless the
 * player is in creative mode. It then drops gold and silver coins plus a stack of one of three
 * soul types at the given point. Every drop goes through spawnItem, which raises it half a block
 * and delays its pickup.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class EnderDragonTreasureBagRightclickedProcedure {
public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
 if (entity == null) return;
 if (!world.isClientSide()) {
 Level level = (Level) world;
 RandomSource random = level.getRandom();
 
 // 1. 开启宝匣音效
 ResourceLocation soundRes = ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bag_open");
 SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(soundRes);
 // An unregistered sound id yields null here, so the sound is skipped instead of failing.
 if (soundEvent != null) {
 level.playSound(null, x, y, z, soundEvent, SoundSource.PLAYERS, 1.0F, 1.0F);
 }
 // 2. 消耗宝匣 (非创造模式)
 if (entity instanceof Player player && !player.getAbilities().instabuild) {
 itemstack.shrink(1);
 }
 // 3. 掉落金币 (5~10)
 ResourceLocation goldCoinRes = ResourceLocation.fromNamespaceAndPath("confluence", "gold_coin");
 // nextInt(6) yields 0 to 5, so the gold count ranges from 5 to 10; a roll of 3 gives 8.
 int goldCount = 5 + random.nextInt(6);
 spawnItem(level, x, y, z, new ItemStack(BuiltInRegistries.ITEM.get(goldCoinRes), goldCount));
 // 4. 掉落银币 (30~50)
 ResourceLocation silverCoinRes = ResourceLocation.fromNamespaceAndPath("confluence", "silver_coin");
 // nextInt(21) yields 0 to 20, giving 30 to 50 silver.
 int silverCount = 30 + random.nextInt(21);
 spawnItem(level, x, y, z, new ItemStack(BuiltInRegistries.ITEM.get(silverCoinRes), silverCount));
 // 5. 随机掉落灵魂 (10~15) - 夜魂/光魂/飞翔之魂 三选一
 int soulType = random.nextInt(3);
 int soulCount = 10 + random.nextInt(6);
 ResourceLocation chosenSoulRes;
 if (soulType == 0) {
 chosenSoulRes = ResourceLocation.fromNamespaceAndPath("confluence", "soul_of_night");
 } else if (soulType == 1) {
 chosenSoulRes = ResourceLocation.fromNamespaceAndPath("confluence", "soul_of_light");
 } else {
 chosenSoulRes = ResourceLocation.fromNamespaceAndPath("confluence", "soul_of_flight");
 }
 Item item = BuiltInRegistries.ITEM.get(chosenSoulRes);
 // The item registry falls back to air for an unknown id, so a missing soul item gives an empty
 // stack that spawnItem ignores.
 if (item != null) {
 spawnItem(level, x, y, z, new ItemStack(item, soulCount));
 }
 }
}
private static void spawnItem(Level level, double x, double y, double z, ItemStack stack) {
if (stack.isEmpty()) return;
ItemEntity entityToSpawn = new ItemEntity(level, x, y + 0.5, z, stack);
// The pickup delay is ten ticks, half a second.
entityToSpawn.setPickUpDelay(10);
level.addFreshEntity(entityToSpawn);
}
}
