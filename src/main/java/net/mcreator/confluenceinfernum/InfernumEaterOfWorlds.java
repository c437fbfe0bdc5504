/*
 * Runs a server-side boss fight on top of worm head and segment mobs, driven by two handlers that
 * both run after every server player's tick and only while the custom game rule is on. The music
 * handler scans 200 blocks around the player and keeps the player's "WormBattleStarted" flag. It
 * also settles a won or abandoned fight, tags one living head as the alpha and loops the fight
 * track. The attack handler runs only for flagged players: it first advances the other heads' dive
 * attacks, then drives the alpha through one of three scripted attacks. The static fields hold the
 * shared attack state, while each worm's persistent data holds its own timers and an
 * "InfernumLastPass" game-time stamp, so each worm is processed at most once per game tick.
 */
package net.mcreator.confluenceinfernum;

import java.util.List;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModParticleTypes;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class InfernumEaterOfWorlds {
    /**
     * All of this state is static, so one fight's timers and attack state are shared by every
     * player on the server. The music timer falls once a game tick, however many players fight.
     */
    public static int staticMusicTimer = 0;
    /**
     * The game time of the music timer's last step.
     */
    public static long staticMusicTick = 0;

    /**
     * Counts alpha-head passes, including during an attack, and is zeroed when an attack starts; a
     * new attack starts once it reaches 400 with none active. For example, a dash attack lasts
     * about 125 passes, so about 275 idle passes follow it.
     */
    public static int staticGlobalAttackTimer = 0;
    /**
     * 0 means no attack; 1 is the triple dash, 2 the orbit and 3 the laser.
     */
    public static int staticActiveAttackID = 0;
    /**
     * Only the dash attack advances this: stage 0 aims, and stages 1 to 3 are the three dashes.
     */
    public static int staticAttackStage = 0;
    /**
     * Passes spent in the current stage, zeroed at each stage change and at the end of an attack;
     * the orbit and laser attacks time their whole run with it.
     */
    public static int staticStageTicks = 0;
    /**
     * Set on a victory. While it is true, the attack handler does nothing and no player gets the
     * battle flag.
     */
    public static boolean staticWormDefeatedFlag = false;

    /**
     * Each call sorts this player's surroundings into one of four outcomes: the player died
     * mid-fight, the fight was won, the fight was abandoned, or the fight is still running, in
     * which case the alpha is kept tagged and the music loops.
     */
    @SubscribeEvent
    public static void onPlayerWormMusicTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs on the server only; the pattern binds serverPlayer so that sound packets can be
        // sent to this one client.
        if (player == null || player.level().isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return;
        if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;

        ServerLevel level = (ServerLevel) player.level();
        // The box grows by 200 blocks on each side of the player; mobs are filtered by registry id
        // below.
        List<Mob> worms = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(200));
        boolean wormIsPresent = false;
        boolean hasAlpha = false;
        // Set when a matching mob is still in the entity list but no longer alive, which is the
        // cue for a victory.
        boolean justDied = false;

        for (Mob worm : worms) {
            // The registry key as a "namespace:path" string; the head id and the segment id are
            // both counted as worm parts.
            String regId = BuiltInRegistries.ENTITY_TYPE.getKey(worm.getType()).toString();
            if (regId.equals("terra_entity:eater_of_worlds") || regId.equals("terra_entity:eater_of_worlds_segment")) {
                if (worm.isAlive()) {
                    wormIsPresent = true;

                    if (regId.equals("terra_entity:eater_of_worlds")) {
                        // getBoolean gives false when the key is absent, so untagged heads never
                        // count as the alpha.
                        if (worm.getPersistentData().getBoolean("IsInfernumAlphaHead")) {
                            hasAlpha = true;
                        }
                    }
                } else {
                    justDied = true;
                }
            }
        }

        // A living worm with no fallen one left in range is a new fight, even after a victory
        if (wormIsPresent && !justDied) staticWormDefeatedFlag = false;

        // If a worm is spotted, mark the battle as started
        if (wormIsPresent && !staticWormDefeatedFlag) {
            // Stored on the player's own persistent data, so each player near the worm has a
            // separate flag, and the attack handler only runs for players that have it.
            player.getPersistentData().putBoolean("WormBattleStarted", true);
        }

        // Reset the battle if the player dies or becomes a spectator mid-fight
        if ((!player.isAlive() || player.isSpectator()) && player.getPersistentData().getBoolean("WormBattleStarted")) {
            // Stops the fight track in the RECORDS category for this player only.
            serverPlayer.connection.send(new ClientboundStopSoundPacket(
                    ResourceLocation.parse("confluence_infernum:devourer_of_universes"), SoundSource.RECORDS));

            // De-spawning the worms from the arena instantly
            for (Mob worm : worms) {
                String regId = BuiltInRegistries.ENTITY_TYPE.getKey(worm.getType()).toString();
                if (regId.equals("terra_entity:eater_of_worlds") || regId.equals("terra_entity:eater_of_worlds_segment")) {
                    // AI is turned off before discard so the mob takes no further action during
                    // removal.
                    worm.setNoAi(true); // Halt the AI
                    worm.discard(); // Full despawn
                }
            }

            // Full static variable reset
            staticMusicTimer = 0;
            staticGlobalAttackTimer = 0;
            staticActiveAttackID = 0;
            staticAttackStage = 0;
            staticStageTicks = 0;
            staticWormDefeatedFlag = false;

            player.getPersistentData().putBoolean("WormBattleStarted", false);
            return;
        }

        // Reached only when no worm part in range is alive but this player was flagged. A part
        // seen mid-death counts as a win; otherwise the fight is abandoned, for example because
        // the player left the 200-block range.
        if (!wormIsPresent && !staticWormDefeatedFlag && player.getPersistentData().getBoolean("WormBattleStarted")) {
            if (justDied) {
                // The flag holds until a living worm is seen with no fallen one left in range.
                staticWormDefeatedFlag = true;
                player.getPersistentData().putBoolean("WormBattleStarted", false);

                serverPlayer.connection.send(new ClientboundStopSoundPacket(
                        ResourceLocation.parse("confluence_infernum:devourer_of_universes"), SoundSource.RECORDS));

                // Resolved from the mod's item registry at the moment of the win.
                Item rewardItem = ConfluenceInfernumModItems.INFERNAL_SHADOW_SCALE.get();
                if (rewardItem != null) {
                    ItemStack reward = new ItemStack(rewardItem);
                    // What a full inventory can't hold drops at the player's feet.
                    if (!player.getInventory().add(reward)) player.drop(reward, false);
                }

                // The advancement is looked up under a snake-case path first and a camel-case path
                // second.
                if (level.getServer() != null && level.getServer().getAdvancements() != null) {
                    AdvancementHolder advWorm = level.getServer().getAdvancements()
                            .get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "eater_of_worlds_defeated"));
                    if (advWorm == null) {
                        advWorm = level.getServer().getAdvancements().get(
                                ResourceLocation.fromNamespaceAndPath("confluence_infernum", "EaterOfWorldsDefeated"));
                    }

                    if (advWorm != null) {
                        // getOrStartProgress creates progress when there is none. Each remaining
                        // criterion is awarded, and the boss-rush check runs once per criterion
                        // awarded, so it does not run when every criterion was already done.
                        Iterable<String> criteria = serverPlayer.getAdvancements().getOrStartProgress(advWorm).getRemainingCriteria();
                        for (String crit : criteria) {
                            serverPlayer.getAdvancements().award(advWorm, crit);
                            InfernumBossRushHelper.checkAllBossesDefeated(serverPlayer);
                        }
                    }
                }

                // A null player argument plays the death sound to everyone near the player, at a
                // lowered pitch of 0.6.
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 1.5f, 0.6f);
            } else {
                // An abandoned fight gets the same reset as a death, except that the worms are
                // left in the world.
                serverPlayer.connection.send(new ClientboundStopSoundPacket(
                        ResourceLocation.parse("confluence_infernum:devourer_of_universes"), SoundSource.RECORDS));

                staticMusicTimer = 0;
                staticGlobalAttackTimer = 0;
                staticActiveAttackID = 0;
                staticAttackStage = 0;
                staticStageTicks = 0;
                staticWormDefeatedFlag = false;

                player.getPersistentData().putBoolean("WormBattleStarted", false);
            }
            return;
        }

        // Mark the first living head worm as the alpha
        if (wormIsPresent && !hasAlpha) {
            // The first living head in list order becomes the alpha. If the alpha dies while other
            // heads live, hasAlpha is false on the next tick and another head is tagged.
            for (Mob w : worms) {
                String regId = BuiltInRegistries.ENTITY_TYPE.getKey(w.getType()).toString();
                if (regId.equals("terra_entity:eater_of_worlds") && w.isAlive()) {
                    w.getPersistentData().putBoolean("IsInfernumAlphaHead", true);
                    break;
                }
            }
        }

        // Loop music
        if (wormIsPresent) {
            if (player.getPersistentData().getBoolean("WormBattleStarted") && player.isAlive()) {
                // Once every 20 of this player's ticks, the "confluence:boss1" track is stopped in
                // the RECORDS category so it does not play alongside the fight track.
                if (player.tickCount % 20 == 0) {
                    serverPlayer.connection.send(new ClientboundStopSoundPacket(
                            ResourceLocation.parse("confluence:boss1"), SoundSource.RECORDS));
                }

                // Only the first fighting player processed in a game tick lowers the timer. With
                // two players, both reach this line, but the second sees the stamp already equal
                // to the game time.
                if (staticMusicTimer > 0 && staticMusicTick != level.getGameTime()) {
                    staticMusicTimer--;
                }
                staticMusicTick = level.getGameTime();

                if (staticMusicTimer <= 0) {
                    SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "devourer_of_universes"));
                    if (soundEvent != null) {
                        // Sent to every player in the fight, each at their position, at volume 0.4.
                        for (ServerPlayer listener : level.getEntitiesOfClass(ServerPlayer.class, player.getBoundingBox().inflate(200), p -> p.getPersistentData().getBoolean("WormBattleStarted")))
                            listener.connection.send(new ClientboundSoundPacket(
                                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent),
                                    SoundSource.RECORDS, listener.getX(), listener.getY(), listener.getZ(), 0.4f, 1.0f,
                                    level.getRandom().nextLong()));
                    }
                    // 3400 ticks is 170 seconds at 20 ticks a second, so the track is re-sent to
                    // the fighting players about that often.
                    staticMusicTimer = 3400;
                }
            }
        }
    }

    /**
     * Gives every living head other than the alpha its own dive attack, timed by the head's
     * persistent "InfernumDroneTimer". From timer 500 it runs 20 aiming passes, then three 40-pass
     * dash stages, then resets the timer and turns its AI back on. That makes about 141 passes of
     * attack after every 500 passes of normal behaviour.
     */
    private static void updateDroneWorms(ServerLevel level, Player player, List<Mob> worms) {
        for (Mob w : worms) {
            String wName = BuiltInRegistries.ENTITY_TYPE.getKey(w.getType()).toString();
            // Skips segments, dead mobs, the alpha and heads under 20 ticks old.
            if (!wName.equals("terra_entity:eater_of_worlds") || !w.isAlive() || w.getPersistentData().getBoolean("IsInfernumAlphaHead") || w.tickCount < 20)
                continue;

            // Counts once a game tick, however many fighting players are near the worm.
            if (w.getPersistentData().getLong("InfernumLastPass") == level.getGameTime()) continue;
            w.getPersistentData().putLong("InfernumLastPass", level.getGameTime());
            int droneTimer = w.getPersistentData().getInt("InfernumDroneTimer");
            droneTimer++;
            w.getPersistentData().putInt("InfernumDroneTimer", droneTimer);

            // A warning sound plays at the player 20 passes before the dive starts.
            if (droneTimer == 480) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PHANTOM_AMBIENT, SoundSource.HOSTILE, 1.6f, 0.5f);
            }

            // The timer keeps rising past 500 and is zeroed only by the reset branch below.
            if (droneTimer >= 500) {
                w.setNoAi(true);
                w.setNoGravity(true);

                int droneStage = w.getPersistentData().getInt("DroneStage");
                int droneTicks = w.getPersistentData().getInt("DroneStageTicks") + 1;
                w.getPersistentData().putInt("DroneStageTicks", droneTicks);

                if (droneStage == 0) {
                    // Yaw is atan2(z, x) in degrees minus 90, which gives the game's yaw, where 0
                    // faces +Z: a player due +Z gives atan2(1, 0) = 90, so the yaw is 0. Pitch is
                    // atan2 of the negated height against the horizontal length, so looking up
                    // gives a negative pitch.
                    Vec3 targetVec = new Vec3(player.getX() - w.getX(), player.getY() - w.getY(), player.getZ() - w.getZ()).normalize();
                    w.setYRot((float) Math.toDegrees(Math.atan2(targetVec.z, targetVec.x)) - 90.0f);
                    w.setXRot((float) Math.toDegrees(Math.atan2(-targetVec.y, Math.sqrt(targetVec.x * targetVec.x + targetVec.z * targetVec.z))));

                    if (droneTicks >= 20) {
                        w.getPersistentData().putInt("DroneStage", 1);
                        w.getPersistentData().putInt("DroneStageTicks", 0);
                    }
                } else if (droneStage >= 1 && droneStage <= 3) {
                    if (droneTicks == 1) {
                        // The direction is captured once, at the first tick of each dash, and
                        // stored, so the dash flies straight even if the player moves.
                        Vec3 dashVec = new Vec3(player.getX() - w.getX(), player.getY() - w.getY(), player.getZ() - w.getZ()).normalize().scale(1.2);
                        w.getPersistentData().putDouble("DroneDashX", dashVec.x);
                        w.getPersistentData().putDouble("DroneDashY", dashVec.y);
                        w.getPersistentData().putDouble("DroneDashZ", dashVec.z);

                        w.setYRot((float) Math.toDegrees(Math.atan2(dashVec.z, dashVec.x)) - 90.0f);
                        w.setXRot((float) Math.toDegrees(Math.atan2(-dashVec.y, Math.sqrt(dashVec.x * dashVec.x + dashVec.z * dashVec.z))));

                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 1.3f, 0.7f);
                    }

                    if (droneTicks <= 12) {
                        // Each of the first 12 ticks moves the head 1.2 blocks, so each dash
                        // covers 14.4 blocks; the remaining 28 ticks of the stage are a pause.
                        w.setPos(w.getX() + w.getPersistentData().getDouble("DroneDashX"), w.getY() + w.getPersistentData().getDouble("DroneDashY"), w.getZ() + w.getPersistentData().getDouble("DroneDashZ"));
                        // Marks the entity so that the server sends its motion to clients,
                        // alongside the direct position change.
                        w.hurtMarked = true;
                    }

                    if (droneTicks >= 40) {
                        w.getPersistentData().putInt("DroneStage", droneStage + 1);
                        w.getPersistentData().putInt("DroneStageTicks", 0);
                    }
                } else if (droneStage > 3) {
                    // Reached one pass after the third dash stage ends. Everything is zeroed, so
                    // the 500-pass wait starts over.
                    w.getPersistentData().putInt("InfernumDroneTimer", 0);
                    w.getPersistentData().putInt("DroneStage", 0);
                    w.getPersistentData().putInt("DroneStageTicks", 0);
                    w.setNoAi(false);
                }
            }
        }
    }

    /**
     * Drives the drone heads first and then the alpha head. At most one pass per game tick reaches
     * the attack logic, because of the alpha's game-time stamp, so with several fighting players
     * each game tick is handled by whichever player's tick comes first.
     */
    @SubscribeEvent
    public static void onWormAIUpdate(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return;
        if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;
        if (staticWormDefeatedFlag || !player.getPersistentData().getBoolean("WormBattleStarted"))
            return;

        ServerLevel level = (ServerLevel) player.level();
        // The range here is 128 blocks against 200 for the music handler, so a worm between the
        // two still keeps the fight and the music alive but is not driven.
        List<Mob> worms = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(128));

        // Handling drone worm AI
        updateDroneWorms(level, player, worms);

        Mob alphaHead = null;
        for (Mob w : worms) {
            String wName = BuiltInRegistries.ENTITY_TYPE.getKey(w.getType()).toString();
            if (wName.equals("terra_entity:eater_of_worlds") && w.isAlive() && w.getPersistentData().getBoolean("IsInfernumAlphaHead")) {
                alphaHead = w;
                break;
            }
        }

        if (alphaHead == null) return;

        // Heads younger than 20 ticks are left alone, matching the drone check.
        if (alphaHead.tickCount < 20) return;

        // One pass a game tick, however many players fight it.
        if (alphaHead.getPersistentData().getLong("InfernumLastPass") == level.getGameTime()) return;
        alphaHead.getPersistentData().putLong("InfernumLastPass", level.getGameTime());

        // Increments on every pass, so time spent in an attack counts toward the 400-pass wait for
        // the next one.
        staticGlobalAttackTimer++;

        // Initialize ATTACK
        if (staticGlobalAttackTimer >= 400 && staticActiveAttackID == 0) {
            staticGlobalAttackTimer = 0;

            // The last attack is kept on the player whose pass starts the new attack. The very
            // first attack reads 0 from the absent key, so any of the three is accepted.
            int lastAttackID = player.getPersistentData().getInt("LastAttackID");
            int nextAttackID = level.getRandom().nextInt(3) + 1;
            // nextInt(3) + 1 gives 1 to 3; the re-roll loop keeps the same attack from starting
            // twice in a row.
            while (nextAttackID == lastAttackID) {
                nextAttackID = level.getRandom().nextInt(3) + 1;
            }

            staticActiveAttackID = nextAttackID;
            staticAttackStage = 0;
            staticStageTicks = 0;
            player.getPersistentData().putInt("LastAttackID", nextAttackID);
        }

        int activeAttack = staticActiveAttackID;
        if (activeAttack <= 0) return;

        // The attack moves the head by setting its position directly, so AI and gravity are turned
        // off; the attack's end turns AI back on.
        alphaHead.setNoAi(true);
        alphaHead.setNoGravity(true);
        staticStageTicks++;

        // Dash
        if (activeAttack == 1) {
            // Stage 0 keeps the head facing the player for 20 passes before the first dash.
            if (staticAttackStage == 0) {
                if (staticStageTicks == 1) {
                    // KING ANGRY screech
                    SoundEvent kingAngrySound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_angry"));
                    if (kingAngrySound == null) kingAngrySound = SoundEvents.ENDER_DRAGON_GROWL;
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), kingAngrySound, SoundSource.HOSTILE, 2.0f, 0.5f);
                }

                Vec3 toPlayer = new Vec3(player.getX() - alphaHead.getX(), player.getY() - alphaHead.getY(), player.getZ() - alphaHead.getZ()).normalize();
                alphaHead.setYRot((float) Math.toDegrees(Math.atan2(toPlayer.z, toPlayer.x)) - 90.0f);
                alphaHead.setXRot((float) Math.toDegrees(Math.atan2(-toPlayer.y, Math.sqrt(toPlayer.x * toPlayer.x + toPlayer.z * toPlayer.z))));

                // Wait 1 second then switch to stage 1 (first dash)
                if (staticStageTicks >= 20) {
                    staticAttackStage = 1;
                    staticStageTicks = 0;
                }
            } else if (staticAttackStage == 1) {
                // Each dash moves for 18 passes and then waits out the rest of its length, which
                // is 45, 35 and then 25 passes. The whole attack takes about 20 + 45 + 35 + 25 =
                // 125 passes.
                executeAlphaKinematicDash(level, alphaHead, player, staticStageTicks, 45, 18);
            } else if (staticAttackStage == 2) {
                executeAlphaKinematicDash(level, alphaHead, player, staticStageTicks, 35, 18);
            } else if (staticAttackStage == 3) {
                executeAlphaKinematicDash(level, alphaHead, player, staticStageTicks, 25, 18);
            }
        }
        // Circular
        else if (activeAttack == 2) {
            // The radius shrinks linearly from 18 blocks at pass 0 to 10 at pass 160. For example,
            // at pass 80 it is 10 + 0.5 × 8 = 14.
            double chaseRadius = 10.0 + ((160 - staticStageTicks) / 160.0) * 8.0;
            double orbitRate = 0.13;
            // The angle comes from the head's own age, at 0.13 radians per tick, so one loop
            // around the player takes about 48 ticks.
            double angle = alphaHead.tickCount * orbitRate;

            double targetX = player.getX() + Math.cos(angle) * chaseRadius;
            // The target sits 1.5 blocks above the player's feet and bobs up and down by 2 blocks.
            double targetY = player.getY() + 1.5 + Math.sin(alphaHead.tickCount * 0.03) * 2.0;
            double targetZ = player.getZ() + Math.sin(angle) * chaseRadius;

            double nextAngle = (alphaHead.tickCount + 1) * orbitRate;
            double nextTargetX = player.getX() + Math.cos(nextAngle) * chaseRadius;
            double nextTargetZ = player.getZ() + Math.sin(nextAngle) * chaseRadius;
            // The head faces from this tick's orbit point toward the next one, which is along the
            // circle rather than toward the player.
            float targetYaw = (float) Math.toDegrees(Math.atan2(nextTargetZ - targetZ, nextTargetX - targetX)) - 90.0f;

            alphaHead.setYRot(targetYaw);
            alphaHead.setXRot(0.0f); // Keep the head level while orbiting

            Vec3 currentPos = alphaHead.position();
            Vec3 targetPos = new Vec3(targetX, targetY, targetZ);
            Vec3 motionVec = targetPos.subtract(currentPos);
            double dist = motionVec.length();
            // A head more than 20 blocks from its orbit point moves up to 3.5 blocks a pass to
            // catch up; otherwise the cap is 1.8. Math.min stops it exactly on the point instead
            // of overshooting.
            double maxStep = (dist > 20.0) ? 3.5 : 1.8;

            // Move towards the orbit point, limited to the step size
            Vec3 normMotion = motionVec.normalize().scale(Math.min(dist, maxStep));

            alphaHead.setPos(alphaHead.getX() + normMotion.x, alphaHead.getY() + normMotion.y, alphaHead.getZ() + normMotion.z);

            alphaHead.hurtMarked = true;

            // Particles and a flap sound every third pass.
            if (staticStageTicks % 3 == 0) {
                level.sendParticles(ParticleTypes.WITCH, alphaHead.getX(), alphaHead.getY() + 0.5, alphaHead.getZ(), 4, 0.2, 0.2, 0.2, 0);
                level.sendParticles(ParticleTypes.FLAME, alphaHead.getX(), alphaHead.getY() + 0.5, alphaHead.getZ(), 2, 0.1, 0.1, 0.1, 0.01);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PHANTOM_FLAP, SoundSource.HOSTILE, 0.8f, 0.8f);
            }

            if (staticStageTicks >= 160) {
                staticActiveAttackID = 0;
                staticAttackStage = 0;
                staticStageTicks = 0;
                alphaHead.setNoAi(false);
            }
        }
        // LASER BEAM
        else if (activeAttack == 3) {
            // Passes 1 to 100 charge the laser, passes 101 to 299 fire it, and pass 300 ends the
            // attack.
            if (staticStageTicks <= 100) {
                if (staticStageTicks == 1) {
                    Vec3 toPlayer = new Vec3(player.getX() - alphaHead.getX(), player.getY() - alphaHead.getY(), player.getZ() - alphaHead.getZ());
                    double dist = toPlayer.length();
                    Vec3 normVec = toPlayer.normalize();

                    float lockYaw = (float) Math.toDegrees(Math.atan2(normVec.z, normVec.x)) - 90.0f;
                    float lockPitch = (float) Math.toDegrees(Math.atan2(-normVec.y, Math.sqrt(normVec.x * normVec.x + normVec.z * normVec.z)));

                    alphaHead.setYRot(lockYaw);
                    alphaHead.setXRot(lockPitch);

                    // Moves the head along the line to the player until it is 9 blocks away. A
                    // player 30 blocks away moves the head 21 blocks closer; a player nearer than
                    // 9 blocks makes dist - 9 negative, so the head backs off.
                    Vec3 setupPos = alphaHead.position().add(normVec.scale(dist - 9.0));
                    alphaHead.setPos(setupPos.x, setupPos.y, setupPos.z);

                    // The locked position and facing are stored so that every later charging pass
                    // can pin the head back to them.
                    alphaHead.getPersistentData().putDouble("LaserLockX", setupPos.x);
                    alphaHead.getPersistentData().putDouble("LaserLockY", setupPos.y);
                    alphaHead.getPersistentData().putDouble("LaserLockZ", setupPos.z);
                    alphaHead.getPersistentData().putFloat("LaserLockYaw", lockYaw);
                    alphaHead.getPersistentData().putFloat("LaserLockPitch", lockPitch);

                    SoundEvent chargeSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "cursed_laser_charging"));
                    if (chargeSound == null) chargeSound = SoundEvents.BEACON_AMBIENT;
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), chargeSound, SoundSource.HOSTILE, 2.0f, 0.9f);
                } else {
                    double lx = alphaHead.getPersistentData().getDouble("LaserLockX");
                    double ly = alphaHead.getPersistentData().getDouble("LaserLockY");
                    double lz = alphaHead.getPersistentData().getDouble("LaserLockZ");
                    float lyaw = alphaHead.getPersistentData().getFloat("LaserLockYaw");
                    float lpitch = alphaHead.getPersistentData().getFloat("LaserLockPitch");

                    alphaHead.setPos(lx, ly, lz);
                    alphaHead.setYRot(lyaw);
                    alphaHead.setXRot(lpitch);
                }

                alphaHead.hurtMarked = true;

                if (staticStageTicks < 90) {
                    // The charge ball widens from 0.2 to 3.0 blocks across 90 passes. For example,
                    // at pass 45 it is 0.2 + 0.5 × 2.8 = 1.6.
                    double ballSize = 0.2 + ((double) staticStageTicks / 90.0) * 2.8;
                    // Particles start 1.2 blocks ahead of the head along its facing.
                    Vec3 laserOrigin = alphaHead.position().add(Vec3.directionFromRotation(alphaHead.getXRot(), alphaHead.getYRot()).scale(1.2));
                    SimpleParticleType pType = ConfluenceInfernumModParticleTypes.CURSED_FLAME.get();

                    for (int k = 0; k < 8; k++) {
                        double rx = (level.getRandom().nextDouble() - 0.5) * ballSize;
                        double ry = (level.getRandom().nextDouble() - 0.5) * ballSize;
                        double rz = (level.getRandom().nextDouble() - 0.5) * ballSize;
                        if (pType != null) {
                            level.sendParticles(pType, laserOrigin.x + rx, laserOrigin.y + ry, laserOrigin.z + rz, 1, 0, 0, 0, 0);
                        }
                    }
                } else {
                    // The ball then shrinks by 0.3 a pass: 3.0 at pass 90, 1.5 at 95, 0.3 at 99
                    // and 0 at 100, which the 0.05 check skips.
                    double beamThickness = 3.0 - (((double) (staticStageTicks - 90) / 10.0) * 3.0);
                    Vec3 laserOrigin = alphaHead.position().add(Vec3.directionFromRotation(alphaHead.getXRot(), alphaHead.getYRot()).scale(1.2));
                    SimpleParticleType pType = ConfluenceInfernumModParticleTypes.CURSED_FLAME.get();

                    if (beamThickness > 0.05 && pType != null) {
                        for (int k = 0; k < 6; k++) {
                            double rx = (level.getRandom().nextDouble() - 0.5) * beamThickness;
                            double ry = (level.getRandom().nextDouble() - 0.5) * beamThickness;
                            double rz = (level.getRandom().nextDouble() - 0.5) * beamThickness;
                            level.sendParticles(pType, laserOrigin.x + rx, laserOrigin.y + ry, laserOrigin.z + rz, 1, 0, 0, 0, 0);
                        }
                    }
                }
            } else {
                Vec3 toPlayerFresh = new Vec3(player.getX() - alphaHead.getX(), player.getY() - alphaHead.getY(), player.getZ() - alphaHead.getZ()).normalize();
                float targetYaw = (float) Math.toDegrees(Math.atan2(toPlayerFresh.z, toPlayerFresh.x)) - 90.0f;
                float targetPitch = (float) Math.toDegrees(Math.atan2(-toPlayerFresh.y, Math.sqrt(toPlayerFresh.x * toPlayerFresh.x + toPlayerFresh.z * toPlayerFresh.z)));

                // The head turns 1.5% of the remaining angle toward the player each pass, so a
                // 40-degree gap closes by 0.6 degrees; a player who keeps moving can outrun the
                // beam.
                alphaHead.setYRot(alphaHead.getYRot() + (targetYaw - alphaHead.getYRot()) * 0.015f);
                alphaHead.setXRot(alphaHead.getXRot() + (targetPitch - alphaHead.getXRot()) * 0.015f);
                alphaHead.hurtMarked = true;

                if (staticStageTicks == 101) {
                    SoundEvent laserSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "cursed_laser"));
                    if (laserSound == null) laserSound = SoundEvents.ENDER_DRAGON_DEATH;
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), laserSound, SoundSource.HOSTILE, 2.0f, 1.0f);
                }

                Vec3 beamStart = alphaHead.position().add(Vec3.directionFromRotation(alphaHead.getXRot(), alphaHead.getYRot()).scale(1.2));
                Vec3 beamDir = Vec3.directionFromRotation(alphaHead.getXRot(), alphaHead.getYRot()).normalize();
                SimpleParticleType pType = ConfluenceInfernumModParticleTypes.CURSED_FLAME.get();
                boolean playerWasHit = false;

                // 45 points spaced one block apart from the start, which lies 1.2 blocks ahead of
                // the head, so the beam reaches about 45 blocks from the head. It is thin for the
                // first four points and 1.5 blocks wide after that.
                for (int segment = 0; segment < 45; segment++) {
                    Vec3 currPoint = beamStart.add(beamDir.scale(segment));
                    double beamRadius = (segment < 4) ? 0.3 : 1.5;

                    if (pType != null) {
                        for (int p = 0; p < 15; p++) {
                            double ox = (level.getRandom().nextDouble() - 0.5) * beamRadius * 2;
                            double oy = (level.getRandom().nextDouble() - 0.5) * beamRadius * 2;
                            double oz = (level.getRandom().nextDouble() - 0.5) * beamRadius * 2;

                            // Sent to this player with long-distance rendering forced
                            level.sendParticles(serverPlayer, pType, true, currPoint.x + ox, currPoint.y + oy, currPoint.z + oz, 1, 0, 0, 0, 0);
                        }
                    }

                    // The hit test stops at the first point close enough, so a pass deals at most
                    // one 60-point magic hit. The check measures to the player's position and
                    // allows radius² + 2.2: about 2.1 blocks on the wide part and 1.5 on the thin
                    // part.
                    if (!playerWasHit) {
                        double distToPlayerSq = player.distanceToSqr(currPoint.x, currPoint.y, currPoint.z);
                        if (distToPlayerSq <= (beamRadius * beamRadius) + 2.2) {
                            playerWasHit = true;
                            player.hurt(level.damageSources().source(DamageTypes.MAGIC, alphaHead), 60.0f);
                        }
                    }
                }
            }

            // 300 ticks total for the laser phase
            if (staticStageTicks >= 300) {
                staticActiveAttackID = 0;
                staticAttackStage = 0;
                staticStageTicks = 0;
                alphaHead.setNoAi(false);
            }
        }
    }

    /**
     * Runs one pass of one dash. On its first tick it locks a 3.8-block-per-pass direction toward
     * the player; for activeMoveTicks passes it moves along that direction; at totalDashTicks it
     * moves to the next stage, or after stage 3 ends the attack. It reads and writes the shared
     * static stage fields, so stateTicks must be the current staticStageTicks.
     */
    private static void executeAlphaKinematicDash(ServerLevel level, Mob alphaHead, Player player, int stateTicks, int totalDashTicks, int activeMoveTicks) {
        if (stateTicks == 1) {
            Vec3 toPlayer = new Vec3(player.getX() - alphaHead.getX(), player.getY() - alphaHead.getY(), player.getZ() - alphaHead.getZ()).normalize().scale(3.8);
            alphaHead.getPersistentData().putDouble("AlphaDashX", toPlayer.x);
            alphaHead.getPersistentData().putDouble("AlphaDashY", toPlayer.y);
            alphaHead.getPersistentData().putDouble("AlphaDashZ", toPlayer.z);

            alphaHead.setYRot((float) Math.toDegrees(Math.atan2(toPlayer.z, toPlayer.x)) - 90.0f);
            alphaHead.setXRot((float) Math.toDegrees(Math.atan2(-toPlayer.y, Math.sqrt(toPlayer.x * toPlayer.x + toPlayer.z * toPlayer.z))));

            SoundEvent kingAngrySound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_angry"));
            if (kingAngrySound == null) kingAngrySound = SoundEvents.ENDER_DRAGON_GROWL;
            level.playSound(null, player.getX(), player.getY(), player.getZ(), kingAngrySound, SoundSource.HOSTILE, 1.8f, 1.0f);

            level.sendParticles(ParticleTypes.WITCH, alphaHead.getX(), alphaHead.getY() + 0.5, alphaHead.getZ(), 20, 0.4, 0.4, 0.4, 0.1);
        }

        if (stateTicks <= activeMoveTicks) {
            // 18 moving passes at 3.8 blocks each come to 68.4 blocks per dash.
            alphaHead.setPos(alphaHead.getX() + alphaHead.getPersistentData().getDouble("AlphaDashX"), alphaHead.getY() + alphaHead.getPersistentData().getDouble("AlphaDashY"), alphaHead.getZ() + alphaHead.getPersistentData().getDouble("AlphaDashZ"));
            alphaHead.hurtMarked = true;
        }

        if (stateTicks >= totalDashTicks) {
            // After the third dash the attack ends, and the 400-pass timer, which kept counting
            // during the dashes, decides when the next attack starts.
            if (staticAttackStage >= 3) {
                staticActiveAttackID = 0;
                staticAttackStage = 0;
                staticStageTicks = 0;
                alphaHead.setNoAi(false);
            } else {
                staticAttackStage++;
                staticStageTicks = 0;
            }
        }
    }

    @SubscribeEvent
    public static void onWormPartDeath(LivingDeathEvent event) {
    }
}
