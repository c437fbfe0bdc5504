/*
 * Runs a per-player boss rush whose whole state lives in the player's persistent-data keys, shared
 * between the event handlers. Right-clicking the soul item on the server starts it. The player
 * tick handler then plays and loops the wave music, counts down timers and, every five ticks,
 * calls the chain logic. That logic waits out a countdown, spawns the next boss through
 * spawnRushBossByID, watches for its death, then moves the player or resets the biome before the
 * next countdown. Bosses are tagged when spawned, so the join handler can scale their health;
 * after boss 10 the state jumps to 99 for the sword cutscene, and a player death ends everything
 * early.
 */
package net.mcreator.confluenceinfernum.procedures;

import java.util.List;
import java.util.Map;

import net.mcreator.confluenceinfernum.InfernumBossRushPayload;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "confluence_infernum")
public class InfernumSoulRightclickedProcedure {

    /**
     * Has an empty body, as does the map overload below; the rush is driven by the event handlers
     * in this class.
     */
    public static void execute() {}

    public static void execute(Map<String, Object> dependencies) {}

    @SubscribeEvent
    public static void onSoulRightClick(PlayerInteractEvent.RightClickItem event) {
        Item soulItem = ConfluenceInfernumModItems.INFERNUM_SOUL.get();
        if (soulItem != null && event.getItemStack().getItem() == soulItem) {
            // On the client only the item-activation animation plays; every state change below
            // happens on the server copy of the event.
            if (event.getLevel().isClientSide()) {
                Minecraft.getInstance().gameRenderer.displayItemActivation(event.getItemStack());
                return;
            }

            // The cast relies on this branch running only on the server side, where the
            // interacting player is a ServerPlayer.
            ServerPlayer sp = (ServerPlayer) event.getEntity();
            ServerLevel level = sp.serverLevel();

            // A rush already in progress is neither restarted nor reset by a second use.
            if (sp.getPersistentData().getBoolean("InfernumBossRushActive")) return;

            // Starting state is wave 1, boss state 0 and a 140-tick countdown, so the first chain
            // step after the countdown adds 1 to state 0 and spawns boss 1. A music timer of 0
            // makes the tick handler start the wave 1 track at its next 20-tick boundary.
            sp.getPersistentData().putBoolean("InfernumBossRushActive", true);
            PacketDistributor.sendToPlayer(sp, new InfernumBossRushPayload(true));
            sp.getPersistentData().putInt("InfernumBossRushWave", 1);
            sp.getPersistentData().putInt("BossRushCurrentEntityID", 0);
            sp.getPersistentData().putBoolean("WaitingForNextBoss", true);
            sp.getPersistentData().putInt("BossRushNextSpawnTimer", 140);
            sp.getPersistentData().putInt("BossRushMusicTimer", 0);

            sp.getPersistentData().putBoolean("SkeletronFightStarted", false);
            sp.getPersistentData().putBoolean("GuardianSpawned", false);

            // Sets a fixed time and turns off the daylight cycle so the level stays at that time;
            // the win and death paths turn the cycle back on.
            level.setDayTime(18000);
            level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, level.getServer());
            // Night vision lasts 999999 ticks at amplifier 0, marked ambient, with no particles
            // and no icon; it is removed on a win or a death.
            sp.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 999999, 0, true, false, false));

            level.broadcastEntityEvent(sp, (byte) 46);

            SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(
                    ResourceLocation.fromNamespaceAndPath("confluence_infernum", "infernum_on")
            );
            if (soundEvent != null) {
                level.playSound(null, sp.getX(), sp.getY(), sp.getZ(), soundEvent, SoundSource.PLAYERS, 2.0F, 1.0F);
            }

            sp.sendSystemMessage(Component.translatable("chat.confluence_infernum.boss_rush_start").withStyle(ChatFormatting.RED));

            // The wave 1 title appears 40 ticks after the start message.
            sendWaveTitleTextDelayed(level, sp, 1, 40);
        }
    }

    /**
     * Multiplies every incoming damage to a player in an active rush, whatever its source, by a
     * factor taken from the current boss state: 3 by default, 4 for state 7, 2 for states 8 and 9,
     * 5 for state 10. During the countdown after a boss dies the state still holds that boss's id,
     * so its factor stays in force; a hit of 4 in state 10 becomes 20.
     */
    @SubscribeEvent
    public static void onBossRushDamageScale(LivingIncomingDamageEvent event) {
        if (!event.getEntity().level().isClientSide() && event.getEntity() instanceof Player player) {
            if (player.getPersistentData().getBoolean("InfernumBossRushActive")) {
                int id = player.getPersistentData().getInt("BossRushCurrentEntityID");
                float mult = 3.0f;
                if (id == 7) mult = 4.0f;
                if (id == 8 || id == 9) mult = 2.0f;
                if (id == 10) mult = 5.0f;
                event.setAmount(event.getAmount() * mult);
            }
        }
    }

    /**
     * Scales a tagged boss's base max health by 10 for boss 1, 3 for bosses 6, 8 and 10, 2 for
     * bosses 7 and 9 and 5 for the rest, then fills its health to the new maximum; a base of 200
     * on boss 6 becomes 600 max and 600 current.
     */
    @SubscribeEvent
    public static void onRushBossSpawnScale(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof LivingEntity living) {
            // Only once: the event comes again when the boss is loaded again or changes dimension.
            if (living.getPersistentData().getBoolean("IsBossRushInstance") && !living.getPersistentData().getBoolean("RushHealthScaled")) {
                living.getPersistentData().putBoolean("RushHealthScaled", true);
                int id = living.getPersistentData().getInt("RushBossTypeID");
                double mult = 5.0;
                if (id == 1) mult = 10.0;
                if (id == 6 || id == 8 || id == 10) mult = 3.0;
                if (id == 7 || id == 9) mult = 2.0;

                AttributeInstance hpAttr = living.getAttribute(Attributes.MAX_HEALTH);
                if (hpAttr != null) {
                    double newHp = hpAttr.getBaseValue() * mult;
                    hpAttr.setBaseValue(newHp);
                    living.setHealth((float) newHp);
                }
            }
        }
    }

    /**
     * Runs every server tick for each player. The win-music countdown is checked before the active
     * flag because it keeps running after the rush has ended.
     */
    @SubscribeEvent
    public static void onBossRushPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof ServerPlayer sp)) return;
        ServerLevel level = sp.serverLevel();

        int winMusicTimer = sp.getPersistentData().getInt("BossRushWinMusicTimer");
        // For the 1600 ticks after a win, only the normal boss tracks are stopped each tick, and
        // nothing else in this handler runs.
        if (winMusicTimer > 0) {
            sp.getPersistentData().putInt("BossRushWinMusicTimer", --winMusicTimer);
            stopAllNormalBossMusic(sp);
            return;
        }

        if (!sp.getPersistentData().getBoolean("InfernumBossRushActive")) return;

        // While the rush is active, the normal boss tracks and everything on the music channel are
        // stopped every tick, so only the rush track is heard, since it plays on the records
        // channel.
        stopAllNormalBossMusic(sp);
        sp.connection.send(new ClientboundStopSoundPacket(null, SoundSource.MUSIC));

        int musicTimer = sp.getPersistentData().getInt("BossRushMusicTimer");
        if (musicTimer > 0) {
            sp.getPersistentData().putInt("BossRushMusicTimer", --musicTimer);
        }

        // A track starts only on a tick count that is a multiple of 20, once the timer has reached
        // 0. The timer is then set to the track length in ticks, 3480 for wave 1 and 4840 for any
        // other wave, so the track repeats when it ends; setting the timer to 0 elsewhere restarts
        // it at the next boundary.
        if (sp.tickCount % 20 == 0 && sp.getPersistentData().getInt("BossRushMusicTimer") == 0) {
            int wave = sp.getPersistentData().getInt("InfernumBossRushWave");
            SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(
                    ResourceLocation.fromNamespaceAndPath("confluence_infernum", wave == 1 ? "boss_rush_part_one" : "boss_rush_part_two")
            );
            if (soundEvent != null) {
                // Sent only to this player, on the records channel at volume 0.6.
                sp.connection.send(new ClientboundSoundPacket(
                        BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent),
                        SoundSource.RECORDS, sp.getX(), sp.getY(), sp.getZ(), 0.6f, 1.0f, level.getRandom().nextLong()
                ));
            }
            sp.getPersistentData().putInt("BossRushMusicTimer", wave == 1 ? 3480 : 4840);
        }

        // State 99 is the final sword cutscene after the last boss
        if (sp.getPersistentData().getInt("BossRushCurrentEntityID") == 99) {
            // The cutscene runs every tick, ahead of the five-tick chain logic, which no longer
            // runs once state 99 is set.
            handleDeveloperSwordCutscene(level, sp);
            return;
        }

        // Chain logic runs every fifth tick, which is why its countdowns subtract 5 on each call.
        if (sp.tickCount % 5 == 0) handleBossRushChainLogic(level, sp);
    }

    /**
     * Advances the rush one step per call. In waiting mode it counts the spawn timer down and then
     * spawns the next boss. Otherwise it looks for the current boss near the player and, once the
     * boss is gone, clears the weather, resets the time and either moves the player for the next
     * part or starts a new countdown.
     */
    public static void handleBossRushChainLogic(ServerLevel level, ServerPlayer sp) {
        int bossState = sp.getPersistentData().getInt("BossRushCurrentEntityID");
        int nextSpawnTimer = sp.getPersistentData().getInt("BossRushNextSpawnTimer");

        if (sp.getPersistentData().getBoolean("WaitingForNextBoss")) {
            if (nextSpawnTimer > 0) {
                // A timer of 140 takes 28 calls to reach 0, and the spawn happens on the call
                // after, about 145 ticks after the start.
                sp.getPersistentData().putInt("BossRushNextSpawnTimer", nextSpawnTimer - 5);
                return;
            }
            sp.getPersistentData().putBoolean("WaitingForNextBoss", false);
            // Waiting is only set with states 0 to 9, and state 10 goes straight to 99, so this
            // increment yields ids 1 to 10.
            int nextBossID = bossState + 1;

            sp.getPersistentData().putInt("BossRushCurrentEntityID", nextBossID);
            spawnRushBossByID(level, sp, nextBossID);
            return;
        }

        // Grace period before a multi-part boss is considered dead
        int deathBuffer = sp.getPersistentData().getInt("BossRushDeathBufferTicks");
        // Trace for state 4: a miss with buffer 0 sets it to 40 and returns. Later calls take 40
        // down to 5, returning each time. The call that takes 5 to 0 falls through with the local
        // still 5, so the check below cannot restart the buffer, and the boss counts as dead if it
        // is still missing. If a segment is seen on that call, the buffer stays 0 and the next
        // miss starts a new one.
        if (deathBuffer > 0) {
            sp.getPersistentData().putInt("BossRushDeathBufferTicks", deathBuffer - 5);
            if (deathBuffer - 5 > 0) return;
        }

        boolean bossIsAlive = false;
        // The search box is the player's box grown by 128 blocks on each side, so a boss farther
        // away counts as dead.
        List<?> entitiesNearby = level.getEntitiesOfClass(Entity.class, sp.getBoundingBox().inflate(128.0));
        for (Object eObj : entitiesNearby) {
            if (eObj instanceof Entity e && e.isAlive()) {
                String entityID = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
                // Bosses 4 and 7 are matched by entity type id, so untagged entities of those
                // types also keep the state alive. Every other state counts any living tagged
                // entity in range, not only the current boss.
                if (bossState == 4) {
                    if (entityID.equals("terra_entity:eater_of_worlds") || entityID.equals("terra_entity:eater_of_worlds_segment")) {
                        bossIsAlive = true; break;
                    }
                } else if (bossState == 7) {
                    if (entityID.equals("terra_entity:skeletron") || entityID.equals("terra_entity:dungeon_guardian")) {
                        bossIsAlive = true; break;
                    }
                } else if (e.getPersistentData().getBoolean("IsBossRushInstance")) {
                    bossIsAlive = true; break;
                }
            }
        }

        if (!bossIsAlive) {
            // Only bosses 4 and 7 get the 40-tick grace period, and only when no buffer was
            // running at the start of this call.
            if ((bossState == 4 || bossState == 7) && deathBuffer == 0) {
                sp.getPersistentData().putInt("BossRushDeathBufferTicks", 40);
                return;
            }

            // Bosses 5 and 6 changed the biome when they spawned; it is refilled around the
            // player's current position.
            if (bossState == 5 || bossState == 6) {
                restoreOldBiome(level, sp);
            }
            // Sets 6000 ticks of clear weather, with no rain and no thunder.
            level.setWeatherParameters(6000, 0, false, false);
            level.setDayTime(18000);
            level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, level.getServer());

            // After boss 7 the player moves to the Nether at height 129, keeping x and z, and the
            // music timer reset restarts the track.
            if (bossState == 7) {
                ServerLevel nether = level.getServer().getLevel(Level.NETHER);
                if (nether != null) sp.teleportTo(nether, sp.getX(), 129.0, sp.getZ(), sp.getYRot(), sp.getXRot());
                sp.getPersistentData().putInt("BossRushMusicTimer", 0);
                sp.getPersistentData().putBoolean("WaitingForNextBoss", true);
                sp.getPersistentData().putInt("BossRushNextSpawnTimer", 120);
            } else if (bossState == 8) {
                // After boss 8 the switch to wave 2 runs in a task queued for a later server tick,
                // and WaitingForNextBoss stays false until it runs. The task stops the wave 1
                // track, moves the player to the overworld at spawn height plus 2 and starts a
                // 160-tick countdown. With the wave now 2, the music reset picks the part two
                // track.
                level.getServer().tell(new TickTask(level.getServer().getTickCount() + 1, () -> {
                    ServerLevel overworld1 = level.getServer().getLevel(Level.OVERWORLD);
                    if (overworld1 != null) sp.teleportTo(overworld1, sp.getX(), overworld1.getSharedSpawnPos().getY() + 2.0, sp.getZ(), sp.getYRot(), sp.getXRot());

                    sp.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_rush_part_one"), SoundSource.RECORDS));
                    sp.getPersistentData().putInt("InfernumBossRushWave", 2);
                    sp.getPersistentData().putInt("BossRushMusicTimer", 0);
                    sp.getPersistentData().putBoolean("WaitingForNextBoss", true);
                    sp.getPersistentData().putInt("BossRushNextSpawnTimer", 160);

                    sendWaveTitleTextDelayed(overworld1, sp, 2, 40);
                    sp.sendSystemMessage(Component.translatable("chat.confluence_infernum.boss_rush_part2").withStyle(ChatFormatting.RED));
                }));
            } else if (bossState == 9) {
                // After boss 9 the player moves to fixed coordinates in the End.
                ServerLevel endWorld = level.getServer().getLevel(Level.END);
                if (endWorld != null) sp.teleportTo(endWorld, 100.0, 49.0, 0.0, sp.getYRot(), sp.getXRot());
                sp.getPersistentData().putInt("BossRushMusicTimer", 0);
                sp.getPersistentData().putBoolean("WaitingForNextBoss", true);
                sp.getPersistentData().putInt("BossRushNextSpawnTimer", 120);
            } else if (bossState == 10) {
                // After boss 10 there is no countdown: the player returns to the overworld and the
                // state moves to the cutscene.
                ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
                if (overworld != null) sp.teleportTo(overworld, sp.getX(), overworld.getSharedSpawnPos().getY() + 2.0, sp.getZ(), sp.getYRot(), sp.getXRot());
                triggerFinalSwordSceneSetup(sp);
            } else {
                // Any other state leads straight into a 100-tick countdown in the same level.
                sp.getPersistentData().putBoolean("WaitingForNextBoss", true);
                sp.getPersistentData().putInt("BossRushNextSpawnTimer", 100);
            }
        }
    }

    /**
     * Schedules the wave title for delay ticks from now: 10 ticks fading in, 40 staying and 10
     * fading out. It uses the key title.confluence_infernum.wave_ plus the wave number, purple for
     * wave 1 and red otherwise, with a low-pitched dragon growl at the player.
     */
    public static void sendWaveTitleTextDelayed(ServerLevel level, ServerPlayer sp, int wave, int delay) {
        level.getServer().tell(new TickTask(level.getServer().getTickCount() + delay, () -> {
            // Skips the title if the player has no connection when the task runs.
            if (sp.connection == null) return;
            sp.connection.send(new ClientboundSetTitlesAnimationPacket(10, 40, 10));
            sp.connection.send(new ClientboundSetTitleTextPacket(
                    Component.translatable("title.confluence_infernum.wave_" + wave)
                            .withStyle(wave == 1 ? ChatFormatting.DARK_PURPLE : ChatFormatting.RED, ChatFormatting.BOLD)
            ));
            level.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.5F, 0.5F);
        }));
    }

    /**
     * Stops the wave 2 track, switches the state to 99 with a 90-tick cutscene timer and stores
     * the cutscene centre in persistent data for the tick handler to read.
     */
    public static void triggerFinalSwordSceneSetup(ServerPlayer sp) {
        sp.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_rush_part_two"), SoundSource.RECORDS));
        sp.getPersistentData().putInt("BossRushCurrentEntityID", 99);
        sp.getPersistentData().putInt("CutsceneTimer", 90);

        // Cutscene centre: 5 blocks in front of the player's eyes
        Vec3 look = sp.getLookAngle().normalize().scale(5);
        // x and z start from the feet and y from the eyes: a player at feet x 10 looking straight
        // along +x gets a centre at x 15, at eye height.
        sp.getPersistentData().putDouble("C_X", sp.getX() + look.x);
        sp.getPersistentData().putDouble("C_Y", sp.getEyeY() + look.y);
        sp.getPersistentData().putDouble("C_Z", sp.getZ() + look.z);

        SoundEvent cutsceneSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bullet_hell_final"));
        if (cutsceneSound != null) sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(), cutsceneSound, SoundSource.PLAYERS, 2.0f, 1.0f);
    }

    /**
     * Called every tick in state 99. For 90 ticks it counts down and draws END_ROD particles
     * around the stored centre. On the tick that finds the timer at 0 it drops the sword, ends the
     * rush and grants the reward.
     */
    public static void handleDeveloperSwordCutscene(ServerLevel level, ServerPlayer sp) {
        int timer = sp.getPersistentData().getInt("CutsceneTimer");
        double cx = sp.getPersistentData().getDouble("C_X");
        double cy = sp.getPersistentData().getDouble("C_Y");
        double cz = sp.getPersistentData().getDouble("C_Z");

        if (timer > 0) {
            sp.getPersistentData().putInt("CutsceneTimer", timer - 1);
            // The particle count grows as the timer falls: 0 at timer 90, 20 at timer 80 and 178
            // at timer 1.
            int pCount = (90 - timer) * 2;
            for (int i = 0; i < pCount; i++) {
                // Each particle is placed at a random point in a 4-block cube around the stored
                // centre and is sent only to this player, with the long-distance flag set.
                Vec3 offset = new Vec3((level.getRandom().nextDouble() - 0.5) * 4, (level.getRandom().nextDouble() - 0.5) * 4, (level.getRandom().nextDouble() - 0.5) * 4);
                level.sendParticles(sp, ParticleTypes.END_ROD, true, cx + offset.x, cy + offset.y, cz + offset.z, 1, -offset.x * 0.2, -offset.y * 0.2, -offset.z * 0.2, 0.05);
            }
        } else {
            // Power 1.5 with interaction NONE, so no blocks are broken and no fire is made.
            level.explode(null, cx, cy, cz, 1.5f, false, Level.ExplosionInteraction.NONE);

            Item swordItem = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("confluence", "developer_sword"));
            if (swordItem != null) {
                // The sword is dropped at the centre without gravity, glowing and with no motion.
                ItemEntity drop = new ItemEntity(level, cx, cy, cz, new ItemStack(swordItem));
                drop.setNoGravity(true);
                drop.setGlowingTag(true);
                drop.setDeltaMovement(0, 0, 0);
                level.addFreshEntity(drop);
            }

            // Ending the rush clears the same keys as the death path: flag off, client told, state
            // 0, daylight cycle on and night vision removed.
            sp.getPersistentData().putBoolean("InfernumBossRushActive", false);
            PacketDistributor.sendToPlayer(sp, new InfernumBossRushPayload(false));
            sp.getPersistentData().putInt("BossRushCurrentEntityID", 0);
            level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(true, level.getServer());
            sp.removeEffect(MobEffects.NIGHT_VISION);

            sp.sendSystemMessage(Component.translatable("chat.confluence_infernum.boss_rush_win").withStyle(ChatFormatting.GREEN));

            if (level.getServer() != null && level.getServer().getAdvancements() != null) {
                AdvancementHolder adv = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "passed_the_test"));
                if (adv != null) {
                    net.minecraft.advancements.AdvancementProgress progress = sp.getAdvancements().getOrStartProgress(adv);
                    // Awards every criterion not yet met, which completes the advancement.
                    for (String crit : progress.getRemainingCriteria()) sp.getAdvancements().award(adv, crit);
                }
            }

            SoundEvent winSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "you_passed_the_test"));
            if (winSound != null) {
                sp.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(winSound), SoundSource.RECORDS, sp.getX(), sp.getY(), sp.getZ(), 1.5f, 1.0f, level.getRandom().nextLong()));
            }
            // Makes the tick handler keep stopping the normal boss tracks for 1600 ticks after the
            // win, while this track plays.
            sp.getPersistentData().putInt("BossRushWinMusicTimer", 1600);
        }
    }

    /**
     * Ends the rush when the player dies. It clears the state keys, restores the time cycle and
     * night vision, removes tagged bosses in that level and stops both rush tracks.
     */
    @SubscribeEvent
    public static void onPlayerDeathDuringRush(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof ServerPlayer sp)) return;

        if (sp.getPersistentData().getBoolean("InfernumBossRushActive")) {
            ServerLevel level = sp.serverLevel();
            sp.getPersistentData().putBoolean("InfernumBossRushActive", false);
            PacketDistributor.sendToPlayer(sp, new InfernumBossRushPayload(false));
            sp.getPersistentData().putInt("InfernumBossRushWave", 0);
            sp.getPersistentData().putInt("BossRushCurrentEntityID", 0);
            sp.getPersistentData().putInt("BossRushTitleTimer", 0);
            sp.getPersistentData().putInt("BossRushMusicTimer", 0);
            sp.getPersistentData().putBoolean("WaitingForNextBoss", false);

            level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(true, level.getServer());
            sp.removeEffect(MobEffects.NIGHT_VISION);

            // Only tagged entities in the dying player's own level are discarded, from a copy of
            // its entities, since a discard takes the entity out of the level's own lookup.
            List<Entity> levelEntities = new java.util.ArrayList<>();
            level.getAllEntities().forEach(levelEntities::add);
            for (Entity e : levelEntities) {
                if (e.getPersistentData().getBoolean("IsBossRushInstance")) {
                    e.discard();
                }
            }

            // Stops the rush tracks for every player in the level, not only the one who died.
            for (ServerPlayer p : level.players()) {
                p.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_rush_part_one"), SoundSource.RECORDS));
                p.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_rush_part_two"), SoundSource.RECORDS));
            }
        }
    }

    /**
     * Maps ids 1 to 10 to a boss type: ids 9 and 10 use vanilla types and the rest the
     * terra_entity namespace. Any other id returns without spawning.
     */
    public static void spawnRushBossByID(ServerLevel level, ServerPlayer sp, int id) {
        String namespace = (id == 9 || id == 10) ? "minecraft" : "terra_entity";
        String bossName = (id == 1) ? "king_slime" : (id == 2) ? "eye_of_cthulhu" : (id == 3) ? "brain_of_cthulhu" : (id == 4) ? "eater_of_worlds" : (id == 5) ? "queen_bee" : (id == 6) ? "deerclops" : (id == 7) ? "skeletron" : (id == 8) ? "wall_of_flesh" : (id == 9) ? "wither" : (id == 10) ? "ender_dragon" : null;
        if (bossName == null) return;

        // Bosses 5 and 6 first reshape the biome around the player.
        if (id == 5) transformAreaBiome(level, sp, Biomes.JUNGLE);
        else if (id == 6) transformAreaBiome(level, sp, Biomes.SNOWY_TAIGA);

        EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath(namespace, bossName));
        if (entityType != null) {
            Entity boss = entityType.create(level);
            if (boss != null) {
                // Placed 12 blocks along both x and z; bosses 1 and 8 stay at the player's height,
                // the rest 6 blocks above it.
                boss.setPos(sp.getX() + 12.0, sp.getY() + ((id == 8 || id == 1) ? 0.0 : 6.0), sp.getZ() + 12.0);
                // The tags are written before addFreshEntity because the join event it fires reads
                // them to scale health, and the chain logic finds the boss by the tag.
                boss.getPersistentData().putBoolean("IsBossRushInstance", true);
                boss.getPersistentData().putInt("RushBossTypeID", id);
                level.addFreshEntity(boss);

                SoundEvent spawnSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "boss_spawn"));
                if (spawnSound != null) {
                    // Sent to every player on the server, each at their own position, not only to
                    // those in this level.
                    for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
                        p.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(spawnSound), SoundSource.HOSTILE, p.getX(), p.getY(), p.getZ(), 2.0f, 1.0f, level.getRandom().nextLong()));
                    }
                }
            }
        }
    }

    /**
     * Stops ten named boss tracks on the records channel for this player, one packet per track.
     */
    public static void stopAllNormalBossMusic(ServerPlayer sp) {
        String[] tracks = {"kingdom_battle", "eye_for_the_eye", "blazing_brain", "devourer_of_universes", "hive_lord", "lord_of_the_snows", "trapped_in_a_curse", "infernal_wall", "withered_memories", "roar_of_the_last_dragon"};
        for (String track : tracks) {
            sp.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", track), SoundSource.RECORDS));
        }
    }

    /**
     * Runs fillbiome as a server command, with a biome id such as minecraft:jungle taken from the
     * key. It issues 16 commands, one for each of y -20, -16 and so on up to 40.
     */
    private static void transformAreaBiome(ServerLevel level, ServerPlayer sp, ResourceKey<Biome> key) {
        String biomeName = key.location().toString();
        int px = sp.getBlockX();
        int pz = sp.getBlockZ();

        // This fills a 129 by 129 column centred on the player, from y -20 to y 40 only. With px
        // 100 that covers x 36 to 164. One 4-block biome layer per command keeps each fill under
        // the game's limit of 32768 blocks a command.
        for (int y = -20; y <= 40; y += 4)
            level.getServer().getCommands().performPrefixedCommand(
                    level.getServer().createCommandSourceStack(),
                    String.format("fillbiome %d %d %d %d %d %d %s", px - 64, y, pz - 64, px + 64, y, pz + 64, biomeName)
            );
    }

    /**
     * Refills the same box with minecraft:plains, whatever biome was there before boss 5 or 6,
     * centred on the player's position at the time of this call.
     */
    private static void restoreOldBiome(ServerLevel level, ServerPlayer sp) {
        int px = sp.getBlockX();
        int pz = sp.getBlockZ();
        String fallback = "minecraft:plains";

        for (int y = -20; y <= 40; y += 4)
            level.getServer().getCommands().performPrefixedCommand(
                    level.getServer().createCommandSourceStack(),
                    String.format("fillbiome %d %d %d %d %d %d %s", px - 64, y, pz - 64, px + 64, y, pz + 64, fallback)
            );
    }
}
