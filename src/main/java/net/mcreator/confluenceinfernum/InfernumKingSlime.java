/*
 * Runs a harder king slime boss fight on the server while the Infernum game rule is on.
 * onPlayerTick finds king slimes near each player and drives the music, thrown slime volleys,
 * ground slams with spike rings, a second phase at half health and a timed last stand, and it tags
 * the slimes it spawns in their persistent data. onProjectileTick reads those tags to launch the
 * spikes and to drop the last-stand slimes. All fight state lives in the mobs' persistent data,
 * and an "InfernumLastPass" game-time stamp lets each mob be handled once a tick. onBossDeath
 * stops the music, grants the advancement and drops the reward.
 */
package net.mcreator.confluenceinfernum;

import java.lang.reflect.Field;
import java.util.List;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Every handler here runs once per server player per tick. A boss or slime within range of several
 * players is processed on the first of their ticks only, so its timers advance once a tick.
 */
@EventBusSubscriber
public class InfernumKingSlime {

   /**
    * Advances every king slime within 64 blocks of the ticking player by one step. A pass runs in
    * a fixed order: despawn check, targeting, music, phase change, volleys, last-stand start, then
    * either the last-stand countdown or the slam and ring cycle. Several steps use values read at
    * the start of the pass, so state written during a pass takes effect on the next pass.
    */
   @SubscribeEvent
   public static void onPlayerTick(PlayerTickEvent.Post event) {
      Player player = event.getEntity();
      if (player != null && !player.level().isClientSide()) {
         // With the rule off, the handler returns before it touches any mob, so every stored timer
         // stays where it was until the rule is turned back on.
         if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;

         ServerLevel level = (ServerLevel) player.level();
         // The search box reaches 64 blocks out from each face of the player's bounding box, so it
         // is a cube, not a sphere.
         List<Mob> bosses = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(64.0));

         for (Mob boss : bosses) {
            String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
            // A mob counts as a boss when its type id contains "king_slime" in any namespace, and
            // the exact "terra_entity:king_slime" id is one such match.
            if (!mobRegistryName.equals("terra_entity:king_slime") && !mobRegistryName.contains("king_slime")) continue;
            // One pass a game tick, however many players are near the boss.
            if (boss.getPersistentData().getLong("InfernumLastPass") == level.getGameTime()) continue;
            // The stamp is written before any other work, so a later player's tick in the same
            // game tick skips this boss at the check above.
            boss.getPersistentData().putLong("InfernumLastPass", level.getGameTime());
            // A live boss with no living, non-spectator player within 64 blocks of itself is
            // removed with a low-pitched squish. A dead boss skips this check and runs the rest of
            // the pass.
            if (boss.isAlive()) {
               List playersOnArena = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(64.0));
               boolean anyPlayerAlive = false;

               for (Object pObj : playersOnArena) {
                  if (pObj instanceof Player p && p.isAlive() && !p.isSpectator()) {
                     anyPlayerAlive = true;
                     break;
                  }
               }

               if (!anyPlayerAlive) {
                  level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 2.0F, 0.5F);
                  boss.discard();
                  continue;
               }
            }

            // A boss with no target takes the ticking player, and that player becomes the aim
            // point for thrown slimes and spikes on this pass.
            LivingEntity target = boss.getTarget();
            if (target == null) {
               boss.setTarget(player);
               target = player;
            }

            // Missing keys read as 0 or false, so a fresh boss starts with every timer at zero and
            // every flag off.
            int lastStandTimer = boss.getPersistentData().getInt("KingLastStandTimer");
            float hpPercent = boss.getHealth() / boss.getMaxHealth();
            // The second phase includes exactly half health: 150 of 300 gives 0.5 and counts. The
            // phase is worked out again on every pass, so healing above half brings back the
            // phase-one timings, even though the phase-change flag stays set.
            boolean isSecondPhase = 0.5F >= hpPercent;
            int ringCastTicks = boss.getPersistentData().getInt("SlimeRingCastTicks");
            // Music runs only while the boss is alive and only on a pass that comes from a server
            // player's tick.
            if (player instanceof ServerPlayer sp && boss.isAlive()) {
               int musicTimer = boss.getPersistentData().getInt("KingSlimeMusicTimer");
               // The music timer counts down once a pass and stops at zero.
               if (musicTimer > 0) {
                  boss.getPersistentData().putInt("KingSlimeMusicTimer", musicTimer - 1);
               }

               // Music restarts only on a boss tick that is a multiple of 20, after the 2000-tick
               // timer has run out. It goes to every player within 64 blocks of the boss, as a
               // packet at each player's own position.
               if (boss.tickCount % 20 == 0 && boss.getPersistentData().getInt("KingSlimeMusicTimer") <= 0) {
                  SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT
                     .get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "kingdom_battle"));
                  if (soundEvent != null) {
                     for (ServerPlayer listener : level.getEntitiesOfClass(ServerPlayer.class, boss.getBoundingBox().inflate(64.0))) {
                        listener.connection
                           .send(
                              new ClientboundSoundPacket(
                                 BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent),
                                 SoundSource.RECORDS,
                                 listener.getX(),
                                 listener.getY(),
                                 listener.getZ(),
                                 1.0F,
                                 1.0F,
                                 level.getRandom().nextLong()
                              )
                           );
                     }
                  }

                  // The 2000-pass timer is set even when the sound is not registered, so the
                  // lookup is tried again only after the timer runs out once more.
                  boss.getPersistentData().putInt("KingSlimeMusicTimer", 2000);
               }
            }

            // The phase change runs once per boss, guarded by the SecondPhaseTriggered flag, and
            // never during the last stand. The roar plays at the ticking player's position rather
            // than at the boss.
            if (isSecondPhase && lastStandTimer <= 0 && !boss.getPersistentData().getBoolean("SecondPhaseTriggered")) {
               boss.getPersistentData().putBoolean("SecondPhaseTriggered", true);
               level.playSound(
                  null,
                  player.getX(),
                  player.getY(),
                  player.getZ(),
                  BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_angry")),
                  SoundSource.RECORDS,
                  1.6F,
                  1.0F
               );
               level.sendParticles(ParticleTypes.SONIC_BOOM, boss.getX(), boss.getY() + boss.getBbHeight() / 2.0, boss.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
               // Every blue or spiked slime within 200 blocks of the boss is removed, whoever
               // spawned it. Ids that contain "king_slime" are kept, so no king slime is removed.
               List<Mob> minionSlimes = level.getEntitiesOfClass(Mob.class, boss.getBoundingBox().inflate(200.0));

               for (Mob minion : minionSlimes) {
                  String minionName = BuiltInRegistries.ENTITY_TYPE.getKey(minion.getType()).toString();
                  if ((minionName.contains("blue_slime") || minionName.contains("spiked_slime")) && !minionName.contains("king_slime")) {
                     minion.discard();
                  }
               }
            }

            // Volleys pause while the boss is in its last stand, casting a spike ring or dropping
            // for a slam. Once those end, they resume from the stored shot count.
            if (lastStandTimer <= 0 && ringCastTicks <= 0 && !boss.getPersistentData().getBoolean("SlimePrepDrop")) {
               // Every 200 boss ticks this arms a volley of 5 shots, or 10 in the second phase,
               // and replaces any shots left over from the previous volley.
               if (boss.tickCount % 200 == 0 && boss.isAlive()) {
                  boss.getPersistentData().putInt("SlimeShotsLeft", isSecondPhase ? 10 : 5);
                  boss.getPersistentData().putInt("SlimeShotTimer", 0);
               }

               int slimeShotsLeft = boss.getPersistentData().getInt("SlimeShotsLeft");
               if (slimeShotsLeft > 0) {
                  // The shot timer climbs by one each pass and fires at 10, or at 4 in the second
                  // phase. Phase one therefore throws 5 slimes over 50 passes, and phase two
                  // throws 10 slimes over 40 passes.
                  int shotTimer = boss.getPersistentData().getInt("SlimeShotTimer") + 1;
                  boss.getPersistentData().putInt("SlimeShotTimer", shotTimer);
                  int requiredCooldown = isSecondPhase ? 4 : 10;
                  if (shotTimer >= requiredCooldown) {
                     boss.getPersistentData().putInt("SlimeShotTimer", 0);
                     boss.getPersistentData().putInt("SlimeShotsLeft", slimeShotsLeft - 1);
                     // Each shot picks a blue or a spiked slime with even odds. The shot has
                     // already been counted as spent, even if the chosen type turns out not to be
                     // registered.
                     String targetMobID = boss.getRandom().nextBoolean() ? "terra_entity:blue_slime" : "terra_entity:spiked_slime";
                     EntityType<?> slimeEntityType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(targetMobID));
                     if (slimeEntityType != null && !level.isClientSide()) {
                        Entity thrownSlime = slimeEntityType.create(level);
                        if (thrownSlime instanceof Mob livingSlime) {
                           livingSlime.setPos(boss.getX(), boss.getY() + boss.getBbHeight() / 2.0, boss.getZ());
                           livingSlime.setTarget(target);
                           Vec3 bossPos = new Vec3(boss.getX(), boss.getY() + boss.getBbHeight() / 2.0, boss.getZ());
                           Vec3 targetPos = new Vec3(target.getX(), target.getEyeY(), target.getZ());
                           // The throw aims from the boss's mid-height at the target's eyes, adds
                           // 0.45 upward to the unit vector and normalises again. When the
                           // direction points straight along +X, this gives (1, 0.45, 0) / 1.097 =
                           // (0.912, 0.410, 0), so the slime leaves at about (2.28, 1.03, 0)
                           // blocks per tick.
                           Vec3 throwVec = targetPos.subtract(bossPos).normalize().add(0.0, 0.45, 0.0).normalize();
                           livingSlime.setDeltaMovement(throwVec.x * 2.5, throwVec.y * 2.5, throwVec.z * 2.5);
                           level.addFreshEntity(livingSlime);
                           // The pitch is 1.0 plus the difference of two random floats times 0.2,
                           // so it falls between 0.8 and 1.2 and clusters near 1.0.
                           level.playSound(
                              null,
                              boss.getX(),
                              boss.getY(),
                              boss.getZ(),
                              BuiltInRegistries.SOUND_EVENT
                                 .get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "slime_shoot")),
                              SoundSource.HOSTILE,
                              1.2F,
                              1.0F + (boss.getRandom().nextFloat() - boss.getRandom().nextFloat()) * 0.2F
                           );
                        }
                     }
                  }
               }
            }

            // The last stand starts once health is 15 or less: the boss turns invulnerable, gets a
            // 400-pass countdown and clears nearby blue and spiked slimes. The local
            // lastStandTimer still holds the value read at the start of the pass, so this pass
            // still runs the slam branch below and the countdown starts on the next pass.
            if (boss.getHealth() <= 15.0F && lastStandTimer <= 0 && boss.isAlive()) {
               boss.setInvulnerable(true);
               boss.getPersistentData().putInt("KingLastStandTimer", 400);
               boss.getPersistentData().putInt("SkySlimeCooldown", 0);
               List<Mob> clearSlimes = level.getEntitiesOfClass(Mob.class, boss.getBoundingBox().inflate(200.0));

               for (Mob minion : clearSlimes) {
                  String mName = BuiltInRegistries.ENTITY_TYPE.getKey(minion.getType()).toString();
                  if ((mName.contains("blue_slime") || mName.contains("spiked_slime")) && !mName.contains("king_slime")) {
                     minion.discard();
                  }
               }
            }

            // During the last stand the boss is held in place horizontally and may only fall.
            // Setting hurtMarked flags the changed motion so that it is sent to clients.
            if (lastStandTimer > 0) {
               boss.getPersistentData().putInt("KingLastStandTimer", lastStandTimer - 1);
               boss.setInvulnerable(true);
               boss.setDeltaMovement(0.0, boss.getDeltaMovement().y < 0.0 ? boss.getDeltaMovement().y : 0.0, 0.0);
               boss.hurtMarked = true;
               // The pass that reads 1 is the last one: it clears the sky slimes within 128
               // blocks, lifts invulnerability and kills the boss, and that kill leads to the
               // death event handled by onBossDeath. The countdown therefore lasts 400 passes,
               // from 400 down to 1.
               if (lastStandTimer == 1) {
                  level.playSound(
                     null,
                     player.getX(),
                     player.getY(),
                     player.getZ(),
                     BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_death")),
                     SoundSource.RECORDS,
                     2.0F,
                     0.8F
                  );
                  List<Mob> cleanUp = level.getEntitiesOfClass(Mob.class, boss.getBoundingBox().inflate(128.0));

                  for (Mob minion : cleanUp) {
                     if (minion.getPersistentData().getBoolean("isLastStandSlime")) {
                        minion.discard();
                     }
                  }

                  boss.setInvulnerable(false);
                  boss.kill();
               } else {
                  // Every fourth pass of the countdown launches a blue slime straight up from the
                  // top of the boss at 6.5 blocks per tick, with at most 0.1 of sideways drift.
                  // The 399 passes before the last one give 99 slimes. The two tags hand each
                  // slime to onProjectileTick.
                  int skyTimer = boss.getPersistentData().getInt("SkySlimeCooldown") + 1;
                  boss.getPersistentData().putInt("SkySlimeCooldown", skyTimer);
                  if (skyTimer >= 4) {
                     boss.getPersistentData().putInt("SkySlimeCooldown", 0);
                     EntityType<?> slimeType = BuiltInRegistries.ENTITY_TYPE
                        .get(ResourceLocation.parse("terra_entity:blue_slime"));
                     if (slimeType != null && !level.isClientSide()) {
                        Mob rocketSlime = (Mob)slimeType.create(level);
                        if (rocketSlime != null) {
                           rocketSlime.setPos(boss.getX(), boss.getY() + boss.getBbHeight(), boss.getZ());
                           rocketSlime.setDeltaMovement(
                              (boss.getRandom().nextDouble() - 0.5) * 0.2,
                              6.5,
                              (boss.getRandom().nextDouble() - 0.5) * 0.2
                           );
                           rocketSlime.setNoGravity(true);
                           rocketSlime.getPersistentData().putBoolean("isLastStandSlime", true);
                           rocketSlime.getPersistentData().putBoolean("isAscendingToSky", true);
                           level.addFreshEntity(rocketSlime);
                           level.playSound(
                              null,
                              player.getX(),
                              player.getY(),
                              player.getZ(),
                              BuiltInRegistries.SOUND_EVENT
                                 .get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "slime_shoot")),
                              SoundSource.RECORDS,
                              1.1F,
                              1.1F
                           );
                        }
                     }
                  }
               }
            } else {
               // The number of slams per cycle is written again on every pass from the current
               // phase: 1 in phase one, 4 in phase two.
               boss.getPersistentData().putInt("SlimeTotalRepeats", isSecondPhase ? 4 : 1);
               int totalRepeats = boss.getPersistentData().getInt("SlimeTotalRepeats");
               int currentRepeat = boss.getPersistentData().getInt("SlimeCurrentRepeat");
               // Every 500 boss ticks a slam cycle starts: the repeat count and the pause reset,
               // and the boss is driven down at 3.5 blocks per tick.
               if (boss.tickCount % 500 == 0 && boss.isAlive()) {
                  boss.getPersistentData().putInt("SlimeCurrentRepeat", 0);
                  currentRepeat = 0;
                  boss.getPersistentData().putInt("SlimeRepeatCooldown", 0);
                  boss.getPersistentData().putBoolean("SlimePrepDrop", true);
                  boss.setDeltaMovement(0.0, -3.5, 0.0);
                  boss.hurtMarked = true;
               }

               // Each slam after the first in a cycle waits a pause of 40 passes in phase one, or
               // 2 in phase two, after the previous ring ends. A fresh boss reads a repeat count
               // of 0, so it slams through this path after 40 passes without waiting for the
               // 500-tick start.
               if (totalRepeats > currentRepeat && ringCastTicks <= 0 && !boss.getPersistentData().getBoolean("SlimePrepDrop")) {
                  int repeatTimer = boss.getPersistentData().getInt("SlimeRepeatCooldown") + 1;
                  boss.getPersistentData().putInt("SlimeRepeatCooldown", repeatTimer);
                  int requiredPause = isSecondPhase ? 2 : 40;
                  if (repeatTimer >= requiredPause) {
                     boss.getPersistentData().putInt("SlimeRepeatCooldown", 0);
                     boss.getPersistentData().putBoolean("SlimePrepDrop", true);
                     boss.setDeltaMovement(0.0, -3.5, 0.0);
                     boss.hurtMarked = true;
                  }
               }

               if (boss.getPersistentData().getBoolean("SlimePrepDrop")) {
                  // The drop continues while the boss is airborne and moves vertically at 0.05 or
                  // more, with its fall speed forced to 2.5 per tick. Touching the ground or
                  // nearly stopping counts as landing, so a boss already standing on the ground
                  // lands on the same pass that flagged the drop.
                  if (!(Math.abs(boss.getDeltaMovement().y) < 0.05) && !boss.onGround()) {
                     boss.setDeltaMovement(boss.getDeltaMovement().x, -2.5, boss.getDeltaMovement().z);
                  } else {
                     // Landing counts the slam, starts a 40-pass ring cast and resets the spike
                     // counters. The cast begins on the next pass, because ringCastTicks was read
                     // at the start of this one.
                     boss.getPersistentData().putBoolean("SlimePrepDrop", false);
                     boss.getPersistentData().putInt("SlimeCurrentRepeat", currentRepeat + 1);
                     boss.getPersistentData().putInt("SlimeRingCastTicks", 40);
                     boss.getPersistentData().putInt("SpikesSpawnedCount", 0);
                     boss.getPersistentData().putInt("SpikeSpawnCooldown", 0);
                     level.playSound(
                        null,
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        BuiltInRegistries.SOUND_EVENT
                           .get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "fast_slime_shoot")),
                        SoundSource.RECORDS,
                        1.5F,
                        1.0F
                     );
                     level.sendParticles(ParticleTypes.ITEM_SLIME, boss.getX(), boss.getY(), boss.getZ(), 40, 2.0, 0.2, 2.0, 0.2);
                  }
               }

               // During the cast the boss is held in place horizontally. A spike spawns every
               // second pass until there are 5, or 8 in the second phase, so 8 spikes take 16 of
               // the 40 passes.
               if (ringCastTicks > 0) {
                  boss.getPersistentData().putInt("SlimeRingCastTicks", ringCastTicks - 1);
                  boss.setDeltaMovement(0.0, boss.getDeltaMovement().y < 0.0 ? boss.getDeltaMovement().y : 0.0, 0.0);
                  boss.hurtMarked = true;
                  int spikesSpawned = boss.getPersistentData().getInt("SpikesSpawnedCount");
                  int maxSpikes = isSecondPhase ? 8 : 5;
                  if (maxSpikes > spikesSpawned) {
                     int spikeTimer = boss.getPersistentData().getInt("SpikeSpawnCooldown") + 1;
                     boss.getPersistentData().putInt("SpikeSpawnCooldown", spikeTimer);
                     if (spikeTimer >= 2) {
                        boss.getPersistentData().putInt("SpikeSpawnCooldown", 0);
                        boss.getPersistentData().putInt("SpikesSpawnedCount", spikesSpawned + 1);
                        // Spikes are spread evenly around the boss: at 0, 72, 144, 216 and 288
                        // degrees in phase one, and in 45-degree steps in phase two. In phase two
                        // each slam's ring is turned 22.5 degrees for every earlier slam in the
                        // cycle. The count was already raised on landing, so the first slam gets
                        // no turn, and the third spike of the second slam sits at 2*45+22.5 =
                        // 112.5 degrees.
                        double baseAngle = spikesSpawned * (360.0 / maxSpikes);
                        if (isSecondPhase) {
                           int activeRepeat = boss.getPersistentData().getInt("SlimeCurrentRepeat");
                           baseAngle += (activeRepeat - 1) * 22.5;
                        }

                        double angle = Math.toRadians(baseAngle);
                        // Spikes appear 1.2 blocks beyond the boss's half-width, at a third of its
                        // height.
                        double radius = boss.getBbWidth() / 2.0 + 1.2;
                        double spawnX = boss.getX() + Math.cos(angle) * radius;
                        double spawnY = boss.getY() + boss.getBbHeight() / 3.0;
                        double spawnZ = boss.getZ() + Math.sin(angle) * radius;
                        EntityType<?> spikedSlimeType = BuiltInRegistries.ENTITY_TYPE
                           .get(ResourceLocation.parse("terra_entity:spiked_slime"));
                        if (spikedSlimeType != null && !level.isClientSide()) {
                           Entity liveSpike = spikedSlimeType.create(level);
                           if (liveSpike instanceof Mob customSlime) {
                              customSlime.setPos(spawnX, spawnY, spawnZ);
                              customSlime.setTarget(target);
                              // These tags hand the spike to onProjectileTick, which holds it
                              // still for 4 hover passes and then fires it along the stored
                              // direction.
                              customSlime.getPersistentData().putBoolean("isInfernumLiveSpike", true);
                              customSlime.getPersistentData().putInt("SpikeHoverTimer", 4);
                              // The direction is horizontal, so SpikeDirY is always 0 and the
                              // spike launches flat.
                              Vec3 directionVec = new Vec3(Math.cos(angle), 0.0, Math.sin(angle)).normalize();
                              customSlime.getPersistentData().putDouble("SpikeDirX", directionVec.x);
                              customSlime.getPersistentData().putDouble("SpikeDirY", directionVec.y);
                              customSlime.getPersistentData().putDouble("SpikeDirZ", directionVec.z);
                              // Converts the direction to degrees of yaw, so the spike faces the
                              // way it will fly.
                              float yaw = (float) Math.toDegrees(Math.atan2(-directionVec.x, directionVec.z));
                              // For an angle of 0 the direction is (1, 0, 0), and atan2(-1, 0)
                              // gives a yaw of -90 degrees.
                              customSlime.setYRot(yaw);
                              customSlime.yHeadRot = yaw;
                              customSlime.setNoGravity(true);
                              customSlime.setDeltaMovement(0.0, 0.0, 0.0);
                              level.addFreshEntity(customSlime);
                           }
                        }
                     }
                  }
               }
            }
         }
      } else {
         return;
      }
   }

   /**
    * Moves the slimes tagged by onPlayerTick that are within 128 blocks of the ticking player.
    * Last-stand slimes climb and are then placed above a player and dropped, while spikes hover
    * and are then launched. The player whose tick reaches a slime first in a game tick is the one
    * it is dropped above and the one whose position the sounds use.
    */
   @SubscribeEvent
   public static void onProjectileTick(PlayerTickEvent.Post event) {
      Player player = event.getEntity();
      if (player != null && !player.level().isClientSide()) {
         if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;

         ServerLevel level = (ServerLevel) player.level();
         // The 128-block reach is wider than the 64 used for bosses, so slimes thrown far from the
         // fight are still picked up by a player's pass.
         List<Mob> livingEntities = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(128.0));

         for (Mob slime : livingEntities) {
            // One pass a game tick for each of the boss's slimes, however many players are near it.
            if (!slime.getPersistentData().getBoolean("isLastStandSlime") && !slime.getPersistentData().getBoolean("isInfernumLiveSpike")
               || slime.getPersistentData().getLong("InfernumLastPass") == level.getGameTime()) continue;
            slime.getPersistentData().putLong("InfernumLastPass", level.getGameTime());
            if (slime.getPersistentData().getBoolean("isLastStandSlime")) {
               // Invulnerability is set again on every pass, so these slimes stay invulnerable for
               // as long as they exist.
               slime.setInvulnerable(true);
               // A last-stand slime is kept while it is still ascending or is in free flight,
               // meaning off the ground, moving vertically at 0.001 or more and touching nothing.
               // Anything else, such as landing or hitting a wall or ceiling, discards it.
               if (slime.getPersistentData().getBoolean("isAscendingToSky")
                  || !slime.onGround() && !(Math.abs(slime.getDeltaMovement().y) < 0.001) && !slime.horizontalCollision && !slime.verticalCollision) {
                  // Once the climbing slime is more than 45 blocks above the ticking player, it is
                  // moved to a random spot within 9 blocks horizontally and 30 blocks above that
                  // player. It then gets gravity back, falls at 1.2 blocks per tick with 24 base
                  // attack damage and targets that player.
                  if (slime.getPersistentData().getBoolean("isAscendingToSky") && slime.getY() > player.getY() + 45.0) {
                     slime.getPersistentData().putBoolean("isAscendingToSky", false);
                     slime.setNoGravity(false);
                     double dropX = player.getX() + (level.getRandom().nextDouble() - 0.5) * 18.0;
                     double dropY = player.getY() + 30.0;
                     double dropZ = player.getZ() + (level.getRandom().nextDouble() - 0.5) * 18.0;
                     slime.setPos(dropX, dropY, dropZ);
                     slime.setDeltaMovement(0.0, -1.2, 0.0);
                     slime.setTarget(player);
                     AttributeInstance dmgAttr = slime.getAttribute(Attributes.ATTACK_DAMAGE);
                     if (dmgAttr != null) {
                        dmgAttr.setBaseValue(24.0);
                     }
                     slime.hurtMarked = true;
                  }
               } else {
                  slime.discard();
               }
            } else if (slime.getPersistentData().getBoolean("isInfernumLiveSpike")) {
               // A spike's stored scale reads 0.0 until this setup has succeeded once, so the
               // bigger hitbox and the tripled damage are applied a single time. If the reflection
               // throws, no scale is stored and the attempt runs again on the next pass.
               if (slime.getPersistentData().getFloat("InfernumSpikeScale") == 0.0F) {
                  try {
                     // Enlarge the spike's hitbox by overwriting its private dimensions field, then
                     // placing it again where it is, so that its box takes the new size
                     Field dimensionsField = Entity.class.getDeclaredField("dimensions");
                     dimensionsField.setAccessible(true);
                     dimensionsField.set(slime, EntityDimensions.scalable(5.0F, 5.0F));
                     slime.setPos(slime.getX(), slime.getY(), slime.getZ());
                     slime.getPersistentData().putFloat("InfernumSpikeScale", 5.0F);
                     AttributeInstance slimeDmg = slime.getAttribute(Attributes.ATTACK_DAMAGE);
                     if (slimeDmg != null) {
                        // The damage is tripled from whatever base value the spiked slime has at
                        // this point.
                        slimeDmg.setBaseValue(slimeDmg.getBaseValue() * 3.0);
                     }
                  } catch (Exception e) {
                  }
               }

               // The hover counts down 4 passes with the spike held still and weightless. At 0 the
               // timer is set to -1, so the launch happens exactly once, and at -1 this handler
               // leaves the spike alone.
               int hoverTimer = slime.getPersistentData().getInt("SpikeHoverTimer");
               if (hoverTimer > 0) {
                  slime.getPersistentData().putInt("SpikeHoverTimer", hoverTimer - 1);
                  slime.setDeltaMovement(0.0, 0.0, 0.0);
                  slime.setNoGravity(true);
                  slime.hurtMarked = true;
               } else if (hoverTimer == 0) {
                  slime.getPersistentData().putInt("SpikeHoverTimer", -1);
                  slime.setNoGravity(false);
                  double dirX = slime.getPersistentData().getDouble("SpikeDirX");
                  double dirY = slime.getPersistentData().getDouble("SpikeDirY");
                  double dirZ = slime.getPersistentData().getDouble("SpikeDirZ");
                  // The launch speed is 3.8 blocks per tick along the stored direction. A spike at
                  // 72 degrees has the direction (0.309, 0, 0.951) and leaves at about (1.17, 0,
                  // 3.61), then falls under gravity.
                  slime.setDeltaMovement(dirX * 3.8, dirY * 3.8, dirZ * 3.8);
                  slime.hurtMarked = true;
                  // The launch sound plays at the ticking player's position, with a pitch between
                  // 0.8 and 1.1.
                  level.playSound(
                     null,
                     player.getX(),
                     player.getY(),
                     player.getZ(),
                     BuiltInRegistries.SOUND_EVENT
                        .get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "slime_shoot")),
                     SoundSource.RECORDS,
                     1.2F,
                     0.8F + level.getRandom().nextFloat() * 0.3F
                  );
               }
            }
         }
      } else {
         return;
      }
   }

   /**
    * Handles any dying Mob on the server whose type id contains "king_slime" while the rule is on,
    * including the kill that ends the last stand. Each player within 64 blocks has the music
    * stopped, gets the advancement's remaining criteria and goes through the boss-rush check. The
    * reward gel drops once per death, whether or not any player is near.
    */
   @SubscribeEvent
   public static void onBossDeath(LivingDeathEvent event) {
      if (!event.getEntity().level().isClientSide() && event.getEntity() instanceof Mob boss) {
         if (!boss.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;

         String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
         if (mobRegistryName.equals("terra_entity:king_slime") || mobRegistryName.contains("king_slime")) {
            ServerLevel level = (ServerLevel)boss.level();
            List<?> playersNearby = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(64.0));

            for (Object playerObj : playersNearby) {
               if (playerObj instanceof Player player) {
                  if (player instanceof ServerPlayer sp) {
                     sp.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "kingdom_battle"), SoundSource.RECORDS));
                     // The timer and the per-player key are written on the dying boss once for
                     // each nearby server player, with the same values each time.
                     boss.getPersistentData().putInt("KingSlimeMusicTimer", 999999);
                     boss.getPersistentData().remove("KingSlimeMusicPlaying_" + sp.getUUID());
                     if (level.getServer() != null && level.getServer().getAdvancements() != null) {
                        AdvancementHolder advKing = level.getServer()
                                .getAdvancements()
                                .get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_slime_defeated"));
                        if (advKing != null) {
                           // Awarding every remaining criterion completes the advancement. A
                           // player who already has it has no criteria left, so nothing changes
                           // for them.
                           for (String criteria : sp.getAdvancements().getOrStartProgress(advKing).getRemainingCriteria()) {
                              sp.getAdvancements().award(advKing, criteria);
                           }
                        }
                     }

                     // This is called for each player after the award, so the advancement is
                     // already granted when the helper runs.
                     InfernumBossRushHelper.checkAllBossesDefeated(sp);
                  }
               }
            }

            Item rewardItem = ConfluenceInfernumModItems.INFERNAL_GEL.get();
            if (rewardItem != null) {
               // The gel appears one block above where the boss died, floats in place and glows,
               // and it can be picked up after 10 ticks.
               ItemEntity floatingGel = new ItemEntity(level, boss.getX(), boss.getY() + 1.0, boss.getZ(), new ItemStack(rewardItem));
               floatingGel.setNoGravity(true);
               floatingGel.setDeltaMovement(0.0, 0.0, 0.0);
               floatingGel.setGlowingTag(true);
               floatingGel.setPickUpDelay(10);
               level.addFreshEntity(floatingGel);
               level.sendParticles(ParticleTypes.ITEM_SLIME, boss.getX(), boss.getY() + 1.0, boss.getZ(), 30, 0.4, 0.4, 0.4, 0.1);
               level.playSound(null, boss.getX(), boss.getY() + 1.0, boss.getZ(), SoundEvents.SLIME_DEATH, SoundSource.HOSTILE, 1.5F, 0.6F);
            }
         }

      } else {
         return;
      }
   }
}
