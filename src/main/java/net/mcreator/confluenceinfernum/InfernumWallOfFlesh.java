/*
 * Scripts a server-side boss fight against the terra_entity wall_of_flesh, run from each player's
 * tick while the Infernum game rule is on. Each tick first steers the fight's tagged projectiles
 * and pixies, then looks for the wall within 1000 blocks. If it is there, the tick drains the
 * wall's health, starts a cutscene at half and at quarter health, keeps the wall track looping,
 * and runs one timed attack at a time beside a separate mini-obstacle. All fight state lives in
 * persistent NBT: attack stages, timers and stored positions on the wall; music timers and fight
 * flags on the player. When the wall is no longer found, those player flags choose between a
 * defeat with rewards and a plain reset.
 */
package net.mcreator.confluenceinfernum;

import java.util.List;
import java.util.UUID;

import net.mcreator.confluenceinfernum.entity.BloodPrjEntity;
import net.mcreator.confluenceinfernum.entity.CursedPrjEntity;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModEntities;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModParticleTypes;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The annotation registers the static handler below with the event bus, so no instance exists and
 * every bit of state is kept in entity NBT instead of fields.
 */
@EventBusSubscriber
public class InfernumWallOfFlesh {

	/**
	 * Runs after each player's tick. Each player whose tick finds the wall runs this whole script
	 * against the same wall NBT, so the wall's timers advance once per such player per tick.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		// Only the server runs the fight; the cast to ServerLevel below relies on this check.
		if (player == null || player.level().isClientSide())
			return;

		// With the game rule off, nothing runs, not even projectile steering.
		if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get())
			return;

		ServerLevel world = (ServerLevel) player.level();

		// Непрерывная обработка всех снарядов босса
		processActiveWallProjectiles(player, world);

		// inflate(1000) grows the player's box by 1000 blocks in every direction. The loop keeps
		// the first wall it meets scanning from the end of the list, and no wall sends control to
		// the reset or defeat branch.
		List<Monster> mobs = world.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(1000));
		boolean isWallAlive = false;
		Monster wall = null;
		for (int i = mobs.size(); i-- > 0;) {
			Monster m = mobs.get(i);
			String id = BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString();
			if (id.equals("terra_entity:wall_of_flesh")) {
				isWallAlive = true;
				wall = m;
				break;
			}
		}

		if (isWallAlive && wall != null) {
			// The flag and the saved health let the else branch decide, on the first tick the wall
			// is gone, whether it was beaten. The health is saved before this tick's drain.
			player.getPersistentData().putBoolean("InfernumWallFightActive", true);
			player.getPersistentData().putFloat("LastKnownWallHP", wall.getHealth());

			// Fraction from 0 to 1 that every threshold below tests. For example, 300 of 1000
			// gives 0.3: past the half-health trigger but not yet the quarter one.
			float hp = wall.getHealth() / wall.getMaxHealth();

			if (hp > 0.1f) {
				// Пассивное истощение здоровья Стены: максимальное HP за 12000 тиков, пока оно выше 10%
				float hpDecrement = wall.getMaxHealth() / 12000f;
				// Worked example: with 24000 max health this takes 2 per tick, so from full the
				// wall reaches the 10% line after 10800 ticks (0.9 × 12000).
				wall.setHealth(wall.getHealth() - hpDecrement);
			} else {
				// At or below 10% health, each tick removes every monster in range whose id
				// contains eater. This includes an eater_of_worlds spawned by the quarter-health
				// cutscene.
				List<Monster> eaters = world.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(1000));
				for (Monster eater : eaters) {
					if (BuiltInRegistries.ENTITY_TYPE.getKey(eater.getType()).toString().contains("eater")) {
						eater.discard();
					}
				}
			}

			// ==========================================
			// ТРИГГЕРЫ ОРКЕСТРОВКИ ДВИЖКА ЦЕРЕМОНИЙ ФАЗ
			// ==========================================
			if (hp <= 0.25f && !wall.getPersistentData().getBoolean("WallPhase3Triggered")) {
				// Quarter-health trigger. It is tested before the half-health one, so a drop from
				// above 50% to 25% or less in a single tick sets both flags. Because
				// WallPhase3Triggered is then set, the cutscene spawns eater_of_worlds and the
				// half-health cutscene never plays on its own.
				wall.getPersistentData().putBoolean("WallPhaseTransitionActive", true);
				wall.getPersistentData().putBoolean("WallPhase3Triggered", true);
				wall.getPersistentData().putInt("TransitionCutsceneTimer", 150);
				// Removes any monster whose id contains brain, including the brain_of_cthulhu that
				// the half-health cutscene spawns.
				List<Monster> brains = world.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(1000));
				for (Monster brain : brains) {
					if (BuiltInRegistries.ENTITY_TYPE.getKey(brain.getType()).toString().contains("brain")) {
						brain.discard();
					}
				}
				// Stops the looping wall track for the cutscene. The end of the transition zeroes
				// WallMusicTimer so the track starts again.
				if (player instanceof ServerPlayer sp) {
					sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
							ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernal_wall"),
							SoundSource.RECORDS));
				}
			}

			if (hp <= 0.50f && !wall.getPersistentData().getBoolean("WallPhase2Triggered")) {
				wall.getPersistentData().putBoolean("WallPhaseTransitionActive", true);
				wall.getPersistentData().putBoolean("WallPhase2Triggered", true);
				wall.getPersistentData().putInt("TransitionCutsceneTimer", 150);
				if (player instanceof ServerPlayer sp) {
					sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
							ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernal_wall"),
							SoundSource.RECORDS));
				}
			}

			// While a cutscene runs, this early return skips music, mini-obstacles, attacks and
			// the death check below. Attack timers and cooldowns therefore stay frozen until the
			// cutscene ends.
			if (wall.getPersistentData().getBoolean("WallPhaseTransitionActive")) {
				processCinematicPhaseTransition(wall, player, world);
				return;
			}

			// ==========================================
			// АВТОМАТИЗИРОВАННЫЙ ЦИКЛ МУЗЫКИ НАПРЯМУЮ
			// ==========================================
			int triumphTimer = player.getPersistentData().getInt("InfernumTriumphMusicTimer");
			// After a first defeat, the triumph track stops vanilla music each tick and holds
			// WallMusicTimer at 100. The wall track therefore waits about 100 ticks after the
			// triumph timer runs out instead of playing over it.
			if (triumphTimer > 0) {
				player.getPersistentData().putInt("InfernumTriumphMusicTimer", triumphTimer - 1);
				player.getPersistentData().putInt("WallMusicTimer", 100);
				if (player instanceof ServerPlayer sp) {
					sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(null,
							SoundSource.MUSIC));
				}
			} else if (player instanceof ServerPlayer sp) {
				// The timer counts down every tick, but a new play is checked only every 20 player
				// ticks, so a restart can lag by up to 19 ticks.
				int musicTimer = player.getPersistentData().getInt("WallMusicTimer");
				if (musicTimer > 0) {
					player.getPersistentData().putInt("WallMusicTimer", musicTimer - 1);
				}
				if (player.tickCount % 20 == 0) {
					if (player.getPersistentData().getInt("WallMusicTimer") <= 0) {
						SoundEvent wallMusic = BuiltInRegistries.SOUND_EVENT
								.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernal_wall"));
						if (wallMusic != null) {
							// The sound packet goes only to this player, at their feet, at volume
							// 0.5.
							sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
									BuiltInRegistries.SOUND_EVENT.wrapAsHolder(wallMusic), SoundSource.RECORDS,
									player.getX(), player.getY(), player.getZ(), 0.5f, 1.0f, world.getRandom().nextLong()));
						}
						// Re-arms for 295 × 20 = 5900 ticks before the next play.
						player.getPersistentData().putInt("WallMusicTimer", 295 * 20);
					}
				}
			}

			// ==========================================
			// СИСТЕМА ПАРАЛЛЕЛЬНЫХ МИНИ-ОБСТАКЛОВ
			// ==========================================
			processParallelMiniObstacles(wall, player, world);

			// The cooldown keeps counting while an attack runs. A new attack needs the cooldown to
			// read 0 before this decrement, no active attack, and a wall older than 60 ticks.
			// Every attack is shorter than 320 calls (holy beam 183, worm 154, leech ring 161,
			// pixie wall 181, crimson burst 305), so attacks start about 320 ticks apart.
			int cd = wall.getPersistentData().getInt("WallAttackCooldown");
			if (cd > 0)
				wall.getPersistentData().putInt("WallAttackCooldown", cd - 1);

			boolean attackActive = wall.getPersistentData().getBoolean("WallAttackActive");
			if (cd == 0 && !attackActive && wall.tickCount > 60) {
				wall.getPersistentData().putBoolean("WallAttackActive", true);
				wall.getPersistentData().putInt("WallAttackCooldown", 320);

				// nextInt(5) + 1 gives 1 to 5, and the overrides narrow this. Under 10%: beam or
				// pixie wall. After the quarter trigger: beam or leech ring. After the half
				// trigger, a roll of 3 is replaced by beam or worm, which gives beam 3/10, worm
				// 3/10, leech 1/5 and pixie 1/5.
				int attackId = world.getRandom().nextInt(5) + 1;

				if (hp <= 0.10f) {
					attackId = world.getRandom().nextBoolean() ? 1 : 5;
				} else if (wall.getPersistentData().getBoolean("WallPhase3Triggered")) {
					attackId = world.getRandom().nextBoolean() ? 1 : 4;
				} else if (wall.getPersistentData().getBoolean("WallPhase2Triggered") && attackId == 3) {
					attackId = world.getRandom().nextBoolean() ? 1 : 2;
				}

				wall.getPersistentData().putInt("CurrentAttackMode", attackId);
				wall.getPersistentData().putInt("LastWallAttackID", attackId);

				// Each branch seeds the stage and timer that its handler counts down. The handler
				// clears WallAttackActive when its last stage ends.
				if (attackId == 1) {
					wall.getPersistentData().putInt("HolyBeamStage", 1);
					wall.getPersistentData().putInt("HolyBeamTimer", 60);
				}
				if (attackId == 2) {
					wall.getPersistentData().putInt("WormAttackStage", 1);
					wall.getPersistentData().putInt("WormAttackTimer", 20);
				}
				if (attackId == 3) {
					wall.getPersistentData().putInt("CrimsonBurstStage", 1);
					wall.getPersistentData().putInt("CrimsonBurstTimer", 60);
				}
				if (attackId == 4) {
					wall.getPersistentData().putInt("LeechRingTimer", 160);
					wall.getPersistentData().putBoolean("LeechSpawnDone", false);
				}
				if (attackId == 5) {
					wall.getPersistentData().putInt("PixieWallTimer", 180);
					wall.getPersistentData().putInt("PixieWaveStage", 1);
				}
			}

			// Dispatch also runs on the tick the attack is chosen, so each handler's first call
			// sees its starting timer, such as HolyBeamTimer 60.
			int currentMode = wall.getPersistentData().getInt("CurrentAttackMode");
			if (wall.getPersistentData().getBoolean("WallAttackActive")) {
				if (currentMode == 1)
					processHolyBeamFocusAttack(wall, player, world);
				if (currentMode == 2)
					processDevourerWormAttack(wall, player, world);
				if (currentMode == 3)
					processCrimsonBurstOrbyAttack(wall, player, world);
				if (currentMode == 4)
					processLeechRingHorovodAttack(wall, player, world);
				if (currentMode == 5)
					processPixieBulletHellWallAttack(wall, player, world);
			}

			// If this player dies or turns spectator, the fight ends: the tracked leeches and the
			// wall are discarded. InfernumWallFightActive is cleared first, so the next tick
			// without a wall does not count as a defeat.
			if (!player.isAlive() || player.isSpectator()) {
				player.getPersistentData().putInt("WallMusicTimer", 0);
				player.getPersistentData().putBoolean("InfernumWallFightActive", false);
				clearHorovodLeeches(wall, world);
				wall.discard();
			}
		} else {
			// With no wall, the triumph timer still counts down, and vanilla music is stopped
			// every tick for up to 4000 ticks after a first defeat.
			int triumphTimer = player.getPersistentData().getInt("InfernumTriumphMusicTimer");
			if (triumphTimer > 0) {
				player.getPersistentData().putInt("InfernumTriumphMusicTimer", triumphTimer - 1);
				if (player instanceof ServerPlayer sp) {
					sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(null,
							SoundSource.MUSIC));
				}
			}

			if (player.getPersistentData().getBoolean("InfernumWallFightActive")) {
				player.getPersistentData().putBoolean("InfernumWallFightActive", false);
				// Only a last saved health at or below 0 counts as a defeat.
				float lastHP = player.getPersistentData().getFloat("LastKnownWallHP");
				// A wall that vanished with health left (despawned, unloaded or discarded) resets
				// the music and ends the invulnerability of a cutscene it left unfinished.
				if (lastHP <= 0f) {
					processWallOfFleshDefeat(player, world);
				} else {
					player.getPersistentData().putInt("WallMusicTimer", 0);
					player.setInvulnerable(false);
				}
			}
		}
	}

	/**
	 * Discards up to eight leeches stored under LeechUUID_0 to LeechUUID_7 by the leech ring. The
	 * keys stay in the NBT until a later ring overwrites them. A leech that getEntity cannot find
	 * in this level is left alone.
	 */
	private static void clearHorovodLeeches(Monster wall, ServerLevel world) {
		for (int i = 8; i-- > 0;) {
			String uuid = wall.getPersistentData().getString("LeechUUID_" + i);
			if (!uuid.isEmpty()) {
				Entity target = world.getEntity(UUID.fromString(uuid));
				if (target != null)
					target.discard();
			}
		}
	}

	/**
	 * Runs beside the main attacks on its own 300-tick cooldown. It raises either a 12-column wall
	 * of cursed flame across the player's view for 300 ticks, or 100 ticks of crimson fog with
	 * darkness and a hotbar shuffle. Positions and timers are stored on the wall, so a burning
	 * wall keeps going while the next cooldown runs.
	 */
	private static void processParallelMiniObstacles(Monster wall, Player player, ServerLevel world) {
		int miniCooldown = wall.getPersistentData().getInt("MiniObstacleCooldown");
		if (miniCooldown > 0)
			wall.getPersistentData().putInt("MiniObstacleCooldown", miniCooldown - 1);

		float hp = wall.getHealth() / wall.getMaxHealth();

		// Columns sit at offsets -6 to +5 blocks along the stored perpendicular from the stored
		// centre. Each is eight particles tall, starting one block below the player's current
		// feet, so the wall follows the player up and down but not sideways.
		int cwTimer = wall.getPersistentData().getInt("CurseWallTimer");
		if (cwTimer > 0) {
			wall.getPersistentData().putInt("CurseWallTimer", cwTimer - 1);
			double sx = wall.getPersistentData().getDouble("MiniCWX");
			double sz = wall.getPersistentData().getDouble("MiniCWZ");
			double vx = wall.getPersistentData().getDouble("MiniPerpX");
			double vz = wall.getPersistentData().getDouble("MiniPerpZ");

			SimpleParticleType cfl = ConfluenceInfernumModParticleTypes.CURSED_FLAME.get();
			for (int i = 12; i-- > 0;) {
				double px = sx + vx * (i - 6) * 1.0;
				double pz = sz + vz * (i - 6) * 1.0;
				for (int y = 8; y-- > 0;)
					world.sendParticles(cfl, px, player.getY() - 1 + y, pz, 1, 0.1, 0.1, 0.1, 0);

				// A column hits when the player is within 1.5 on X and 1.4 on Z of it. Damage of
				// 30 applies only on player ticks divisible by 10.
				if (Math.abs(player.getX() - px) < 1.5 && Math.abs(player.getZ() - pz) < 1.4) {
					if (player.tickCount % 10 == 0)
						player.hurt(player.damageSources().magic(), 30f);
				}
			}
		}

		int fogTimer = wall.getPersistentData().getInt("CrimsonFogTimer");
		if (fogTimer > 0) {
			wall.getPersistentData().putInt("CrimsonFogTimer", fogTimer - 1);
			world.sendParticles(ParticleTypes.CRIMSON_SPORE, player.getX(), player.getY() + 1, player.getZ(), 8, 2, 1.5,
					2, 0.01);
		}

		// The cooldown was read before the decrement, so an obstacle is chosen on the tick it
		// reads 0. Under 10% health none is chosen, and the next check comes 200 ticks later.
		if (miniCooldown == 0 && wall.tickCount > 40) {
			wall.getPersistentData().putInt("MiniObstacleCooldown", 300);
			if (hp <= 0.10f) {
				wall.getPersistentData().putInt("MiniObstacleCooldown", 200);
				return;
			}

			// Coin flip between curse wall (1) and fog (2). After the half trigger, fog is turned
			// into the curse wall, so only the wall remains.
			int choice = world.getRandom().nextBoolean() ? 1 : 2;
			if (wall.getPersistentData().getBoolean("WallPhase2Triggered") && choice == 2)
				choice = 1;

			if (choice == 1) {
				wall.getPersistentData().putInt("CurseWallTimer", 15 * 20);
				Vec3 look = player.getLookAngle();
				// The centre lies 9 blocks out along the horizontal part of the unit look vector,
				// so looking up or down brings it closer. At 60 degrees of pitch it is 4.5 blocks
				// away.
				double sx = player.getX() + look.x * 9.0;
				double sz = player.getZ() + look.z * 9.0;
				wall.getPersistentData().putDouble("MiniCWX", sx);
				wall.getPersistentData().putDouble("MiniCWZ", sz);
				// (-z, 0, x) is the look direction turned 90 degrees in the horizontal plane,
				// which lays the flame wall across the player's path.
				Vec3 perp = new Vec3(-look.z, 0, look.x).normalize();
				wall.getPersistentData().putDouble("MiniPerpX", perp.x);
				wall.getPersistentData().putDouble("MiniPerpZ", perp.z);
				world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SHOOT,
						SoundSource.HOSTILE, 1.5f, 0.5f);
			}

			if (choice == 2) {
				// The fog lasts 100 ticks, but darkness is applied only once, for 20 ticks.
				wall.getPersistentData().putInt("CrimsonFogTimer", 5 * 20);
				MobEffect eff = BuiltInRegistries.MOB_EFFECT
						.get(ResourceLocation.fromNamespaceAndPath("minecraft", "darkness"));
				if (eff != null)
					player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(eff), 20, 0, false,
							false));
				world.playSound(null, player.getX(), player.getY(), player.getZ(),
						SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 2.0f, 0.5f);
				// Fisher–Yates shuffle of hotbar slots 0 to 8: i runs from 8 down to 1 and swaps
				// with a random j from 0 to i. Both stacks are copied before either write, so
				// neither swap partner is read after it has been overwritten.
				for (int i = 9; i-- > 1;) {
					int j = world.getRandom().nextInt(i + 1);
					ItemStack s1 = player.getInventory().getItem(i).copy();
					ItemStack s2 = player.getInventory().getItem(j).copy();
					player.getInventory().setItem(i, s2);
					player.getInventory().setItem(j, s1);
				}
			}
		}
	}

	/**
	 * Three stages of 61 calls each. Timers 60 to 41 charge a core set ahead of the player. Timers
	 * 40 to 1 fire a 64-block beam that turns slowly toward the player. The call that sees timer 0
	 * moves to the next stage or ends the attack.
	 */
	private static void processHolyBeamFocusAttack(Monster wall, Player player, ServerLevel world) {
		int stage = wall.getPersistentData().getInt("HolyBeamStage");
		int timer = wall.getPersistentData().getInt("HolyBeamTimer");

		if (timer > 0) {
			wall.getPersistentData().putInt("HolyBeamTimer", timer - 1);

			if (timer > 40) {
				// The core is placed on the second call (timer 59): 7 blocks ahead horizontally
				// and 2 above the player's feet.
				if (timer == 59) {
					world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP,
							SoundSource.HOSTILE, 2.0f, 1.3f);
					Vec3 look = player.getLookAngle();
					wall.getPersistentData().putDouble("BeamCoreX", player.getX() + look.x * 7.0);
					wall.getPersistentData().putDouble("BeamCoreY", player.getY() + 2.0);
					wall.getPersistentData().putDouble("BeamCoreZ", player.getZ() + look.z * 7.0);
				}
				double cx = wall.getPersistentData().getDouble("BeamCoreX");
				double cy = wall.getPersistentData().getDouble("BeamCoreY");
				double cz = wall.getPersistentData().getDouble("BeamCoreZ");
				// The charge sphere shrinks as the timer falls, from 19 × 0.18 = 3.42 blocks at
				// timer 59 to 0.18 at 41.
				double rad = (timer - 40) * 0.18;
				for (int j = 8; j-- > 0;) {
					double theta = world.getRandom().nextDouble() * Math.PI * 2.0;
					// theta is longitude and phi latitude in -π/2 to π/2, so each particle lands
					// on a sphere of radius rad around the core.
					double phi = world.getRandom().nextDouble() * Math.PI - Math.PI / 2.0;
					world.sendParticles(ParticleTypes.WITCH, cx + rad * Math.cos(phi) * Math.sin(theta),
							cy + rad * Math.sin(phi), cz + rad * Math.cos(phi) * Math.cos(theta), 1, 0, 0, 0, 0);
				}
			} else {
				double cx = wall.getPersistentData().getDouble("BeamCoreX");
				double cy = wall.getPersistentData().getDouble("BeamCoreY");
				double cz = wall.getPersistentData().getDouble("BeamCoreZ");
				world.sendParticles(ParticleTypes.FIREWORK, cx, cy, cz, 3, 0.1, 0.1, 0.1, 0.01);
				if (timer % 3 == 0)
					world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SHOOT,
							SoundSource.HOSTILE, 0.8f, 1.5f);

				// When firing starts, the beam points straight at the player's chest (0.8 above
				// the feet). After that, each tick it moves 5% of the way toward the player's
				// current position, so a moving player is chased with lag.
				if (timer == 40) {
					Vec3 lockDir = new Vec3(player.getX() - cx, (player.getY() + 0.8) - cy, player.getZ() - cz).normalize();
					wall.getPersistentData().putDouble("CurLVecX", lockDir.x);
					wall.getPersistentData().putDouble("CurLVecY", lockDir.y);
					wall.getPersistentData().putDouble("CurLVecZ", lockDir.z);
				}

				double lx = wall.getPersistentData().getDouble("CurLVecX");
				double ly = wall.getPersistentData().getDouble("CurLVecY");
				double lz = wall.getPersistentData().getDouble("CurLVecZ");
				Vec3 targetDir = new Vec3(player.getX() - cx, (player.getY() + 0.8) - cy, player.getZ() - cz).normalize();
				// Example: a lock of (1, 0, 0) and a target of (0, 0, 1) give (0.95, 0, 0.05)
				// after one step, which is normalised before use.
				double w = 0.05;
				lx += (targetDir.x - lx) * w;
				ly += (targetDir.y - ly) * w;
				lz += (targetDir.z - lz) * w;
				wall.getPersistentData().putDouble("CurLVecX", lx);
				wall.getPersistentData().putDouble("CurLVecY", ly);
				wall.getPersistentData().putDouble("CurLVecZ", lz);

				Vec3 fVec = new Vec3(lx, ly, lz).normalize();
				// One sample per block from the core out to 63 blocks. Particles are sent to every
				// player with the force flag so the beam shows from far away. Damage of 40 applies
				// only when a sample is inside the player's box grown by 0.5, on timers 40, 30, 20
				// and 10.
				for (int d = 64; d-- > 0;) {
					double bX = cx + fVec.x * d;
					double bY = cy + fVec.y * d;
					double bZ = cz + fVec.z * d;
					List<?> levelPlayers = world.players();
					for (int i = levelPlayers.size(); i-- > 0;) {
						if (levelPlayers.get(i) instanceof ServerPlayer s) {
							world.sendParticles(s, ParticleTypes.FIREWORK, true, bX, bY, bZ, 1, 0, 0, 0, 0);
						}
					}
					if (player.getBoundingBox().inflate(0.5).contains(bX, bY, bZ) && timer % 10 == 0)
						player.hurt(player.damageSources().magic(), 40f);
				}
			}
		} else {
			// Stages 1 to 3, so three beams per attack.
			if (stage < 3) {
				wall.getPersistentData().putInt("HolyBeamStage", stage + 1);
				wall.getPersistentData().putInt("HolyBeamTimer", 60);
			} else {
				wall.getPersistentData().putBoolean("WallAttackActive", false);
			}
		}
	}

	/**
	 * Ten cursed shots from random points 12 blocks around the player. Each stage's window is one
	 * call shorter than the last: stage 1 takes 19 calls and stage s from 2 to 10 takes 21 - s,
	 * for 154 calls in all.
	 */
	private static void processDevourerWormAttack(Monster wall, Player player, ServerLevel world) {
		int stage = wall.getPersistentData().getInt("WormAttackStage");
		int timer = wall.getPersistentData().getInt("WormAttackTimer");
		if (timer > 0) {
			timer--;
			wall.getPersistentData().putInt("WormAttackTimer", timer);
			// Stage 1 worked through: totalInterval is 20 and particleTicks 10. The spawn point is
			// picked when the timer reaches 18, the guide line shows while it is above 10, and the
			// shot fires at 9.
			int totalInterval = 21 - stage;
			int particleTicks = totalInterval / 2;
			if (timer == totalInterval - 2) {
				world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SHOOT,
						SoundSource.HOSTILE, 1.2f, 0.6f);
				double radius = 12.0;
				double theta = world.getRandom().nextDouble() * Math.PI * 2.0;
				double phi = world.getRandom().nextDouble() * Math.PI - Math.PI / 2.0;
				// The point lies on a sphere of radius 12 centred 1.5 above the player's feet. The
				// shot is aimed later at 0.8 above the feet.
				wall.getPersistentData().putDouble("WormX", player.getX() + radius * Math.cos(phi) * Math.sin(theta));
				wall.getPersistentData().putDouble("WormY", player.getY() + 1.5 + radius * Math.sin(phi));
				wall.getPersistentData().putDouble("WormZ", player.getZ() + radius * Math.cos(phi) * Math.cos(theta));
			}
			if (timer > particleTicks) {
				double sx = wall.getPersistentData().getDouble("WormX");
				double sy = wall.getPersistentData().getDouble("WormY");
				double sz = wall.getPersistentData().getDouble("WormZ");
				double dx = player.getX() - sx;
				double dy = (player.getY() + 0.8) - sy;
				double dz = player.getZ() - sz;
				// Fifteen guide particles run from the spawn point toward the player's chest and
				// stop one step short. The line is rebuilt each tick, so it tracks the player.
				for (int i = 15; i-- > 0;) {
					world.sendParticles(ParticleTypes.HAPPY_VILLAGER, sx + dx * (i / 15.0), sy + dy * (i / 15.0),
							sz + dz * (i / 15.0), 1, 0, 0, 0, 0);
				}
			} else if (timer == particleTicks - 1) {
				world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SHOOT,
						SoundSource.HOSTILE, 1.5f, 1.2f);
				double sx = wall.getPersistentData().getDouble("WormX");
				double sy = wall.getPersistentData().getDouble("WormY");
				double sz = wall.getPersistentData().getDouble("WormZ");
				double dx = player.getX() - sx;
				double dy = (player.getY() + 0.8) - sy;
				double dz = player.getZ() - sz;
				EntityType<CursedPrjEntity> prj = ConfluenceInfernumModEntities.CURSED_PRJ.get();
				if (prj != null) {
					var customPrj = prj.create(world);
					if (customPrj != null) {
						customPrj.setPos(sx, sy, sz);
						customPrj.setOwner(wall);
						customPrj.getPersistentData().putBoolean("isInfernumWormBeam", true);
						customPrj.setNoGravity(true);
						// Speed 2.4 with no spread. processActiveWallProjectiles adds the trail
						// and deals 20 damage when the shot comes within 1.2 of the player's box.
						customPrj.shoot(dx, dy, dz, 2.4f, 0.0f);
						world.addFreshEntity(customPrj);
					}
				}
			}
		}
		// This check sits outside the timer branch, so it also runs when the timer was 0 on entry.
		// The next window is 21 - stage using the old stage number; for example, the end of stage
		// 1 sets 20 for stage 2.
		if (timer <= 1) {
			if (stage < 10) {
				wall.getPersistentData().putInt("WormAttackStage", stage + 1);
				wall.getPersistentData().putInt("WormAttackTimer", 21 - stage);
			} else {
				wall.getPersistentData().putBoolean("WallAttackActive", false);
			}
		}
	}

	/**
	 * Five stages of 61 calls. In each, four blood orbs appear on a ring 5 to 9 blocks from the
	 * player at timers 60, 50, 40 and 30, and a rain sound plays at 19. OrbyHoldTimer 20 makes
	 * processActiveWallProjectiles hold each orb still for 20 ticks before launching it, for 20
	 * orbs per attack.
	 */
	private static void processCrimsonBurstOrbyAttack(Monster wall, Player player, ServerLevel world) {
		int stage = wall.getPersistentData().getInt("CrimsonBurstStage");
		int timer = wall.getPersistentData().getInt("CrimsonBurstTimer");
		if (timer > 0) {
			wall.getPersistentData().putInt("CrimsonBurstTimer", timer - 1);
			if (timer > 20) {
				int cTick = timer - 20;
				if (cTick == 40 || cTick == 30 || cTick == 20 || cTick == 10) {
					double rad = 5.0 + world.getRandom().nextDouble() * 4.0;
					double ang = world.getRandom().nextDouble() * 360.0;
					double ang_rad = Math.toRadians(ang);
					double sx = player.getX() + Math.sin(ang_rad) * rad;
					// The height is 0.5 above the feet plus a random -2 to +2.
					double sy = player.getY() + 0.5 + (world.getRandom().nextDouble() * 4.0 - 2.0);
					double sz = player.getZ() + Math.cos(ang_rad) * rad;
					SoundEvent sw = BuiltInRegistries.SOUND_EVENT
							.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blood_shoot"));
					if (sw == null)
						sw = SoundEvents.WITHER_HURT;
					world.playSound(null, player.getX(), player.getY(), player.getZ(), sw, SoundSource.HOSTILE, 1.8f, 1.2f);
					world.sendParticles(ConfluenceInfernumModParticleTypes.BLOOD.get(), sx, sy, sz, 15, 0.3, 0.3, 0.3,
							0.05);
					EntityType<BloodPrjEntity> t = ConfluenceInfernumModEntities.BLOOD_PRJ.get();
					if (t != null) {
						var prj = t.create(world);
						if (prj != null) {
							prj.setPos(sx, sy, sz);
							prj.setOwner(wall);
							prj.getPersistentData().putBoolean("isBloodPrj", true);
							prj.getPersistentData().putBoolean("isInfernumCrimsonOrby", true);
							prj.getPersistentData().putInt("OrbyHoldTimer", 20);
							prj.setNoGravity(true);
							world.addFreshEntity(prj);
						}
					}
				}
			} else if (timer == 19) {
				SoundEvent br = BuiltInRegistries.SOUND_EVENT
						.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blood_rain"));
				if (br != null)
					world.playSound(null, player.getX(), player.getY(), player.getZ(), br, SoundSource.HOSTILE, 3.5f, 0.8f);
			}
		} else {
			if (stage < 5) {
				wall.getPersistentData().putInt("CrimsonBurstStage", stage + 1);
				wall.getPersistentData().putInt("CrimsonBurstTimer", 60);
			} else {
				wall.getPersistentData().putBoolean("WallAttackActive", false);
			}
		}
	}

	/**
	 * Eight invulnerable leeches with no AI circle the player at 11 blocks for 160 calls, all
	 * firing blood orbs every 40. The timer is decremented before the check, so the call that
	 * reads 0 discards the leeches and ends the attack.
	 */
	private static void processLeechRingHorovodAttack(Monster wall, Player player, ServerLevel world) {
		int timer = wall.getPersistentData().getInt("LeechRingTimer");
		wall.getPersistentData().putInt("LeechRingTimer", timer - 1);
		if (timer > 0) {
			// LeechSpawnDone, reset to false when the attack starts, limits spawning to the first
			// call. Each UUID is stored so later calls and clearHorovodLeeches can find the leech.
			if (!wall.getPersistentData().getBoolean("LeechSpawnDone")) {
				wall.getPersistentData().putBoolean("LeechSpawnDone", true);
				SoundEvent se = BuiltInRegistries.SOUND_EVENT
						.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "leech_spawn"));
				if (se == null)
					se = SoundEvents.WITHER_SPAWN;
				world.playSound(null, player.getX(), player.getY(), player.getZ(), se, SoundSource.HOSTILE, 3.0f, 0.8f);
				EntityType<?> leechT = BuiltInRegistries.ENTITY_TYPE
						.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "leech"));
				if (leechT != null) {
					for (int i = 8; i-- > 0;) {
						var e = leechT.create(world);
						if (e instanceof Monster leech) {
							leech.setPos(player.getX(), player.getY() + 2.0, player.getZ());
							leech.setNoAi(true);
							leech.setInvulnerable(true);
							world.addFreshEntity(leech);
							wall.getPersistentData().putString("LeechUUID_" + i, leech.getUUID().toString());
						}
					}
				}
			}
			// The angle is i × 45 plus 4 degrees per player tick, so the ring turns once every 90
			// ticks. The height bobs ±1.8 around 1.5 above the feet, with each leech 35 degrees
			// out of phase.
			double currentRotation = player.tickCount * 4.0;
			for (int i = 8; i-- > 0;) {
				String uuidStr = wall.getPersistentData().getString("LeechUUID_" + i);
				if (uuidStr.isEmpty())
					continue;
				Entity en = world.getEntity(UUID.fromString(uuidStr));
				if (en instanceof Monster leech && leech.isAlive()) {
					double ang = (i * 45.0) + currentRotation;
					double ang_rad = Math.toRadians(ang);
					double cx = player.getX() + Math.sin(ang_rad) * 11.0;
					double cz = player.getZ() + Math.cos(ang_rad) * 11.0;
					leech.setPos(cx,
							player.getY() + 1.5 + Math.sin(Math.toRadians(player.tickCount * 5.0 + i * 35)) * 1.8, cz);
					// Zeroing motion and setting the position every tick keeps each leech on the
					// ring whatever physics would do.
					leech.setDeltaMovement(Vec3.ZERO);
					float rotationY = (float) ang;
					leech.setYRot(rotationY);
					leech.setYHeadRot(rotationY);
					// Fires on timers 160, 120, 80 and 40, one orb per living leech: up to 32 per
					// attack.
					if (timer % 40 == 0) {
						SoundEvent sw = BuiltInRegistries.SOUND_EVENT
								.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blood_shoot"));
						if (sw == null)
							sw = SoundEvents.WITHER_HURT;
						world.playSound(null, player.getX(), player.getY(), player.getZ(), sw, SoundSource.HOSTILE, 1.2f,
								1.3f);
						EntityType<BloodPrjEntity> t = ConfluenceInfernumModEntities.BLOOD_PRJ.get();
						if (t != null) {
							var prj = t.create(world);
							if (prj != null) {
								prj.setPos(leech.getX(), leech.getY(), leech.getZ());
								prj.setOwner(wall);
								prj.getPersistentData().putBoolean("isBloodPrj", true);
								prj.getPersistentData().putBoolean("isInfernumCrimsonOrby", true);
								prj.getPersistentData().putInt("OrbyHoldTimer", 20);
								prj.setNoGravity(true);
								world.addFreshEntity(prj);
							}
						}
					}
				}
			}
		} else {
			clearHorovodLeeches(wall, world);
			wall.getPersistentData().putBoolean("WallAttackActive", false);
		}
	}

	/**
	 * Four pixie walls sweep across the player, one from each side, at timers 179, 139, 99 and 59,
	 * each with gaps to slip through. The wall is held still on every call, and hurtMarked makes
	 * the zeroed motion reach clients.
	 */
	private static void processPixieBulletHellWallAttack(Monster wall, Player player, ServerLevel world) {
		int stage = wall.getPersistentData().getInt("PixieWaveStage");
		int timer = wall.getPersistentData().getInt("PixieWallTimer");
		// Decremented before the check, so the first call sees 180 and the call that reads 0 ends
		// the attack.
		wall.getPersistentData().putInt("PixieWallTimer", timer - 1);
		wall.setDeltaMovement(Vec3.ZERO);
		wall.hurtMarked = true;

		if (timer > 0) {
			if (timer == 179 || timer == 139 || timer == 99 || timer == 59) {
				world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
						SoundSource.HOSTILE, 3.5f, 1.2f);
				// Three random holes among 24 slots, two of them two pixies wide. Holes can
				// overlap, and h + 1 = 24 lies outside the row, so each wave has 19 to 23 pixies.
				int h1 = world.getRandom().nextInt(24);
				int h2 = world.getRandom().nextInt(24);
				int h3 = world.getRandom().nextInt(24);
				EntityType<?> pt = BuiltInRegistries.ENTITY_TYPE
						.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "pixie"));
				if (pt != null) {
					for (int i = 24; i-- > 0;) {
						if (i == h1 || i == h2 || i == h3 || i == h1 + 1 || i == h2 + 1)
							continue;
						// Row offsets (i - 12) × 2.2 run from -26.4 to +24.2 blocks. The stage
						// picks a side 25 blocks out: 1 from +Z, 2 from -Z, 3 from +X, 4 from -X.
						// The stage is also stored on each pixie as its travel direction.
						double off = (i - 12) * 2.2;
						double spawnX = player.getX();
						double spawnY = player.getY() + 1.0;
						double spawnZ = player.getZ();
						float spawnRotationY = 0f;
						if (stage == 1) {
							spawnZ = player.getZ() + 25.0;
							spawnX = player.getX() + off;
							spawnRotationY = 180f;
						}
						if (stage == 2) {
							spawnZ = player.getZ() - 25.0;
							spawnX = player.getX() + off;
							spawnRotationY = 0f;
						}
						if (stage == 3) {
							spawnX = player.getX() + 25.0;
							spawnZ = player.getZ() + off;
							spawnRotationY = 90f;
						}
						if (stage == 4) {
							spawnX = player.getX() - 25.0;
							spawnZ = player.getZ() + off;
							spawnRotationY = 270f;
						}
						var pixieEntity = pt.create(world);
						if (pixieEntity instanceof Monster pixie) {
							pixie.setPos(spawnX, spawnY, spawnZ);
							pixie.setNoAi(true);
							pixie.setInvulnerable(true);
							pixie.getPersistentData().putBoolean("isInfernumPixieWall", true);
							pixie.getPersistentData().putInt("PixieDirMode", stage);
							pixie.setYRot(spawnRotationY);
							pixie.setYHeadRot(spawnRotationY);
							world.addFreshEntity(pixie);
						}
					}
					wall.getPersistentData().putInt("PixieWaveStage", stage + 1);
				}
			}

			// Every tagged pixie within 1000 blocks moves 0.55 blocks per tick, held half a block
			// above the player's feet, so a first wave that flies about 97 blocks is still found
			// when the attack discards it. From 25 blocks out a wave reaches the player in about
			// 45 ticks, and each tick of overlap deals 60.
			List<Monster> pxs = world.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(1000));
			for (Monster p : pxs) {
				if (p.getPersistentData().getBoolean("isInfernumPixieWall") && p.isAlive()) {
					int dirMode = p.getPersistentData().getInt("PixieDirMode");
					double speed = 0.55;
					if (dirMode == 1) p.setPos(p.getX(), player.getY() + 0.5, p.getZ() - speed);
					if (dirMode == 2) p.setPos(p.getX(), player.getY() + 0.5, p.getZ() + speed);
					if (dirMode == 3) p.setPos(p.getX() - speed, player.getY() + 0.5, p.getZ());
					if (dirMode == 4) p.setPos(p.getX() + speed, player.getY() + 0.5, p.getZ());

					world.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 0.3, p.getZ(), 1, 0, 0, 0, 0);

					if (p.getBoundingBox().intersects(player.getBoundingBox())) {
						player.hurt(player.damageSources().magic(), 60f);
					}

					// On timers 2 and 1, every tagged pixie in range is discarded, so no wave
					// outlives the attack.
					if (timer <= 2) {
						p.discard();
					}
				}
			}
		} else {
			wall.getPersistentData().putBoolean("WallAttackActive", false);
		}

		// On every call of this attack, including the final one, three other record tracks are
		// stopped for this player.
		if (player instanceof ServerPlayer sp) {
			sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
					ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blazing_brain"),
					SoundSource.RECORDS));
			sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
					ResourceLocation.fromNamespaceAndPath("confluence_infernum", "devourer_of_universes"),
					SoundSource.RECORDS));
			sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
					ResourceLocation.fromNamespaceAndPath("confluence", "boss1"), SoundSource.RECORDS));
		}
	}

	/**
	 * Moves and checks the fight's NBT-tagged orbs, worm shots and pixies among every entity
	 * within 1000 blocks of the player, whether or not the wall is alive. The wall lookup is used
	 * only to remove ram pixies during a cutscene.
	 */
	private static void processActiveWallProjectiles(Player player, ServerLevel world) {
		List<?> rawEntities = world.getEntities((Entity) null, player.getBoundingBox().inflate(1000));
		Monster wall = null;
		List<Monster> allBosses = world.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(1000));
		for (Monster s : allBosses) {
			if (BuiltInRegistries.ENTITY_TYPE.getKey(s.getType()).toString().equals("terra_entity:wall_of_flesh")) {
				wall = s;
				break;
			}
		}

		for (int i = rawEntities.size(); i-- > 0;) {
			Object obj = rawEntities.get(i);
			if (obj instanceof Entity m) {

				// An orb with hold above 0 stays frozen and counts down. At 0 it is set to -1,
				// given gravity and shot once at the player's chest at speed 1.8. From then on,
				// coming within 0.2 of the player's box deals 30 and removes it. A frozen orb
				// deals no damage.
				if (m.getPersistentData().getBoolean("isInfernumCrimsonOrby") && m instanceof Projectile prj) {
					int hold = prj.getPersistentData().getInt("OrbyHoldTimer");
					if (hold > 0) {
						prj.getPersistentData().putInt("OrbyHoldTimer", hold - 1);
						prj.setDeltaMovement(Vec3.ZERO);
					} else {
						if (hold == 0) {
							prj.getPersistentData().putInt("OrbyHoldTimer", -1);
							prj.setNoGravity(false);
							Vec3 l = new Vec3(player.getX() - prj.getX(), (player.getY() + 0.8) - prj.getY(),
									player.getZ() - prj.getZ()).normalize();
							prj.shoot(l.x, l.y, l.z, 1.8f, 0.0f);
						}
						if (prj.getBoundingBox().inflate(0.2).intersects(player.getBoundingBox())) {
							player.hurt(player.damageSources().magic(), 30f);
							prj.discard();
							// Skips the later tag checks for an entity that was just removed.
							continue;
						}
					}
					world.sendParticles(ConfluenceInfernumModParticleTypes.BLOOD.get(), prj.getX(), prj.getY() + 0.2,
							prj.getZ(), 1, 0, 0, 0, 0);
				}

				if (m.getPersistentData().getBoolean("isInfernumWormBeam") && m instanceof Projectile prj) {
					SimpleParticleType cfl = ConfluenceInfernumModParticleTypes.CURSED_FLAME.get();
					world.sendParticles(cfl, prj.getX(), prj.getY() + 0.2, prj.getZ(), 2, 0.1, 0.1, 0.1, 0.01);
					if (prj.getBoundingBox().inflate(1.2).intersects(player.getBoundingBox())) {
						player.hurt(player.damageSources().magic(), 20f);
						prj.discard();
						continue;
					}
				}

				// Tagged pixies give no experience; the check runs when deathTime is 1.
				if (m.getPersistentData().getBoolean("isInfernumNoDropPixie") && m instanceof Monster pixie) {
					if (pixie.deathTime == 1)
						pixie.skipDropExperience();
				}

				// While RamTimer is above 0 the pixie holds still. At 78 it jumps to a random
				// point 7 blocks around the player. From 20 down it re-aims each tick, storing a
				// velocity of 1.45 blocks per tick and drawing a 15-point guide line. At 1 the
				// timer is reset to 80 with a chime. The else branch moves it by the stored vector
				// and deals 24 on contact.
				if (m.getPersistentData().getBoolean("isInfernumMiniRamPixie") && m instanceof Monster pix) {
					if (wall != null && wall.getPersistentData().getBoolean("WallPhaseTransitionActive")) {
						pix.discard();
						continue;
					}
					int ramTimer = pix.getPersistentData().getInt("RamTimer");
					if (ramTimer > 0) {
						ramTimer--;
						pix.getPersistentData().putInt("RamTimer", ramTimer);
						pix.setDeltaMovement(Vec3.ZERO);
						if (ramTimer == 78) {
							double rad = 7.0;
							double ang = world.getRandom().nextDouble() * 360.0;
							double ang_rad = Math.toRadians(ang);
							pix.setPos(player.getX() + Math.sin(ang_rad) * rad,
									player.getY() + 0.5 + (world.getRandom().nextDouble() * 1.5 - 0.75),
									player.getZ() + Math.cos(ang_rad) * rad);
						}
						if (ramTimer <= 20) {
							double tx = player.getX() - pix.getX();
							double ty = (player.getY() + 0.5) - pix.getY();
							double tz = player.getZ() - pix.getZ();
							double dl = Math.sqrt(tx * tx + ty * ty + tz * tz);
							// A zero distance would divide by zero; using 1 gives a zero vector
							// instead.
							if (dl == 0)
								dl = 1;
							pix.getPersistentData().putDouble("PixRamX", (tx / dl) * 1.45);
							pix.getPersistentData().putDouble("PixRamY", (ty / dl) * 1.45);
							pix.getPersistentData().putDouble("PixRamZ", (tz / dl) * 1.45);
							float targetYaw = (float) Math.toDegrees(Math.atan2(tx, tz)) - 90.0f;
							pix.setYRot(targetYaw);
							pix.setYHeadRot(targetYaw);
							for (int b = 15; b-- > 0;) {
								world.sendParticles(ParticleTypes.END_ROD, pix.getX() + tx * (b / 15.0),
										pix.getY() + ty * (b / 15.0), pix.getZ() + tz * (b / 15.0), 1, 0, 0, 0, 0);
							}
						}
						if (ramTimer == 1) {
							pix.getPersistentData().putInt("RamTimer", 4 * 20);
							world.playSound(null, pix.getX(), pix.getY(), pix.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
									SoundSource.HOSTILE, 1.8f, 1.4f);
						}
					} else {
						double rx = pix.getPersistentData().getDouble("PixRamX");
						double ry = pix.getPersistentData().getDouble("PixRamY");
						double rz = pix.getPersistentData().getDouble("PixRamZ");
						pix.setPos(pix.getX() + rx, pix.getY() + ry, pix.getZ() + rz);
						if (pix.getBoundingBox().inflate(0.3).intersects(player.getBoundingBox()))
							player.hurt(player.damageSources().magic(), 24f);
					}
				}
			}
		}
	}

	/**
	 * A 150-tick cutscene at each health trigger, and the wall is frozen on every call. While the
	 * timer is positive, the player is invulnerable, their camera is turned toward the wall,
	 * darkness is renewed, and scripted events fire at fixed timer values. The call that reads 0
	 * or less hands control back to the attack loop.
	 */
	private static void processCinematicPhaseTransition(Monster wall, Player player, ServerLevel world) {
		int tTimer = wall.getPersistentData().getInt("TransitionCutsceneTimer");
		wall.getPersistentData().putInt("TransitionCutsceneTimer", tTimer - 1);
		wall.setDeltaMovement(Vec3.ZERO);
		wall.hurtMarked = true;
		if (tTimer > 0) {
			player.setInvulnerable(true);
			if (player instanceof ServerPlayer sp) {
				double lX = wall.getX() - player.getX();
				double lY = (wall.getY() + 2.0) - (player.getY() + player.getEyeHeight());
				double lZ = wall.getZ() - player.getZ();
				// Converts the offset to yaw and pitch. A wall straight along +Z gives atan2(1, 0)
				// = 90 degrees minus 90, so yaw 0. The teleport keeps the position and only forces
				// the view.
				float yaw = (float) Math.toDegrees(Math.atan2(lZ, lX)) - 90.0f;
				float pitch = (float) -Math.toDegrees(Math.atan2(lY, Math.sqrt(lX * lX + lZ * lZ)));
				sp.connection.teleport(player.getX(), player.getY(), player.getZ(), yaw, pitch);
				MobEffect eff = BuiltInRegistries.MOB_EFFECT
						.get(ResourceLocation.fromNamespaceAndPath("minecraft", "darkness"));
				if (eff != null)
					player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(eff), 15, 0, false,
							false));
			}

			// On the third call, every entity in range whose id contains one of these words is
			// cleared, except this player and the wall. Attack shots, pixies and leeches therefore
			// do not act during the cutscene.
			if (tTimer == 148){
				List<?> entities = world.getEntities((Entity) null, player.getBoundingBox().inflate(1000));
				for (Object obj : entities) {
					if (obj instanceof Entity ent) {
						if (ent != player && ent != wall) {
							String id = BuiltInRegistries.ENTITY_TYPE.getKey(ent.getType()).toString();
							if (id.contains("pixie") || id.contains("leech") || id.contains("blood") ||
									id.contains("fireball") || id.contains("projectile")) {
								ent.discard();
							}
						}
					}
				}
			}
			if (tTimer == 130) {
				SoundEvent r = BuiltInRegistries.SOUND_EVENT
						.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wall_roar"));
				world.playSound(null, player.getX(), player.getY(), player.getZ(), r != null ? r : SoundEvents.WITHER_HURT,
						SoundSource.HOSTILE, 5.0f, 0.6f);
			}
			// From 130 down to 81, the player is nudged up to 0.05 blocks in X and Z each tick as
			// a shake.
			if (tTimer <= 130 && tTimer > 80)
				player.setPos(player.getX() + (world.getRandom().nextDouble() * 0.1 - 0.05), player.getY(),
						player.getZ() + (world.getRandom().nextDouble() * 0.1 - 0.05));

			if (tTimer == 80) {
				SoundEvent f = BuiltInRegistries.SOUND_EVENT
						.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bullet_hell_final"));
				world.playSound(null, player.getX(), player.getY(), player.getZ(), f != null ? f : SoundEvents.WITHER_SPAWN,
						SoundSource.HOSTILE, 4.5f, 1.0f);
				Vec3 eye = player.getLookAngle();
				// The singularity sits 8 blocks along the full look vector from eye height and
				// stays fixed for the rest of the cutscene.
				wall.getPersistentData().putDouble("SingularityX", player.getX() + eye.x * 8.0);
				wall.getPersistentData().putDouble("SingularityY",
						player.getY() + player.getEyeHeight() + eye.y * 8.0);
				wall.getPersistentData().putDouble("SingularityZ", player.getZ() + eye.z * 8.0);
			}
			double cx = wall.getPersistentData().getDouble("SingularityX");
			double cy = wall.getPersistentData().getDouble("SingularityY");
			double cz = wall.getPersistentData().getDouble("SingularityZ");
			if (tTimer <= 80 && tTimer > 10) {
				// The particle cloud shrinks from 8.4 blocks wide at timer 80 to 0.12 at 11. It
				// uses cursed flame for the quarter trigger and blood for the half.
				double size = (tTimer - 10) * 0.12;
				SimpleParticleType pt = wall.getPersistentData().getBoolean("WallPhase3Triggered")
						? ConfluenceInfernumModParticleTypes.CURSED_FLAME.get()
						: ConfluenceInfernumModParticleTypes.BLOOD.get();
				world.sendParticles(pt, cx + (world.getRandom().nextDouble() * size - size / 2.0),
						cy + (world.getRandom().nextDouble() * size - size / 2.0),
						cz + (world.getRandom().nextDouble() * size - size / 2.0), 8, 0, 0, 0, 0);
			}
			if (tTimer == 10) {
				world.sendParticles(ParticleTypes.FIREWORK, cx, cy, cz, 45, 0.5, 0.5, 0.5, 0.15);
				world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GENERIC_EXPLODE.value(),
						SoundSource.HOSTILE, 4.0f, 0.8f);
				// Spawns a second boss at the singularity: eater_of_worlds after the quarter
				// trigger, brain_of_cthulhu after the half. It is invulnerable and tagged. The
				// health checks remove it later by id: brains at the quarter trigger, eaters below
				// 10%.
				String targetBossPath = wall.getPersistentData().getBoolean("WallPhase3Triggered") ? "eater_of_worlds"
						: "brain_of_cthulhu";
				EntityType<?> bt = BuiltInRegistries.ENTITY_TYPE
						.get(ResourceLocation.fromNamespaceAndPath("terra_entity", targetBossPath));
				if (bt != null) {
					var bossEntity = bt.create(world);
					if (bossEntity instanceof Monster newBoss) {
						newBoss.setPos(cx, cy, cz);
						newBoss.setNoAi(false);
						newBoss.setInvulnerable(true);
						newBoss.getPersistentData().putBoolean("isInfernumCinematicBrain", true);
						world.addFreshEntity(newBoss);
					}
				}
			}
		} else {
			// Every player in the fight was kept invulnerable, not only the one whose tick ends it.
			for (Player p : world.getEntitiesOfClass(Player.class, wall.getBoundingBox().inflate(1000)))
				p.setInvulnerable(false);
			wall.getPersistentData().putBoolean("WallPhaseTransitionActive", false);
			// Attacks may start again 50 ticks later. An attack that was active when the cutscene
			// began continues from its stored timers.
			wall.getPersistentData().putInt("WallAttackCooldown", 50);
			SoundEvent r = BuiltInRegistries.SOUND_EVENT
					.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wall_roar"));
			world.playSound(null, player.getX(), player.getY(), player.getZ(), r != null ? r : SoundEvents.WITHER_DEATH,
					SoundSource.HOSTILE, 4.0f, 0.5f);
			player.getPersistentData().putInt("WallMusicTimer", 0); // Мгновенный переход на боевую музыку
		}
	}

	/**
	 * Runs on the first tick a player with the fight flag set no longer finds the wall, when its
	 * last saved health was 0 or below. It ends the wall track and rewards the player. Only on
	 * that player's first defeat does it start the 4000-tick triumph track and send the message.
	 */
	private static void processWallOfFleshDefeat(Player player, ServerLevel world) {
		// Sets the daylight-cycle game rule to true for the whole server and passes the server so
		// the change is applied.
		world.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(true, world.getServer());
		world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_DEATH, SoundSource.HOSTILE,
				2.0f, 0.5f);
		player.setInvulnerable(false);

		if (player instanceof ServerPlayer sPlayer) {
			sPlayer.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
					ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernal_wall"), SoundSource.RECORDS));
			player.getPersistentData().putInt("WallMusicTimer", 0);

			// The flag is kept in this player's persistent data, so first defeat is counted per
			// player.
			boolean isFirstWallDefeat = !player.getPersistentData().getBoolean("InfernumWallDefeatedGlobalFlag");
			if (isFirstWallDefeat) {
				player.getPersistentData().putBoolean("InfernumWallDefeatedGlobalFlag", true);
				// Таймер триумфальной музыки: 200 секунд = 4000 тиков
				player.getPersistentData().putInt("InfernumTriumphMusicTimer", 200 * 20);
				sPlayer.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(null,
						SoundSource.MUSIC));

				SoundEvent ev = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath(
						"confluence_infernum", "the_end_of_the_seal_of_the_forces_of_light_and_darkness"));
				if (ev != null) {
					sPlayer.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
							BuiltInRegistries.SOUND_EVENT.wrapAsHolder(ev), SoundSource.RECORDS, player.getX(),
							player.getY(), player.getZ(), 1.0f, 1.0f, world.getRandom().nextLong()));
				}

				sPlayer.sendSystemMessage(
						Component.translatable("chat.confluence_infernum.welcome_to_infernum").withStyle(ChatFormatting.DARK_RED));
			}

			// Awards every criterion still missing, which completes the advancement for this
			// player.
			if (world.getServer() != null && world.getServer().getAdvancements() != null) {
				AdvancementHolder adv = world.getServer().getAdvancements()
						.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wall_of_flesh_deafeated"));
				if (adv != null) {
					AdvancementProgress progress = sPlayer.getAdvancements().getOrStartProgress(adv);
					for (String crit : progress.getRemainingCriteria()) {
						sPlayer.getAdvancements().award(adv, crit);
					}
				}
				InfernumBossRushHelper.checkAllBossesDefeated(sPlayer);
			}
		}

		// The reward goes into the inventory. If add fails, it is dropped at the player with a
		// small upward push; a one-item stack is either taken whole or left whole.
		Item rewardItem = ConfluenceInfernumModItems.INFERNAL_HEART.get();
		if (rewardItem != null) {
			ItemStack stack = new ItemStack(rewardItem);
			if (!player.getInventory().add(stack)) {
				ItemEntity ie = new ItemEntity(world, player.getX(), player.getY() + 0.5, player.getZ(), stack);
				ie.setDeltaMovement(0, 0.2, 0);
				world.addFreshEntity(ie);
			}
		}
	}
}
