/*
 * Spawns a Wither boss three blocks above a given position on the server, unless one already
 * exists nearby. Two overloads feed the coordinate version: one reads the world and x, y, z from a
 * map, the other uses the position of the first player found in any loaded level.
 */
package net.mcreator.confluenceinfernum.procedures;

import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class WitheredSkullRightclickedProcedure {
	public static void execute() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) {
			return;
		}
		Iterable<ServerLevel> levels = server.getAllLevels();
		for (ServerLevel level : levels) {
			List<ServerPlayer> players = level.players();
			if (!players.isEmpty()) {
				// Only the first player of the first level holding players is used, and the loop
				// stops after that one call.
				ServerPlayer entity = players.get(0);
				execute(level, entity.getX(), entity.getY(), entity.getZ());
				break;
			}
		}
	}

	public static void execute(Map<String, Object> dependencies) {
		if (dependencies == null) {
			return;
		}
		// The map must hold a world and boxed doubles under these keys; a missing coordinate fails
		// when unboxed.
		execute((LevelAccessor) dependencies.get("world"), (double) dependencies.get("x"), (double) dependencies.get("y"), (double) dependencies.get("z"));
	}

	public static void execute(LevelAccessor world, double x, double y, double z) {
		if (world instanceof ServerLevel level) {
			// Only one Wither may exist in the surrounding area
			List<WitherBoss> existingWithers = level.getEntitiesOfClass(WitherBoss.class,
					new AABB(x - 128, y - 64, z - 128, x + 128, y + 64, z + 128));
			// The box spans 256 by 128 by 256 blocks centred on the point, so at y = 70 it checks
			// heights 6 to 134.
			if (!existingWithers.isEmpty()) {
				return;
			}
			WitherBoss wither = EntityType.WITHER.create(level);
			if (wither != null) {
				wither.setPos(x, y + 3, z);
				// 220 ticks is 11 seconds at 20 ticks per second.
				wither.setInvulnerableTicks(220);
				level.addFreshEntity(wither);
				// A null player excludes no one, so every nearby player hears the sound.
				level.playSound(null, x, y, z, SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 2, 1);
			}
		}
	}
}
