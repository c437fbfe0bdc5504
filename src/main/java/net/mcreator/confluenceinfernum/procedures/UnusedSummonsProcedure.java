/*
 * Gives summon items back to a player who right-clicks while holding one, when the matching boss
 * is absent and its time or biome condition holds. On the server it finds the nearest player
 * within 5 blocks and reads the time of day and that player's biome. It then scans all loaded
 * entities for six bosses and issues a silent give command for each case that matches. On both
 * sides it afterwards plays an ambient sound at volume zero.
 */
package net.mcreator.confluenceinfernum.procedures;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber
public class UnusedSummonsProcedure {
@SubscribeEvent
public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
 // RightClickItem fires once for each hand. Only the hand equal to getUsedItemHand passes, so at
 // most one of the two hand events runs the body.
 if (event.getHand() != event.getEntity().getUsedItemHand())
 return;
 // For this event the position is the player's block position, which becomes the search centre.
 execute(event, event.getLevel(), event.getPos().getX(), event.getPos().getY(), event.getPos().getZ());
}

public static void execute(LevelAccessor world, double x, double y, double z) {
 execute(null, world, x, y, z);
}

private static void execute(@Nullable Event event, LevelAccessor world, double x, double y, double z) {
 // 逻辑部分：手动获取数据
 if (world instanceof ServerLevel _level && _level.getServer() != null) {
 // If no player is within 5 blocks the result is null, and every grant below is skipped.
 Player _player = _level.getNearestPlayer(x, y, z, 5, false);
 // 获取时间
 long _currentTime = _level.getDayTime() % 24000;
 // 获取生物群系 ID
 String _currentBiome = "";
 if (_player != null) {
 ResourceLocation _biomeRL = _level.getBiome(_player.blockPosition()).unwrapKey().map(ResourceKey::location).orElse(null);
 if (_biomeRL != null) _currentBiome = _biomeRL.toString();
}
 
 // 状态检测
 boolean _kingSlimeExists = false;
 boolean _eyeOfCthulhuExists = false;
 boolean _eaterOfWorldsExists = false;
 boolean _brainOfCthulhuExists = false;
 boolean _queenBeeExists = false;
 boolean _deerclopsExists = false;
 
 // A boss counts as present if its registry id matches exactly or its description id contains the
 // boss name. So any entity whose description id contains, say, king_slime also counts.
 for (Entity _ent : _level.getAllEntities()) {
 String _entID = EntityType.getKey(_ent.getType()).toString();
 String _entDesc = _ent.getType().getDescriptionId();
 if (_entID.equals("terra_entity:king_slime") || _entDesc.contains("king_slime")) _kingSlimeExists = true;
 if (_entID.equals("terra_entity:eye_of_cthulhu") || _entDesc.contains("eye_of_cthulhu")) _eyeOfCthulhuExists = true;
 if (_entID.equals("terra_entity:eater_of_worlds") || _entDesc.contains("eater_of_worlds")) _eaterOfWorldsExists = true;
 if (_entID.equals("terra_entity:brain_of_cthulhu") || _entDesc.contains("brain_of_cthulhu")) _brainOfCthulhuExists = true;
 if (_entID.equals("terra_entity:queen_bee") || _entDesc.contains("queen_bee")) _queenBeeExists = true;
 if (_entID.equals("terra_entity:deerclops") || _entDesc.contains("deerclops")) _deerclopsExists = true;
}
 
 // 构建静默的指令源
 CommandSourceStack _cmdSource = new CommandSourceStack(CommandSource.NULL, new Vec3(x, y, z), Vec2.ZERO, _level, 4, "", Component.literal(""), _level.getServer(), null).withSuppressedOutput();
 
 // === 补发召唤物 ===
 // 1. 史莱姆王
 if (_player != null && !_kingSlimeExists) {
 ItemStack _itemInHand = _player.getMainHandItem();
 if (_itemInHand != null && _itemInHand.getItem().getDescriptionId().contains("slime_crown")) {
 _level.getServer().getCommands().performPrefixedCommand(_cmdSource, "give " + _player.getGameProfile().getName() + " confluence:slime_crown");
}
}
 
 // 2. 克苏鲁之眼
 if (_player != null && !_eyeOfCthulhuExists) {
 // 时间检查：夜晚 (13000 ~ 23000)
 if (_currentTime >= 13000 && _currentTime <= 23000) {
 ItemStack _itemInHand = _player.getMainHandItem();
 if (_itemInHand != null && _itemInHand.getItem().getDescriptionId().contains("suspicious_looking_eye")) {
 _level.getServer().getCommands().performPrefixedCommand(_cmdSource, "give " + _player.getGameProfile().getName() + " confluence:suspicious_looking_eye");
}
}
}
 
 // 3. 世界吞噬者
 if (_player != null && !_eaterOfWorldsExists) {
 // Only these three exact biome ids count.
 boolean isCorruptionBiome = _currentBiome.equals("confluence:the_corruption") || _currentBiome.equals("confluence:the_corruption_desert") || _currentBiome.equals("confluence:the_corruption_tundra");
 if (isCorruptionBiome) {
 ItemStack _itemInHand = _player.getMainHandItem();
 if (_itemInHand != null && _itemInHand.getItem().getDescriptionId().contains("worm_food")) {
 _level.getServer().getCommands().performPrefixedCommand(_cmdSource, "give " + _player.getGameProfile().getName() + " confluence:worm_food");
}
}
}
 
 // 4. 克苏鲁之脑
 if (_player != null && !_brainOfCthulhuExists) {
 boolean isCrimsonBiome = _currentBiome.equals("confluence:the_crimson") || _currentBiome.equals("confluence:the_crimson_desert") || _currentBiome.equals("confluence:the_crimson_tundra");
 if (isCrimsonBiome) {
 ItemStack _itemInHand = _player.getMainHandItem();
 if (_itemInHand != null && _itemInHand.getItem().getDescriptionId().contains("bloody_spine")) {
 _level.getServer().getCommands().performPrefixedCommand(_cmdSource, "give " + _player.getGameProfile().getName() + " confluence:bloody_spine");
}
}
}
 
 // 5. 蜂后
 if (_player != null && !_queenBeeExists) {
 // 生物群系：丛林/竹林
 boolean isJungle = _currentBiome.equals("minecraft:jungle") || _currentBiome.equals("minecraft:bamboo_jungle") || _currentBiome.equals("minecraft:sparse_jungle");
 if (isJungle) {
 ItemStack _itemInHand = _player.getMainHandItem();
 if (_itemInHand != null && _itemInHand.getItem().getDescriptionId().contains("abeemination")) {
 _level.getServer().getCommands().performPrefixedCommand(_cmdSource, "give " + _player.getGameProfile().getName() + " confluence:abeemination");
}
}
}
 
 // 6. 鹿角怪 (Deerclops)
 // 生物群系：雪地 (Snowy / Tundra / Ice)
 if (_player != null && !_deerclopsExists) {
 // 因为有很多种雪地生物群系 (普通雪原、冰原、凛冬荒原等)，我们只检查关键词 "snow", "ice", "tundra"
 boolean isSnowyBiome = _currentBiome.contains("snow") || _currentBiome.contains("ice") || _currentBiome.contains("tundra");
 
 if (isSnowyBiome) {
 ItemStack _itemInHand = _player.getMainHandItem();
 // 检查物品描述 ID 是否包含 deer_thing
 if (_itemInHand != null && _itemInHand.getItem().getDescriptionId().contains("deer_thing")) {
 _level.getServer().getCommands().performPrefixedCommand(_cmdSource, "give " + _player.getGameProfile().getName() + " confluence:deer_thing");
}
}
}
 
}
 // --- 视觉交互部分 ---
 if (world instanceof Level _level) {
 if (!_level.isClientSide()) {
 // On the server the sound goes to nearby players; passing null as the player excludes no one.
 _level.playSound(null, BlockPos.containing(x, y, z),
 BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("ambient.basalt_deltas.additions")),
 SoundSource.NEUTRAL, 0, 0);
} else {
 // On the client the sound plays only locally. On both sides the volume and pitch are 0.
 _level.playLocalSound(x, y, z,
 BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("ambient.basalt_deltas.additions")),
 SoundSource.NEUTRAL, 0, 0, false);
}
}
}
}
