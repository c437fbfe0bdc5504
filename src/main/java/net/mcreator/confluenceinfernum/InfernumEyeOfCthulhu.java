/*
 * Runs the Infernum version of the Eye of Cthulhu boss fight on the server, only while the
 * Infernum game rule is on. The first player-tick handler finds each such boss within 64 blocks of
 * a ticking player and stamps it with the game time so it runs once per game tick. That pass
 * freezes the daylight cycle, despawns the boss at day or when no living player is near, loops the
 * music, fires blood-shot bursts and calls the phase-based secondary attacks. All fight state
 * lives in the boss's and projectiles' persistent data, not in fields. The second player-tick
 * handler makes blood shots hover and then relaunch, the impact handler lets shots pass through
 * eyes and hurts players, and the leave and death handlers restore the daylight rule, with death
 * also stopping music, granting the advancement and dropping the lens.
 */
package net.mcreator.confluenceinfernum;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * All handlers are static and registered through this annotation, so the class holds no state of
 * its own; anything that must survive between ticks is written to entity persistent data.
 */
@EventBusSubscriber
public class InfernumEyeOfCthulhu {
	/**
	 * Bosses are found only through players: a boss more than 64 blocks from every player is never
	 * processed, so its timers, attacks and despawn checks pause until a player comes near.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		if (player == null || player.level().isClientSide()) {
			return;
		}
		// Infernum Mode rule check
		if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) {
			return;
		}
		ServerLevel serverLevel = (ServerLevel) player.level();
		List<Monster> bosses = serverLevel.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64.0D));
		for (Monster boss : bosses) {
			String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
			// The boss is matched by its registry id string rather than by class, because its
			// entity type is not defined in this code.
			if (!mobRegistryName.equals("terra_entity:eye_of_cthulhu")) {
				continue;
			}
			// One pass a game tick, however many players are near the boss.
			if (boss.getPersistentData().getLong("InfernumLastPass") == serverLevel.getGameTime()) {
				continue;
			}
			// The stamp is written before any despawn or attack, so a later player's pass in the
			// same game tick skips this boss even if it was just discarded.
			boss.getPersistentData().putLong("InfernumLastPass", serverLevel.getGameTime());
			// Despawn when day comes or when no players remain
			if (boss.isAlive()) {
				// Disable daylight cycle explicitly while the boss lives
				serverLevel.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(false,
						serverLevel.getServer());
				// With the cycle frozen the time does not move on by itself, so this despawn
				// happens only if the level's time is day when the boss is processed.
				if (serverLevel.isDay()) {
					serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.FLASH, boss.getX(),
							boss.getY() + 0.5D, boss.getZ(), 20, 0.5D, 0.5D, 0.5D, 0.0D);
					// Restore the daylight game rule and despawn
					serverLevel.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(true,
							serverLevel.getServer());
					boss.discard();
					continue;
				}
				// Check if any players are alive in the area
				List<?> playersOnArena = serverLevel.getEntitiesOfClass(Player.class,
						boss.getBoundingBox().inflate(64.0D));
				boolean anyPlayerAlive = false;
				for (Object pObj : playersOnArena) {
					// The list holds only players, but dead and spectating ones are filtered here,
					// so a boss surrounded only by spectators still teleports away.
					if (pObj instanceof Player p && p.isAlive() && !p.isSpectator()) {
						anyPlayerAlive = true;
						break;
					}
				}
				if (!anyPlayerAlive) {
					serverLevel.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
							SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.5f, 0.5f);
					serverLevel.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(true,
							serverLevel.getServer());
					boss.discard();
					continue;
				}
			}
			// Force the boss to target the player and never lose aggro
			LivingEntity target = boss.getTarget();
			// A boss with no target takes whichever nearby player's tick reached it first in this
			// game tick; an existing target is kept, so later players never steal aggro.
			if (target == null) {
				boss.setTarget(player);
				target = player;
			}
			// Background Music
			if (player instanceof ServerPlayer sp && boss.isAlive()) {
				int musicTimer = boss.getPersistentData().getInt("InfernumMusicTimer");
				// The timer drops by one per game tick while the boss lives, but it is only
				// checked when tickCount is a multiple of 20. A run-out timer therefore restarts
				// the track on the next 20-tick boundary, up to 19 ticks late.
				if (musicTimer > 0) {
					boss.getPersistentData().putInt("InfernumMusicTimer", musicTimer - 1);
				}
				if (boss.tickCount % 20 == 0) {
					// Restart the track once the timer has run out
					if (boss.getPersistentData().getInt("InfernumMusicTimer") <= 0) {
						SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT
								.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "eye_for_the_eye"));
						// If the sound id is not registered, no packet is sent, yet the timer
						// below is still reset, so the lookup is retried only after another 2380
						// ticks.
						if (soundEvent != null) {
							// Every player near the boss hears the track, each at their own position.
							for (ServerPlayer listener : serverLevel.getEntitiesOfClass(ServerPlayer.class, boss.getBoundingBox().inflate(64.0D))) {
								// Sending the packet to each listener at their own coordinates
								// means distance from the boss does not lower the volume.
								net.minecraft.network.protocol.game.ClientboundSoundPacket packet = new net.minecraft.network.protocol.game.ClientboundSoundPacket(
										BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent),
										SoundSource.RECORDS, listener.getX(), listener.getY(), listener.getZ(), 1.0F, 1.0F,
										serverLevel.getRandom().nextLong());
								listener.connection.send(packet);
							}
						}
						// 2380 ticks is 119 seconds at 20 ticks per second, the wait before the
						// track is started again.
						boss.getPersistentData().putInt("InfernumMusicTimer", 2380);
					}
				}
			}
			// A dying boss fires nothing more.
			if (!boss.isAlive()) {
				continue;
			}
			// Evaluate health percentage for phase transitions
			float hpPercent = boss.getHealth() / boss.getMaxHealth();
			// Both flags come from one ratio. For example, 40 health of 100 gives 0.4, so the boss
			// is in the second phase but not the final one. At 25 or below both flags are true,
			// which is why the final branch is tested first.
			boolean isSecondPhase = hpPercent <= 0.5f;
			boolean isFinalPhase = hpPercent <= 0.25f;
			// Blood shot bursts; count and spacing depend on the phase
			if (!isFinalPhase) {
				if (!isSecondPhase) {
					// Each branch only arms a burst by writing the shot count, the gap in ticks
					// and a zeroed timer. The firing code below spends the burst over the
					// following ticks, so a burst keeps running even if the phase changes partway
					// through.
					if (boss.tickCount % 200 == 0) {
						boss.getPersistentData().putInt("BloodShotsLeft", 3);
						boss.getPersistentData().putInt("BloodShotInterval", 20);
						boss.getPersistentData().putInt("BloodShotTimer", 0);
					}
				} else {
					if (boss.tickCount % 160 == 0) {
						boss.getPersistentData().putInt("BloodShotsLeft", 5);
						boss.getPersistentData().putInt("BloodShotInterval", 10);
						boss.getPersistentData().putInt("BloodShotTimer", 0);
					}
				}
			} else {
				if (boss.tickCount % 120 == 0) {
					boss.getPersistentData().putInt("BloodShotsLeft", 12);
					boss.getPersistentData().putInt("BloodShotInterval", 2);
					boss.getPersistentData().putInt("BloodShotTimer", 0);
				}
			}
			int shotsLeft = boss.getPersistentData().getInt("BloodShotsLeft");
			if (shotsLeft > 0) {
				int shotTimer = boss.getPersistentData().getInt("BloodShotTimer");
				// The timer is raised on the same pass that armed the burst. In the first phase, a
				// burst armed at tick 200 fires when the timer reaches 20, at ticks 219, 239 and
				// 259.
				shotTimer++;
				boss.getPersistentData().putInt("BloodShotTimer", shotTimer);
				// Use persistent data for interval recall
				int requiredInterval = boss.getPersistentData().getInt("BloodShotInterval");
				if (shotTimer >= requiredInterval) {
					boss.getPersistentData().putInt("BloodShotTimer", 0);
					boss.getPersistentData().putInt("BloodShotsLeft", shotsLeft - 1);
					// Fire at the target
					Vec3 bossPos = new Vec3(boss.getX(), boss.getEyeY() - 0.5D, boss.getZ());
					Vec3 targetPos = new Vec3(target.getX(), target.getEyeY() - 0.2D, target.getZ());
					Vec3 shootVec = targetPos.subtract(bossPos).normalize();
					var projectileType = net.mcreator.confluenceinfernum.init.ConfluenceInfernumModEntities.BLOOD_PRJ.get();
					if (projectileType != null) {
						Projectile customPrj = projectileType.create(serverLevel);
						if (customPrj != null) {
							customPrj.setPos(bossPos.x, bossPos.y, bossPos.z);
							customPrj.setOwner(boss);
							// Mark the entity for the hover-and-relaunch handling
							customPrj.getPersistentData().putBoolean("isBloodPrj", true);
							// Fire straight immediately
							customPrj.shoot(shootVec.x, shootVec.y, shootVec.z, 1.8F, 0.0F);
							serverLevel.addFreshEntity(customPrj);
						}
					}
					float volume = 1.0F;
					float pitch = 1.0F;
					// The final phase is tested before the second phase because both flags are
					// true below a quarter of health.
					if (isFinalPhase) {
						volume = 4.5F;
						pitch = 1.5F;
					} else if (isSecondPhase) {
						volume = 1.2F;
						pitch = 1.2F;
					}
					serverLevel.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blood_shoot")), SoundSource.HOSTILE, volume,
							pitch);
				}
			}
			handleSecondaryAttacks(boss, target, serverLevel, isSecondPhase, isFinalPhase);
		}
	}

	/**
	 * Called once per boss per game tick after the blood shots, using the same target. The first
	 * phase gets a periodic mortar volley. The second and final phases get a spin attack whose
	 * remaining ticks are kept in persistent data, so it plays out over many later calls.
	 */
	private static void handleSecondaryAttacks(Monster boss, LivingEntity target, ServerLevel serverLevel, boolean isSecondPhase, boolean isFinalPhase) {
		// Secondary attacks based on phase
		if (!isSecondPhase) {
			// The 100-tick offset puts volleys at ticks 300, 700, 1100 and so on. None of these is
			// a multiple of 200, so a volley never lands on the same tick that arms a first-phase
			// blood burst.
			if ((boss.tickCount + 100) % 400 == 0) {
				// Cthulhu Teeth mortar volley towards the target
				Vec3 bossPos = new Vec3(boss.getX(), boss.getEyeY(), boss.getZ());
				Vec3 targetPos = new Vec3(target.getX(), target.getEyeY() - 0.2D, target.getZ());
				Vec3 aimVec = targetPos.subtract(bossPos).normalize();
				// Tilt the eye upward for the volley
				boss.setXRot(-60.0F);
				// Halving the horizontal aim and adding 2.2 upward gives a steep lob. For aim (1,
				// 0, 0) the vector (0.5, 2.2, 0) normalizes to about (0.22, 0.98, 0).
				Vec3 mortarVec = new Vec3(aimVec.x * 0.5D, 2.2D, aimVec.z * 0.5D).normalize();
				int teethCount = 4 + boss.getRandom().nextInt(3); // 4 to 6 teeth
				for (int i = 0; i < teethCount; i++) {
					var teethType = net.mcreator.confluenceinfernum.init.ConfluenceInfernumModEntities.CTHULHU_TOOTH.get();
					if (teethType != null) {
						Projectile tooth = teethType.create(serverLevel);
						if (tooth != null) {
							tooth.setPos(boss.getX(), boss.getEyeY() + 0.2D, boss.getZ());
							tooth.setOwner(boss);
							tooth.getPersistentData().putBoolean("isCthulhuTooth", true);
							tooth.getPersistentData().putInt("GroundTimer", 0);
							// Small random spread
							double randomX = (boss.getRandom().nextDouble() - 0.5D) * 0.2D;
							double randomZ = (boss.getRandom().nextDouble() - 0.5D) * 0.2D;
							tooth.shoot(mortarVec.x + randomX, mortarVec.y, mortarVec.z + randomZ, 0.8F, 0.0F);
							serverLevel.addFreshEntity(tooth);
						}
					}
				}
				serverLevel.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
						BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blood_shoot")), SoundSource.HOSTILE, 1.2F,
						0.6F);
			}
		} else {
			// Spin attack spraying shards in all directions
			if (boss.tickCount % 500 == 0) {
				// Use PersistentData to run spinning loops
				boss.getPersistentData().putInt("SpinAttackTicks", 40);
				// Play a screeching sound to signal the spin attack
				serverLevel.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
						SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.5f, 0.5f);
			}
			int spinTicks = boss.getPersistentData().getInt("SpinAttackTicks");
			if (spinTicks > 0) {
				boss.getPersistentData().putInt("SpinAttackTicks", spinTicks - 1);
				// Rotate quickly while the attack lasts
				boss.setYRot(boss.getYRot() + 45.0f);
				boss.setYHeadRot(boss.getYHeadRot() + 45.0f);
				// Fire shards in random directions around the boss
				for (int s = 0; s < 2; s++) {
					var teethType = net.mcreator.confluenceinfernum.init.ConfluenceInfernumModEntities.CTHULHU_TOOTH.get();
					if (teethType != null) {
						Projectile shard = teethType.create(serverLevel);
						if (shard != null) {
							shard.setPos(boss.getX(), boss.getY() + 0.5D, boss.getZ());
							shard.setOwner(boss);
							shard.getPersistentData().putBoolean("isSpinShard", true);
							double randomAngle = boss.getRandom().nextDouble() * 2 * Math.PI;
							// The vertical part ranges from -0.5 to 0.5 before normalization, so
							// shards fly mostly sideways. Their speed is drawn between 0.6 and
							// 2.2.
							double randomY = (boss.getRandom().nextDouble() - 0.5D) * 1.0D;
							Vec3 spinShootVec = new Vec3(Math.cos(randomAngle), randomY, Math.sin(randomAngle)).normalize();
							float randomVelocity = 0.6F + boss.getRandom().nextFloat() * 1.6F;
							shard.shoot(spinShootVec.x, spinShootVec.y, spinShootVec.z, randomVelocity, 0.0F);
							serverLevel.addFreshEntity(shard);
						}
					}
				}
				// The test uses the count before it is lowered, so the sound and particles come at
				// counts 40, 36 and so on down to 4, ten times per spin.
				if (spinTicks % 4 == 0) {
					serverLevel.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
							SoundEvents.BONE_BLOCK_BREAK, SoundSource.HOSTILE, 1.0f, 0.7f);
					serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.SWEEP_ATTACK, boss.getX(), boss.getY() + 0.5D, boss.getZ(), 2, 0.5D, 0.5D,
							0.5D, 0.0D);
				}
			}
		}
	}

	/**
	 * The age advances once per game tick, however many players are within 64 blocks.
	 */
	@SubscribeEvent
	public static void onPlayerTickProjectiles(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		if (player == null || player.level().isClientSide()) {
			return;
		}
		if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) {
			return;
		}
		ServerLevel serverLevel = (ServerLevel) player.level();
		List<?> projectiles = serverLevel.getEntitiesOfClass(Projectile.class, player.getBoundingBox().inflate(64.0D));
		for (Object obj : projectiles) {
			if (obj instanceof Projectile projectile && projectile.getPersistentData().getBoolean("isBloodPrj")
					&& projectile.getPersistentData().getLong("InfernumLastPass") != serverLevel.getGameTime()) {
				// The age is stamped with the game time like the boss pass, so a shot near several
				// players still ages only one step per game tick.
				projectile.getPersistentData().putLong("InfernumLastPass", serverLevel.getGameTime());
				int age = projectile.getPersistentData().getInt("BloodPrjAge");
				age++;
				projectile.getPersistentData().putInt("BloodPrjAge", age);
				// Ages 1 to 19 each cut the velocity to a fifth. The launch speed of 1.8 becomes
				// 0.36 and then 0.072, so the shot all but stops. Ages above 20 fall through both
				// branches and leave the shot under normal physics.
				if (age < 20) {
					// Hover for 1 sec upon summon
					Vec3 velocity = projectile.getDeltaMovement();
					projectile.setNoGravity(true);
					projectile.setDeltaMovement(velocity.x * 0.2D, velocity.y * 0.2D, velocity.z * 0.2D);
					// Marking the entity makes the server resend its changed motion to clients, so
					// the hover is shown and not only simulated.
					projectile.hurtMarked = true;
				} else if (age == 20) {
					// Re-enable gravity and relaunch at the nearest player
					projectile.setNoGravity(false);
					// The relaunch aims at whoever is nearest at that moment, which may not be the
					// boss's target. With no player within 64 blocks, the shot keeps its slowed
					// motion and just falls.
					Player targetPlayer = projectile.level().getNearestPlayer(projectile.getX(), projectile.getY(), projectile.getZ(), 64.0D, true);
					if (targetPlayer != null) {
						Vec3 prjPos = projectile.position();
						Vec3 targetPos = new Vec3(targetPlayer.getX(), targetPlayer.getEyeY() - 0.2D, targetPlayer.getZ());
						Vec3 newShootVec = targetPos.subtract(prjPos).normalize();
						projectile.shoot(newShootVec.x, newShootVec.y, newShootVec.z, 2.8F, 0.0F);
						// Sync the new motion to clients
						projectile.hurtMarked = true;
					}
					// The relaunch sound and particles play even when no player was found to aim
					// at.
					playRelaunchEffects(projectile, serverLevel);
				}
			}
		}
	}

	private static void playRelaunchEffects(Projectile projectile, ServerLevel serverLevel) {
		serverLevel.playSound(null, projectile.getX(), projectile.getY(), projectile.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.0f,
				0.5f);
		serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.INSTANT_EFFECT, projectile.getX(), projectile.getY(), projectile.getZ(), 10, 0.1D, 0.1D, 0.1D, 0.0D);
	}

	/**
	 * Only projectiles carrying one of the three flags set by the attacks are handled. All others
	 * keep their default impact behaviour.
	 */
	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (event.getProjectile().level().isClientSide()) {
			return;
		}
		Projectile projectile = event.getProjectile();
		if (projectile.getPersistentData().getBoolean("isBloodPrj") || projectile.getPersistentData().getBoolean("isCthulhuTooth") || projectile.getPersistentData().getBoolean("isSpinShard")) {
			// Blood Shard Custom Impact Effects
			if (projectile.getPersistentData().getBoolean("isBloodPrj")) {
				// Play bloody splash on ground/block
				if (event.getRayTraceResult().getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
					projectile.level().playSound(null, projectile.getX(), projectile.getY(), projectile.getZ(), SoundEvents.PLAYER_SPLASH, SoundSource.HOSTILE, 0.8F,
							1.2F);
				}
			}
			// Prevent projectiles from hitting demon eyes and the boss itself
			if (event.getRayTraceResult() instanceof EntityHitResult entityHitResult) {
				Entity hitEntity = entityHitResult.getEntity();
				String hitEntityName = BuiltInRegistries.ENTITY_TYPE.getKey(hitEntity.getType()).toString();
				// Cancelling the impact lets the projectile carry on through demon eyes and the
				// boss, so the attacks never hurt the boss or its minions.
				if (hitEntityName.equals("terra_entity:demon_eye") || hitEntityName.equals("terra_entity:eye_of_cthulhu")) {
					event.setCanceled(true);
					return;
				}
				// Damage Players directly if hit
				if (projectile.getPersistentData().getBoolean("isBloodPrj") && hitEntity instanceof Player player) {
					Entity owner = projectile.getOwner();
					net.minecraft.world.damagesource.DamageSource source = owner instanceof LivingEntity livingOwner
							? player.damageSources().mobAttack(livingOwner)
							: player.damageSources().generic();
					// The hit deals a fixed 20 damage, credited to the owner when the owner is a
					// living entity. Only when hurt returns true is the shot removed and the
					// default impact cancelled. Otherwise the event carries on normally.
					if (player.hurt(source, 20.0F)) {
						projectile.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_SPLASH, SoundSource.HOSTILE, 1.0F,
								0.8F);
						projectile.discard();
						event.setCanceled(true);
					}
				}
			}
		}
	}

	/**
	 * The day cycle that the boss stopped runs again when the boss leaves the world, dead or not,
	 * as when it despawns or its chunk is unloaded with no player near.
	 */
	@SubscribeEvent
	public static void onBossLeave(EntityLeaveLevelEvent event) {
		// Entity leave events fire for every entity, so the level type and the game rule are
		// checked first, before the registry lookup.
		if (!(event.getLevel() instanceof ServerLevel serverLevel) || !serverLevel.getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) {
			return;
		}
		if (BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()).toString().equals("terra_entity:eye_of_cthulhu")) {
			serverLevel.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(true, serverLevel.getServer());
		}
	}

	/**
	 * Runs as the boss dies; removing the boss afterwards also raises the leave event above, which
	 * sets the daylight rule again.
	 */
	@SubscribeEvent
	public static void onBossDeath(LivingDeathEvent event) {
		if (event.getEntity().level().isClientSide()) {
			return;
		}
		if (!(event.getEntity() instanceof Monster boss)) {
			return;
		}
		if (!boss.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) {
			return;
		}
		String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
		if (!mobRegistryName.equals("terra_entity:eye_of_cthulhu")) {
			return;
		}
		ServerLevel serverLevel = (ServerLevel) boss.level();

		// Restore daylight cycle on boss defeat
		serverLevel.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(true, serverLevel.getServer());

		// Stop the music for anyone nearby
		List<?> playersNearby = serverLevel.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(64.0D));
		for (Object obj : playersNearby) {
			// Each step inside this loop runs once per server player within 64 blocks of the dying
			// boss. With no player near, no advancement or boss-rush check happens, but the lens
			// below still drops.
			if (obj instanceof Player p && p instanceof ServerPlayer sp) {
				sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
						ResourceLocation.fromNamespaceAndPath("confluence_infernum", "eye_for_the_eye"),
						SoundSource.RECORDS));
				// Clear the music state kept on the boss
				boss.getPersistentData().putInt("InfernumMusicTimer", 999999);
				boss.getPersistentData().remove("InfernumMusicPlaying_" + sp.getUUID());

				// Award advancement directly
				if (serverLevel.getServer() != null && serverLevel.getServer().getAdvancements() != null) {
					var adv = serverLevel.getServer().getAdvancements().get(
							ResourceLocation.fromNamespaceAndPath("confluence_infernum", "eye_of_cthulhu_defeated"));
					if (adv != null) {
						// Awarding every remaining criterion completes the advancement whatever
						// its criteria are. A player who already has it has none remaining, so
						// nothing is granted twice.
						for (String criteria : sp.getAdvancements().getOrStartProgress(adv).getRemainingCriteria()) {
							sp.getAdvancements().award(adv, criteria);
						}
					}
				}
				// The boss-rush check runs for each nearby player after this boss's advancement
				// has been granted to them.
				InfernumBossRushHelper.checkAllBossesDefeated(sp);
			}
		}

		net.minecraft.world.item.Item rewardItem = net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems.INFERNAL_LENS.get();
		if (rewardItem != null) {
			// The lens spawns one block above the boss with no gravity and no motion, so it floats
			// in place and glows. Pickup is delayed 10 ticks.
			net.minecraft.world.entity.item.ItemEntity floatingLens = new net.minecraft.world.entity.item.ItemEntity(serverLevel, boss.getX(), boss.getY() + 1.0D, boss.getZ(),
					new net.minecraft.world.item.ItemStack(rewardItem));
			floatingLens.setNoGravity(true);
			floatingLens.setDeltaMovement(0, 0, 0);
			floatingLens.setGlowingTag(true);
			floatingLens.setPickUpDelay(10);
			serverLevel.addFreshEntity(floatingLens);
			// Reward effects
			serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME, boss.getX(), boss.getY() + 1.0D, boss.getZ(), 15, 0.3D, 0.3D, 0.3D, 0.05D);
			serverLevel.playSound(null, boss.getX(), boss.getY() + 1.0D, boss.getZ(), SoundEvents.ENDER_EYE_DEATH, SoundSource.HOSTILE, 1.2f,
					0.8f);
		}
	}
}
