/*
 * Runs the Skeletron fight as a set of tag timers that the player tick advances. Each player tick
 * first steps the skull projectiles, the delayed meteor rain and the cursed skull near that
 * player, then keeps the fight music playing and hands a Skeletron head found within 128 blocks to
 * processSkeletronLogic. That pass forces night, cancels the fight when no living player is near
 * the head, and then chooses between the attack scheduler, the 40-tick phase transition and the
 * 100-tick guardian summon. Phase 1 ends when the head is swapped for a fresh head at half health,
 * and phase 2 ends when it is swapped for a dungeon guardian. The leave handler and the death
 * handler turn the daylight cycle back on, and the death handler also gives out the rewards.
 */
package net.mcreator.confluenceinfernum;

import java.util.List;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Server-side driver for the Infernum version of the Skeletron fight, active only while the
 * Infernum game rule is on. Fight state lives in persistent-data keys on the boss, its hands, the
 * skulls and each player. Boss logic runs from the first nearby player's tick in each server
 * tick, so with several players in range every boss timer and cooldown still advances once a tick.
 */
@EventBusSubscriber
public class InfernumSkeletron {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player == null) return;
        // Only the server copy of the player goes on, because the code below casts the level to
        // ServerLevel and sends packets.
        if (player.level().isClientSide()) return;
        if (!player.level().getGameRules().getBoolean(InfernumCommands.INFERNUM_RULE)) return;

        ServerLevel level = (ServerLevel) player.level();

        // Every Monster within 128 blocks of this player. The scan below uses the list only to
        // tell whether any Skeletron part is present and which head to drive.
        List<Monster> skeletonEntities = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(128));

        // These three passes run for every player on every tick while the rule is on, before the
        // boss check. Skulls, rain and the cursed skull therefore keep moving and expiring even on
        // ticks when no head is found near this player.
        processActiveSkullDamageAndMovement(player, level);
        processSkyMeteorSkullsRain(player, level);
        processCursedSkullAI(player, level);

        boolean isSkeletronActive = false;
        Monster headBoss = null;

        // Parts are matched by their registry id string. When several heads are in range, the last
        // one in the list is kept. A hand or guardian on its own still marks the fight active, so
        // the music continues after the head becomes the guardian, but headBoss stays null.
        for (Monster m : skeletonEntities) {
            String registryName = BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString();
            if (registryName.equals("terra_entity:skeletron")) {
                isSkeletronActive = true;
                headBoss = m;
            }
            if (registryName.equals("terra_entity:skeletron_hand") || registryName.equals("terra_entity:dungeon_guardian")) {
                isSkeletronActive = true;
            }
        }

        // Each player has their own music countdown, and the track goes to them through a packet
        // sent only to that player.
        if (isSkeletronActive && player instanceof ServerPlayer sp) {
            int musicTimer = player.getPersistentData().getInt("SkeletronMusicTimer");
            if (musicTimer > 0) {
                player.getPersistentData().putInt("SkeletronMusicTimer", musicTimer - 1);
            }
            // The countdown drops every tick, but the replay check runs only when the player's
            // tickCount is a multiple of 20. A player who has just arrived with a countdown of 0
            // can therefore wait up to 19 ticks before the first play.
            if (player.tickCount % 20 == 0) {
                if (player.getPersistentData().getInt("SkeletronMusicTimer") <= 0) {
                    SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "trapped_in_a_curse"));
                    if (soundEvent != null) {
                        sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent),
                                SoundSource.RECORDS,
                                player.getX(), player.getY(), player.getZ(),
                                0.6F, 1.0F, level.getRandom().nextLong()
                        ));
                    }
                    // 3300 ticks is 165 seconds at 20 ticks a second before the track is sent
                    // again. The death handler sets this back to zero and sends a stop packet.
                    player.getPersistentData().putInt("SkeletronMusicTimer", 3300);
                }
            }
        }

        // InfernumLastPass holds the game time of the head's last pass. With two players in range,
        // only the first one ticked in a game tick runs the logic, so cooldowns and stage timers
        // advance once per tick rather than once per player.
        if (isSkeletronActive && headBoss != null && headBoss.isAlive() && headBoss.getPersistentData().getLong("InfernumLastPass") != level.getGameTime()) {
            headBoss.getPersistentData().putLong("InfernumLastPass", level.getGameTime());
            processSkeletronLogic(headBoss, player, level);
        }
    }

    /**
     * Boss pass for a single head. The InfernumLastPass guard in onPlayerTick limits it to one run
     * per head per game tick.
     */
    private static void processSkeletronLogic(Monster headBoss, Player player, ServerLevel level) {
        // Night and a stopped daylight cycle are set again on every pass. The cycle is switched
        // back on by the cancel branch below, by onBossDeath, or by onBossLeave.
        level.setDayTime(18000);
        level.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(false, level.getServer());

        // Players are counted around the head, not around the player whose tick is running, so a
        // player far from the head can still keep its fight going.
        List<?> playersOnArena = level.getEntitiesOfClass(Player.class, headBoss.getBoundingBox().inflate(128));
        boolean anyPlayerAlive = false;
        for (Object pObj : playersOnArena) {
            if (pObj instanceof Player p) {
                if (p.isAlive() && !p.isSpectator()) {
                    anyPlayerAlive = true;
                    break;
                }
            }
        }

        // With no living non-spectator within 128 blocks of the head, the fight is cancelled. The
        // head is discarded, not killed, so no reward drops, and the music countdown is cleared
        // only for the player whose tick ran this pass.
        if (!anyPlayerAlive) {
            level.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(true, level.getServer());
            player.getPersistentData().putInt("SkeletronMusicTimer", 0);
            headBoss.discard();
            return;
        }

        String currentBossId = BuiltInRegistries.ENTITY_TYPE.getKey(headBoss.getType()).toString();

        // First pass of an original head: it enters phase 1 with staggered cooldowns of 300, 500
        // and 900 ticks. The phase 2 head made by processPhaseTransition already has the roar flag
        // set, so it skips this step and starts with every cooldown tag missing and therefore read
        // as 0.
        if (!headBoss.getPersistentData().getBoolean("SkeletronIntroRoarDone") && currentBossId.equals("terra_entity:skeletron")) {
            headBoss.getPersistentData().putBoolean("SkeletronIntroRoarDone", true);
            headBoss.getPersistentData().putBoolean("SkeletronPhase1", true);
            headBoss.getPersistentData().putInt("HandSwipeAttackCooldown", 300);
            headBoss.getPersistentData().putInt("SkyMeteorAttackCooldown", 500);
            headBoss.getPersistentData().putInt("UltimateBeamAttackCooldown", 900);
        }

        // One-shot flag set on the replacement head. On its first pass, the head and every hand
        // within 32 blocks drop to half their maximum health, and the flag is cleared first so
        // this happens only once.
        if (headBoss.getPersistentData().getBoolean("SkeletronPhase2ForceHalfHP")) {
            headBoss.getPersistentData().putBoolean("SkeletronPhase2ForceHalfHP", false);
            headBoss.setHealth(headBoss.getMaxHealth() * 0.5F);

            List<Monster> arenaMobs = level.getEntitiesOfClass(Monster.class, headBoss.getBoundingBox().inflate(32));
            for (Monster arm : arenaMobs) {
                if (BuiltInRegistries.ENTITY_TYPE.getKey(arm.getType()).toString().equals("terra_entity:skeletron_hand")) {
                    arm.setHealth(arm.getMaxHealth() * 0.5F);
                }
            }
        }

        processSkeletronThresholdAndTriggers(headBoss, player, level, currentBossId, playersOnArena);
    }

    /**
     * Health thresholds are checked only for a head of type skeletron. The transition and summon
     * steps at the end run for any head that carries their flags.
     */
    private static void processSkeletronThresholdAndTriggers(Monster headBoss, Player player, ServerLevel level, String currentBossId, List<?> playersOnArena) {
        if (currentBossId.equals("terra_entity:skeletron")) {
            float headHpPercent = headBoss.getHealth() / headBoss.getMaxHealth();
            boolean isPhase1 = headBoss.getPersistentData().getBoolean("SkeletronPhase1");

            // While either cutscene runs, Resistance at amplifier 4 (level V) is reapplied for 5
            // ticks on every pass. At 20 percent per level, level V removes all damage that
            // resistance applies to, so the head cannot be finished mid-cutscene.
            if (headBoss.getPersistentData().getBoolean("TransitionActive") || headBoss.getPersistentData().getBoolean("GuardianSummonActive")) {
                MobEffect resEffect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("minecraft", "resistance"));
                if (resEffect != null) {
                    headBoss.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(resEffect), 5, 4, false, false));
                }
            }

            // Phase 2 thresholds use the head's own health only. At 20 percent, every listed
            // player gets the warning once, guarded by TriggeredSkeletronAlert. At 10 percent the
            // guardian summon begins, and its active flag stops it from starting again. A single
            // hit to 10 percent triggers both on the same pass.
            if (!isPhase1 && headBoss.isAlive()) {
                if (0.2F >= headHpPercent && !headBoss.getPersistentData().getBoolean("TriggeredSkeletronAlert")) {
                    headBoss.getPersistentData().putBoolean("TriggeredSkeletronAlert", true);
                    for (Object pObj : playersOnArena) {
                        if (pObj instanceof Player p) {
                            p.sendSystemMessage(Component.translatable("chat.confluence_infernum.skeletron_nightmare").withStyle(net.minecraft.ChatFormatting.DARK_RED));
                        }
                    }
                    level.playSound(null, headBoss.getX(), headBoss.getY(), headBoss.getZ(), SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 2.0F, 0.5F);
                }
                if (0.1F >= headHpPercent && !headBoss.getPersistentData().getBoolean("GuardianSummonActive")) {
                    headBoss.getPersistentData().putBoolean("GuardianSummonActive", true);
                    headBoss.getPersistentData().putInt("GuardianSummonTimer", 100);
                }
            }

            // Phase 1 ends on combined health: the head plus every hand within 32 blocks. For
            // example, a head at 60 of 100 and two hands at 25 of 50 each give 110 of 200, exactly
            // 0.55, which starts the transition.
            double currentTotalHP = headBoss.getHealth();
            double maxTotalHP = headBoss.getMaxHealth();
            List<Monster> dynamicMobs = level.getEntitiesOfClass(Monster.class, headBoss.getBoundingBox().inflate(32));
            for (Monster arm : dynamicMobs) {
                if (BuiltInRegistries.ENTITY_TYPE.getKey(arm.getType()).toString().equals("terra_entity:skeletron_hand")) {
                    currentTotalHP += arm.getHealth();
                    maxTotalHP += arm.getMaxHealth();
                }
            }
            float totalHpPercent = (float) (currentTotalHP / maxTotalHP);

            // The active check keeps later passes below 0.55 from resetting the 40-tick timer.
            // Because the transition discards this head, the threshold fires once per head.
            if (isPhase1 && 0.55F >= totalHpPercent) {
                if (!headBoss.getPersistentData().getBoolean("TransitionActive")) {
                    headBoss.getPersistentData().putBoolean("TransitionActive", true);
                    headBoss.getPersistentData().putInt("TransitionTimer", 40);
                }
            }

            // While a cutscene runs, cooldowns stop counting and no attack starts. An attack that
            // is already running is left frozen at its current stage, since its stepper is called
            // only from the scheduler.
            if (!headBoss.getPersistentData().getBoolean("TransitionActive") && !headBoss.getPersistentData().getBoolean("GuardianSummonActive")) {
                manageSkeletronAttackTriggers(headBoss, player, level);
            }
        }

        // These steps run after the threshold checks, so a transition that starts on this pass
        // already uses its first tick now, moving its timer from 40 to 39.
        if (headBoss.getPersistentData().getBoolean("TransitionActive")) {
            processPhaseTransition(headBoss, player, level);
        }
        if (headBoss.getPersistentData().getBoolean("GuardianSummonActive")) {
            processGuardianSummonCast(headBoss, level);
        }
    }

    /**
     * Counts the three cooldowns down, spawns the cursed skull once the hands are gone, starts at
     * most one attack, then steps whichever attacks are active. The locals keep the values read
     * before the decrement, so an attack starts on the pass after its cooldown hits zero: a
     * cooldown of 1 is stored as 0, then read as 0 on the next pass.
     */
    private static void manageSkeletronAttackTriggers(Monster headBoss, Player player, ServerLevel level) {
        int swipeCooldown = headBoss.getPersistentData().getInt("HandSwipeAttackCooldown");
        if (swipeCooldown > 0) headBoss.getPersistentData().putInt("HandSwipeAttackCooldown", swipeCooldown - 1);

        int meteorCooldown = headBoss.getPersistentData().getInt("SkyMeteorAttackCooldown");
        if (meteorCooldown > 0) headBoss.getPersistentData().putInt("SkyMeteorAttackCooldown", meteorCooldown - 1);

        int ultimateCooldown = headBoss.getPersistentData().getInt("UltimateBeamAttackCooldown");
        if (ultimateCooldown > 0) headBoss.getPersistentData().putInt("UltimateBeamAttackCooldown", ultimateCooldown - 1);

        boolean isSwipeActive = headBoss.getPersistentData().getBoolean("SwipeAttackActive");
        boolean isMeteorActive = headBoss.getPersistentData().getBoolean("MeteorAttackActive");
        boolean isUltimateActive = headBoss.getPersistentData().getBoolean("UltimateBeamActive");
        boolean isPhase1 = headBoss.getPersistentData().getBoolean("SkeletronPhase1");

        // In phase 2, once no hand is found within 32 blocks of the head, one cursed skull is
        // made. CursedSkullSpawned keeps it to one skull per head, even if the skull is later
        // removed.
        if (!isPhase1 && headBoss.isAlive() && !headBoss.getPersistentData().getBoolean("CursedSkullSpawned")) {
            List<Monster> checkHands = level.getEntitiesOfClass(Monster.class, headBoss.getBoundingBox().inflate(32));
            int handsAliveCount = 0;
            for (Monster h : checkHands) {
                if (BuiltInRegistries.ENTITY_TYPE.getKey(h.getType()).toString().equals("terra_entity:skeletron_hand")) {
                    handsAliveCount++;
                }
            }
            if (handsAliveCount == 0) {
                headBoss.getPersistentData().putBoolean("CursedSkullSpawned", true);
                EntityType<?> skullMobType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "cursed_skull"));
                if (skullMobType != null) {
                    Entity cSkull = skullMobType.create(level);
                    if (cSkull instanceof Monster skullMob) {
                        cSkull.setPos(headBoss.getX(), headBoss.getY() + 3.0D, headBoss.getZ());
                        // With AI off and invulnerable, the skull moves only through
                        // processCursedSkullAI. That method parks it above the head, and its
                        // 200-tick action timer sets the wait before its first attack.
                        skullMob.setNoAi(true);
                        skullMob.setInvulnerable(true);
                        cSkull.getPersistentData().putBoolean("isInfernumCursedSkull", true);
                        cSkull.getPersistentData().putInt("SkullAttackActionTimer", 200);
                        cSkull.getPersistentData().putUUID("ParentSkeletronUUID", headBoss.getUUID());
                        level.addFreshEntity(cSkull);
                        level.sendParticles(ParticleTypes.SOUL, headBoss.getX(), headBoss.getY() + 3.0D, headBoss.getZ(), 30, 0.4, 0.4, 0.4, 0.1);
                    }
                }
            }
        }

        // The checks run in the order ultimate, meteor, swipe, and each start sets its local
        // active flag. Only one attack can begin per pass, and the ultimate wins a tie. The
        // ultimate is phase 2 only, while meteor and swipe run in both phases. The tickCount gates
        // hold the first ultimate and swipe until the head is over 100 ticks old, and the meteor
        // until 120.
        if (!isPhase1 && ultimateCooldown == 0 && headBoss.tickCount > 100 && !isSwipeActive && !isMeteorActive && !isUltimateActive) {
            headBoss.getPersistentData().putBoolean("UltimateBeamActive", true);
            // The cooldown is reset when the attack starts, so its 1800 ticks run at the same time
            // as the 90-tick prep and 40-tick fire. The custom sound falls back to a vanilla one
            // when its id is not registered.
            headBoss.getPersistentData().putInt("UltimateBeamAttackCooldown", 1800);
            headBoss.getPersistentData().putInt("UltimatePrepTimer", 90);
            isUltimateActive = true;
            SoundEvent finalSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bullet_hell_final"));
            if (finalSound == null) finalSound = SoundEvents.END_PORTAL_SPAWN;
            level.playSound(null, player.getX(), player.getY(), player.getZ(), finalSound, SoundSource.HOSTILE, 3.0F, 1.0F);
        }

        if (meteorCooldown == 0 && headBoss.tickCount > 120 && !isSwipeActive && !isMeteorActive && !isUltimateActive) {
            headBoss.getPersistentData().putBoolean("MeteorAttackActive", true);
            // Three volleys. MeteorBurstTimer counts up from zero, so the first volley comes on
            // the tenth pass of the attack.
            headBoss.getPersistentData().putInt("SkyMeteorAttackCooldown", 1200);
            headBoss.getPersistentData().putInt("MeteorBurstStage", 3);
            headBoss.getPersistentData().putInt("MeteorBurstTimer", 0);
            isMeteorActive = true;
        }

        if (swipeCooldown == 0 && headBoss.tickCount > 100 && !isSwipeActive && !isMeteorActive && !isUltimateActive) {
            headBoss.getPersistentData().putBoolean("SwipeAttackActive", true);
            headBoss.getPersistentData().putInt("HandSwipeAttackCooldown", 700);
            // Stage 1 starts at timer 40. On its first pass, processHandSwipeStages may switch it
            // to stage 4 or 5, depending on how many hands are left.
            headBoss.getPersistentData().putInt("SwipePhaseStage", 1);
            headBoss.getPersistentData().putInt("SwipePhaseTimer", 40);
            SoundEvent spiritSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "spirit_howl"));
            if (spiritSound == null) spiritSound = SoundEvents.SOUL_ESCAPE.value();
            level.playSound(null, player.getX(), player.getY(), player.getZ(), spiritSound, SoundSource.HOSTILE, 2.5F, 0.8F);
        }

        // The steppers read the flags again from the tags, so an attack started on this pass also
        // takes its first step now.
        if (headBoss.getPersistentData().getBoolean("SwipeAttackActive")) {
            processHandSwipeStages(headBoss, player, level);
        }
        if (headBoss.getPersistentData().getBoolean("MeteorAttackActive")) {
            processSkyMeteorVolleys(headBoss, player, level);
        }
        if (headBoss.getPersistentData().getBoolean("UltimateBeamActive")) {
            processUltimateBeamPreparation(headBoss, player, level);
        }
    }

    /**
     * Each pass holds the head still, turns it toward the player, and moves the hands along a path
     * chosen by SwipePhaseStage and SwipePhaseTimer. Two hands run stages 1, 2 and 3: the first
     * hand sweeps, then the second, then both. One hand runs stage 4. No hands run stages 5, 6 and
     * 7, with blinks between them. Each stage lasts 40 ticks (20 for stages 6 and 7), plus one
     * pass at timer 0 that moves on.
     */
    private static void processHandSwipeStages(Monster headBoss, Player player, ServerLevel level) {
        int stage = headBoss.getPersistentData().getInt("SwipePhaseStage");
        int timer = headBoss.getPersistentData().getInt("SwipePhaseTimer");

        // Zeroing the velocity and setting hurtMarked on every pass keeps the head hovering in
        // place for the whole attack. It moves only by the blinks.
        headBoss.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        headBoss.hurtMarked = true;

        double lookX = player.getX() - headBoss.getX();
        double lookZ = player.getZ() - headBoss.getZ();
        // Minecraft yaw 0 faces +Z and turns toward -X as it grows, hence atan2(-dx, dz). A player
        // due east (dx 1, dz 0) gives -90 degrees.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-lookX, lookZ));
        headBoss.setYRot(targetYaw);
        headBoss.setYHeadRot(targetYaw);

        // Hands are counted within 32 blocks on each pass, and the same list supplies the hands
        // moved below, so which hand is index 0 follows the list order.
        List<Monster> hands = level.getEntitiesOfClass(Monster.class, headBoss.getBoundingBox().inflate(32));
        int totalHandsAlive = 0;
        for (Monster m : hands) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString().equals("terra_entity:skeletron_hand")) {
                totalHandsAlive++;
            }
        }

        // With fewer hands left, the attack switches to the one-hand wave or the handless ring pattern
        if (timer == 40 && stage == 1) {
            if (totalHandsAlive == 1) headBoss.getPersistentData().putInt("SwipePhaseStage", 4);
            if (totalHandsAlive == 0) headBoss.getPersistentData().putInt("SwipePhaseStage", 5);
            stage = headBoss.getPersistentData().getInt("SwipePhaseStage");
        }

        // The timer is stored decremented before the movement, but progress uses the value read at
        // the start of the pass. Progress therefore runs from 0 at timer 40 to 0.975 at timer 1.
        if (timer > 0) {
            headBoss.getPersistentData().putInt("SwipePhaseTimer", timer - 1);

            // Stage 1 moves the first hand found, or the only hand if a single one is left. At
            // timer 20 the progress is 0.5, which puts the hand at x offset 0 and z offset 4 - 3 =
            // 1, the deepest point of the curve.
            if (stage == 1) {
                int index = 0;
                for (Monster arm : hands) {
                    if (BuiltInRegistries.ENTITY_TYPE.getKey(arm.getType()).toString().equals("terra_entity:skeletron_hand")) {
                        if (index == 0 || totalHandsAlive == 1) {
                            arm.setNoAi(true);
                            double progress = (40.0 - timer) / 40.0;
                            arm.setPos(headBoss.getX() + (-6.0 + (12.0 * progress)), headBoss.getY() - 1.0, headBoss.getZ() + (4.0 - (3.0 * Math.sin(progress * Math.PI))));
                            // Five skulls per sweep, fired at timers 27, 24, 21, 18 and 15, around
                            // the middle of the path.
                            if (timer == 15 || timer == 18 || timer == 21 || timer == 24 || timer == 27) {
                                spawnHomingSkullProjectile(arm, player, level, false, 0);
                            }
                            // The break leaves every other hand unmoved on this pass.
                            break;
                        }
                        index++;
                    }
                }
            } else if (stage == 2) {
                // Stage 2 mirrors stage 1 with the second hand found, sweeping from +6 to -6.
                int index = 0;
                for (Monster arm : hands) {
                    if (BuiltInRegistries.ENTITY_TYPE.getKey(arm.getType()).toString().equals("terra_entity:skeletron_hand")) {
                        if (index == 1 || totalHandsAlive == 1) {
                            arm.setNoAi(true);
                            double progress = (40.0 - timer) / 40.0;
                            arm.setPos(headBoss.getX() + (6.0 - (12.0 * progress)), headBoss.getY() - 1.0, headBoss.getZ() + (4.0 - (3.0 * Math.sin(progress * Math.PI))));
                            if (timer == 15 || timer == 18 || timer == 21 || timer == 24 || timer == 27) {
                                spawnHomingSkullProjectile(arm, player, level, false, 0);
                            }
                            break;
                        }
                        index++;
                    }
                }
            } else if (stage == 3) {
                // Stage 3 moves every hand: the first from -6 to +6, all others from +6 to -6. The
                // dip is deeper, reaching the head's own z at the midpoint, and each hand fires
                // its own five skulls.
                int index = 0;
                for (Monster arm : hands) {
                    if (BuiltInRegistries.ENTITY_TYPE.getKey(arm.getType()).toString().equals("terra_entity:skeletron_hand")) {
                        arm.setNoAi(true);
                        double progress = (40.0 - timer) / 40.0;
                        double offsetX = (index == 0) ? (-6.0 + (12.0 * progress)) : (6.0 - (12.0 * progress));
                        arm.setPos(headBoss.getX() + offsetX, headBoss.getY() - 1.0, headBoss.getZ() + (4.0 - (4.0 * Math.sin(progress * Math.PI))));
                        if (timer == 15 || timer == 18 || timer == 21 || timer == 24 || timer == 27) {
                            spawnHomingSkullProjectile(arm, player, level, false, 0);
                        }
                        index++;
                    }
                }
            } else if (stage == 4) {
                // Stage 4 swings the first hand found as waveAngle runs from 0 to 3 pi, so x = 6
                // sin(angle) goes side to side one and a half times. A skull fires whenever the
                // timer is a multiple of 3, which gives 13 shots at timers 39 down to 3.
                for (Monster arm : hands) {
                    if (BuiltInRegistries.ENTITY_TYPE.getKey(arm.getType()).toString().equals("terra_entity:skeletron_hand")) {
                        arm.setNoAi(true);
                        double progress = (40.0 - timer) / 40.0;
                        double waveAngle = progress * Math.PI * 3.0;
                        arm.setPos(headBoss.getX() + (6.0 * Math.sin(waveAngle)), headBoss.getY() - 1.0, headBoss.getZ() + (4.0 - (3.0 * Math.abs(Math.cos(waveAngle)))));
                        if (timer % 3 == 0) {
                            spawnHomingSkullProjectile(arm, player, level, false, 0);
                        }
                        break;
                    }
                }
            } else if (stage == 5 || stage == 6 || stage == 7) {
                // The handless stages fire a ring of eight skulls, 45 degrees apart, from the head
                // every 5 ticks. Timers 40 to 5 give eight rings (64 skulls) in stage 5, and
                // timers 20 to 5 give four rings in each of stages 6 and 7.
                if (timer % 5 == 0) {
                    for (int angle = 0; angle < 360; angle += 45) {
                        spawnHomingSkullProjectile(headBoss, player, level, true, angle);
                    }
                }
            }
        } else {
            // At timer 0 the stage moves on. Stages 1 and 2 lead to the next sweep, and stages 5
            // and 6 blink the head near the player and set 20 more ticks. Stages 3, 4 and 7 reach
            // the last branch, which ends the attack.
            if (stage == 1) {
                headBoss.getPersistentData().putInt("SwipePhaseStage", 2);
                headBoss.getPersistentData().putInt("SwipePhaseTimer", 40);
            } else if (stage == 2) {
                headBoss.getPersistentData().putInt("SwipePhaseStage", 3);
                headBoss.getPersistentData().putInt("SwipePhaseTimer", 40);
            } else if (stage == 5) {
                executeSkeletronBlinkTeleport(headBoss, player, level);
                headBoss.getPersistentData().putInt("SwipePhaseStage", 6);
                headBoss.getPersistentData().putInt("SwipePhaseTimer", 20);
            } else if (stage == 6) {
                executeSkeletronBlinkTeleport(headBoss, player, level);
                headBoss.getPersistentData().putInt("SwipePhaseStage", 7);
                headBoss.getPersistentData().putInt("SwipePhaseTimer", 20);
            } else {
                headBoss.getPersistentData().putBoolean("SwipeAttackActive", false);
                // AI returns only to hands still within range. Hands frozen in stages 1 and 2 stay
                // without AI until this point.
                for (Monster arm : hands) {
                    if (BuiltInRegistries.ENTITY_TYPE.getKey(arm.getType()).toString().equals("terra_entity:skeletron_hand")) {
                        arm.setNoAi(false);
                    }
                }
            }
        }
    }

    /**
     * Spawns a skull_proj for processActiveSkullDamageAndMovement to steer. It waits 20 ticks,
     * then homes on the player whose pass handles it, for the rest of a 100-tick life. During the
     * wait, ring skulls drift outward along the given angle, while aimed skulls start with zero
     * motion and are only turned to face the player.
     */
    private static void spawnHomingSkullProjectile(Monster source, Player player, ServerLevel level, boolean isRing, int angle) {
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 1.8F, 1.4F);
        EntityType<?> skullType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "skull_proj"));
        if (skullType != null) {
            Entity skull = skullType.create(level);
            if (skull != null) {
                skull.setPos(source.getX(), source.getY() + 0.3D, source.getZ());
                skull.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                skull.getPersistentData().putBoolean("isCustomMoveSkull", true);
                skull.getPersistentData().putInt("CustomHomingDelay", 20);
                skull.getPersistentData().putInt("CustomLifeTicks", 100);

                if (isRing) {
                    skull.getPersistentData().putBoolean("isRingType", true);
                    double rad = Math.toRadians(angle);
                    // Angle 0 gives motion (0, 0.35), along +Z, and angle 90 gives (0.35, 0),
                    // along +X. The mover reapplies these stored values on every delay tick.
                    skull.getPersistentData().putDouble("MotionX", Math.sin(rad) * 0.35D);
                    skull.getPersistentData().putDouble("MotionY", 0.0D);
                    skull.getPersistentData().putDouble("MotionZ", Math.cos(rad) * 0.35D);
                    skull.setYRot(angle - 90.0F);
                } else {
                    skull.getPersistentData().putBoolean("isRingType", false);
                    double dx = player.getX() - source.getX();
                    double dz = player.getZ() - source.getZ();
                    // The yaw uses the same atan2(dx, dz) minus 90 form that the mover applies
                    // while homing, so the facing matches once homing begins.
                    float initialYaw = (float) Math.toDegrees(Math.atan2(dx, dz)) - 90.0F;
                    skull.setYRot(initialYaw);
                }
                level.addFreshEntity(skull);
            }
        }
    }

    /**
     * Moves the head to a random point within 8 blocks of the player on each horizontal axis and 3
     * to 6 blocks above the player's feet. Soul particles and a teleport sound mark both ends.
     * Rolls of 0.5 on both horizontal axes put it straight above the player.
     */
    private static void executeSkeletronBlinkTeleport(Monster headBoss, Player player, ServerLevel level) {
        double oldX = headBoss.getX();
        double oldY = headBoss.getY();
        double oldZ = headBoss.getZ();
        level.sendParticles(ParticleTypes.SOUL, oldX, oldY + 0.5, oldZ, 15, 0.4, 0.4, 0.4, 0.05);
        level.playSound(null, oldX, oldY, oldZ, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.8F, 0.8F);

        double nx = player.getX() + (level.getRandom().nextDouble() * 16.0) - 8.0;
        double nz = player.getZ() + (level.getRandom().nextDouble() * 16.0) - 8.0;
        double ny = player.getY() + 3.0 + (level.getRandom().nextDouble() * 3.0);
        headBoss.setPos(nx, ny, nz);
        level.sendParticles(ParticleTypes.SOUL, nx, ny + 0.5, nz, 15, 0.4, 0.4, 0.4, 0.05);
        level.playSound(null, nx, ny, nz, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.8F, 0.8F);
    }

    /**
     * Two steps on the head's tags: 90 prep passes, then 40 fire passes. On the last prep pass the
     * player's x and z are fixed into BeamX and BeamZ, so the skulls rise from that spot, not from
     * wherever the player stands later.
     */
    private static void processUltimateBeamPreparation(Monster headBoss, Player player, ServerLevel level) {
        int prepTimer = headBoss.getPersistentData().getInt("UltimatePrepTimer");
        if (prepTimer > 0) {
            headBoss.getPersistentData().putInt("UltimatePrepTimer", prepTimer - 1);
            // The particles follow the player's current feet on every prep pass, until the column
            // is fixed.
            level.sendParticles(ParticleTypes.WITCH, player.getX(), player.getY() + 0.1, player.getZ(), 4, 0.5, 0.0, 0.5, 0.01);

            if (prepTimer == 1) {
                headBoss.getPersistentData().putInt("UltimateBeamFireTimer", 40);
                headBoss.getPersistentData().putDouble("BeamX", player.getX());
                headBoss.getPersistentData().putDouble("BeamZ", player.getZ());
                SoundEvent beamSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "skull_beam"));
                if (beamSound == null) beamSound = SoundEvents.WITHER_DEATH;
                level.playSound(null, player.getX(), player.getY(), player.getZ(), beamSound, SoundSource.HOSTILE, 3.5F, 0.9F);
            }
        } else {
            int fireTimer = headBoss.getPersistentData().getInt("UltimateBeamFireTimer");
            if (fireTimer > 0) {
                headBoss.getPersistentData().putInt("UltimateBeamFireTimer", fireTimer - 1);
                double bx = headBoss.getPersistentData().getDouble("BeamX");
                double bz = headBoss.getPersistentData().getDouble("BeamZ");
                // The skulls start just above the top surface that the heightmap reports for the
                // column, ignoring leaves, whatever height the player stood at.
                double by = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(bx), (int) Math.floor(bz));

                // Even fire timers from 40 down to 2 each add four skulls scattered within 1 block
                // of the column, 80 skulls in all. Each rises at 1.6 blocks per tick for its
                // 20-tick delay, about 32 blocks, before homing.
                if (fireTimer % 2 == 0) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 1.2F, 1.3F);
                    EntityType<?> skullType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "skull_proj"));
                    if (skullType != null) {
                        for (int i = 0; i < 4; i++) {
                            Entity skull = skullType.create(level);
                            if (skull != null) {
                                double rx = bx + (level.getRandom().nextDouble() * 2.0 - 1.0);
                                double rz = bz + (level.getRandom().nextDouble() * 2.0 - 1.0);
                                skull.setPos(rx, by + 0.2D, rz);
                                skull.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                                skull.getPersistentData().putBoolean("isUltimateBeamSkull", true);
                                skull.getPersistentData().putInt("BeamSkullDelay", 20);
                                skull.getPersistentData().putInt("BeamSkullLife", 120);
                                skull.getPersistentData().putDouble("MotionX", 0.0D);
                                skull.getPersistentData().putDouble("MotionY", 1.6D);
                                skull.getPersistentData().putDouble("MotionZ", 0.0D);
                                level.addFreshEntity(skull);
                            }
                        }
                    }
                }
                // The attack ends on its last fire tick. Its cooldown was already set when it
                // started.
                if (fireTimer == 1) headBoss.getPersistentData().putBoolean("UltimateBeamActive", false);
            }
        }
    }

    /**
     * MeteorBurstTimer counts up once per pass. Each time it reaches 10, five skulls are thrown
     * upward and MeteorBurstStage drops by one, so three volleys take 30 passes and the attack
     * ends on the pass after. The thrown skulls get no movement tags, and the rain that follows is
     * a separate batch.
     */
    private static void processSkyMeteorVolleys(Monster headBoss, Player player, ServerLevel level) {
        int volleysLeft = headBoss.getPersistentData().getInt("MeteorBurstStage");
        if (volleysLeft > 0) {
            int timer = headBoss.getPersistentData().getInt("MeteorBurstTimer") + 1;
            headBoss.getPersistentData().putInt("MeteorBurstTimer", timer);

            if (timer >= 10) {
                headBoss.getPersistentData().putInt("MeteorBurstTimer", 0);
                headBoss.getPersistentData().putInt("MeteorBurstStage", volleysLeft - 1);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 2.0F, 1.4F);
                EntityType<?> skullType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "skull_proj"));
                if (skullType != null) {
                    for (int idx = 5; idx > 0; idx--) {
                        Entity skull = skullType.create(level);
                        if (skull != null) {
                            double spreadX = level.getRandom().nextDouble() * 0.4 - 0.2;
                            double spreadZ = level.getRandom().nextDouble() * 0.4 - 0.2;
                            skull.setPos(headBoss.getX() + spreadX, headBoss.getY() + 1.5D, headBoss.getZ() + spreadZ);
                            // The random spread is reused as horizontal drift, added to an upward
                            // speed of 1.85 blocks per tick.
                            skull.setDeltaMovement(spreadX, 1.85D, spreadZ);
                            skull.getPersistentData().putBoolean("isSkyLaunchedSkull", true);
                            level.addFreshEntity(skull);
                        }
                    }
                }
            }
        } else {
            // Skulls launched upward come back down as a rain around the player shortly after
            headBoss.getPersistentData().putBoolean("MeteorAttackActive", false);
            // The rain is queued on the player whose tick ran this pass, so it falls only around
            // that player.
            player.getPersistentData().putInt("PendingMeteorRainCount", 15);
            player.getPersistentData().putInt("MeteorRainTriggerTimer", 40);
        }
    }

    /**
     * Steps every tagged skull within 64 blocks of this player. isCustomMoveSkull skulls come from
     * spawnHomingSkullProjectile and the rain, and isUltimateBeamSkull skulls come from the
     * ultimate. A skull near two players is counted down by both passes, so its timers run twice
     * per game tick and it is steered toward each player in turn.
     */
    private static void processActiveSkullDamageAndMovement(Player player, ServerLevel level) {
        // A null exclusion returns every entity in the box. Only those carrying one of the two
        // tags are touched.
        List<?> rawEntities = level.getEntities((Entity) null, player.getBoundingBox().inflate(64.0D));
        for (Object obj : rawEntities) {
            if (obj instanceof Entity prj) {
                if (prj.getPersistentData().getBoolean("isCustomMoveSkull")) {
                    // Life counts down whatever the delay, so a skull with delay 20 and life 100
                    // homes for 80 passes. At life 0 it is removed.
                    int lifeLeft = prj.getPersistentData().getInt("CustomLifeTicks");
                    if (lifeLeft > 0) {
                        prj.getPersistentData().putInt("CustomLifeTicks", lifeLeft - 1);
                        int delay = prj.getPersistentData().getInt("CustomHomingDelay");
                        // During the delay, only ring skulls get their stored drift. Rain skulls,
                        // with a delay of -1, go straight to homing.
                        if (delay > 0) {
                            prj.getPersistentData().putInt("CustomHomingDelay", delay - 1);
                            if (prj.getPersistentData().getBoolean("isRingType")) {
                                prj.setDeltaMovement(prj.getPersistentData().getDouble("MotionX"), 0.0D, prj.getPersistentData().getDouble("MotionZ"));
                            }
                        } else {
                            // Homing aims at one block above the player's feet at a fixed 0.85
                            // blocks per tick. The direction is worked out again on every pass, so
                            // the skull can turn any amount at once.
                            net.minecraft.world.phys.Vec3 targetVector = new net.minecraft.world.phys.Vec3(player.getX() - prj.getX(), (player.getY() + 1.0D) - prj.getY(), player.getZ() - prj.getZ()).normalize();
                            prj.setDeltaMovement(targetVector.x * 0.85D, targetVector.y * 0.85D, targetVector.z * 0.85D);
                            prj.setYRot((float) Math.toDegrees(Math.atan2(targetVector.x, targetVector.z)) - 90.0F);
                        }
                        // hurtMarked makes the server send the new motion to clients on this tick.
                        prj.hurtMarked = true;
                        level.sendParticles(ParticleTypes.SOUL, prj.getX(), prj.getY(), prj.getZ(), 1, 0.0, 0.0, 0.0, 0.01);
                        // Contact deals 20 magic damage and removes the skull. The continue skips
                        // the beam-skull block for the entity that was just removed.
                        if (prj.getBoundingBox().intersects(player.getBoundingBox())) {
                            player.hurt(player.damageSources().magic(), 20.0F);
                            prj.discard();
                            continue;
                        }
                    } else {
                        prj.discard();
                    }
                }
                if (prj.getPersistentData().getBoolean("isUltimateBeamSkull")) {
                    int bLife = prj.getPersistentData().getInt("BeamSkullLife");
                    if (bLife > 0) {
                        prj.getPersistentData().putInt("BeamSkullLife", bLife - 1);
                        int bDelay = prj.getPersistentData().getInt("BeamSkullDelay");
                        // Rising step: straight up at the stored MotionY of 1.6, while turning to
                        // face the player.
                        if (bDelay > 0) {
                            prj.getPersistentData().putInt("BeamSkullDelay", bDelay - 1);
                            prj.setDeltaMovement(0.0D, prj.getPersistentData().getDouble("MotionY"), 0.0D);
                            prj.setYRot((float) Math.toDegrees(Math.atan2(player.getX() - prj.getX(), player.getZ() - prj.getZ())) - 90.0F);
                        } else {
                            // After rising, the skull homes on a point half a block above the
                            // player's feet at 1.25 blocks per tick, faster than the other skulls.
                            // It is removed with a bone sound once it collides with a block.
                            net.minecraft.world.phys.Vec3 tVec = new net.minecraft.world.phys.Vec3(player.getX() - prj.getX(), (player.getY() + 0.5D) - prj.getY(), player.getZ() - prj.getZ()).normalize();
                            prj.setDeltaMovement(tVec.x * 1.25D, tVec.y * 1.25D, tVec.z * 1.25D);
                            if (prj.horizontalCollision || prj.verticalCollision) {
                                level.playSound(null, prj.getX(), prj.getY(), prj.getZ(), SoundEvents.SKELETON_DEATH, SoundSource.HOSTILE, 1.2F, 0.7F);
                                prj.discard();
                                continue;
                            }
                        }
                        prj.hurtMarked = true;
                        level.sendParticles(ParticleTypes.SOUL, prj.getX(), prj.getY(), prj.getZ(), 1, 0.0, 0.0, 0.0, 0.01);
                        // Same 20 magic damage on contact as the other skulls.
                        if (prj.getBoundingBox().intersects(player.getBoundingBox())) {
                            player.hurt(player.damageSources().magic(), 20.0F);
                            prj.discard();
                        }
                    } else {
                        prj.discard();
                    }
                }
            }
        }
    }

    /**
     * Drives every cursed skull within 64 blocks of this player, using a Skeletron head within 128
     * blocks as its anchor. In mode 0 the skull idles above the head while SkullAttackActionTimer
     * counts down. It then picks mode 1, 2 or 3, and executeCursedSkullMiniAttacks runs that mode
     * until SkullModeTimer is spent.
     */
    private static void processCursedSkullAI(Player player, ServerLevel level) {
        List<Monster> skulls = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64));
        Monster headBoss = null;
        List<Monster> bosses = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(128));
        for (Monster b : bosses) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(b.getType()).toString().equals("terra_entity:skeletron")) {
                headBoss = b;
            }
        }

        for (Monster skull : skulls) {
            if (skull.getPersistentData().getBoolean("isInfernumCursedSkull")) {
                // A cursed skull is removed when no head is in range, when the head is dead, or
                // once the guardian summon has begun.
                if (headBoss == null || !headBoss.isAlive() || headBoss.getPersistentData().getBoolean("GuardianSummonActive")) {
                    skull.discard();
                    continue;
                }

                int actionTimer = skull.getPersistentData().getInt("SkullAttackActionTimer");
                int activeMode = skull.getPersistentData().getInt("SkullActiveMode");
                int modeTimer = skull.getPersistentData().getInt("SkullModeTimer");

                // Motion is zeroed on every pass, so all movement comes from setPos, both here and
                // in dash mode.
                skull.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                skull.hurtMarked = true;

                // Mode 0 holds the skull 3.2 blocks above the head and turns it toward the player,
                // snapping it back after a dash.
                if (activeMode == 0) {
                    skull.setPos(headBoss.getX(), headBoss.getY() + 3.2D, headBoss.getZ());
                    skull.setYRot((float) Math.toDegrees(Math.atan2(player.getX() - skull.getX(), player.getZ() - skull.getZ())));
                    skull.setYHeadRot(skull.getYRot());

                    // The action timer counts only in mode 0. After any attack, the skull
                    // therefore idles for the full 300 ticks set when that mode was picked.
                    if (actionTimer > 0) {
                        skull.getPersistentData().putInt("SkullAttackActionTimer", actionTimer - 1);
                    } else {
                        // nextInt(3) + 1 gives 1, 2 or 3 with equal chance. The modes last 160, 80
                        // and 200 passes.
                        int nextMode = level.getRandom().nextInt(3) + 1;
                        skull.getPersistentData().putInt("SkullActiveMode", nextMode);
                        skull.getPersistentData().putInt("SkullAttackActionTimer", 300);
                        if (nextMode == 1) skull.getPersistentData().putInt("SkullModeTimer", 160);
                        if (nextMode == 2) {
                            skull.getPersistentData().putInt("SkullModeTimer", 80);
                            skull.getPersistentData().putInt("TarCount", 3);
                        }
                        if (nextMode == 3) skull.getPersistentData().putInt("SkullModeTimer", 200);
                    }
                } else {
                    executeCursedSkullMiniAttacks(skull, player, level, activeMode, modeTimer);
                }
            }
        }
    }

    /**
     * Runs one pass of the chosen mode, using mTimer as read before this pass's decrement. Mode 1
     * fires a homing skull every 10 passes, 16 in all from timer 160 to 10. Mode 2 makes three
     * dashes, and mode 3 sweeps a beam. At timer 0 the skull returns to mode 0.
     */
    private static void executeCursedSkullMiniAttacks(Monster skull, Player player, ServerLevel level, int mode, int mTimer) {
        // Touching the skull costs 40 magic damage, checked only when the skull's tickCount is a
        // multiple of 10. This applies only while a mode runs, not while the skull idles above the
        // head.
        if (skull.getBoundingBox().inflate(0.2D).intersects(player.getBoundingBox()) && skull.tickCount % 10 == 0) {
            player.hurt(player.damageSources().magic(), 40.0F);
        }

        if (mTimer > 0) {
            skull.getPersistentData().putInt("SkullModeTimer", mTimer - 1);

            if (mode == 1) {
                if (mTimer % 10 == 0) {
                    spawnHomingSkullProjectile(skull, player, level, false, 0);
                }
            } else if (mode == 2) {
                // The mode starts at 80, so 79 is its second pass: a warning cry before the first
                // dash at 60.
                if (mTimer == 79) {
                    level.playSound(null, skull.getX(), skull.getY(), skull.getZ(), SoundEvents.WITHER_HURT, SoundSource.HOSTILE, 2.0F, 1.8F);
                }
                // At 60, 40 and 20 the dash vector is aimed again at half a block above the
                // player's feet and scaled to 2.1 blocks per pass. From 60 down to 1 the skull
                // moves by it on every pass, so each dash lasts 20 passes and covers 42 blocks,
                // and setPos does not check blocks along the way.
                if (mTimer == 60 || mTimer == 40 || mTimer == 20) {
                    net.minecraft.world.phys.Vec3 tVec = new net.minecraft.world.phys.Vec3(player.getX() - skull.getX(), (player.getY() + 0.5D) - skull.getY(), player.getZ() - skull.getZ()).normalize();
                    skull.getPersistentData().putDouble("TarX", tVec.x * 2.1D);
                    skull.getPersistentData().putDouble("TarY", tVec.y * 2.1D);
                    skull.getPersistentData().putDouble("TarZ", tVec.z * 2.1D);
                }
                if (mTimer <= 60 && mTimer > 0) {
                    double tx = skull.getPersistentData().getDouble("TarX");
                    double ty = skull.getPersistentData().getDouble("TarY");
                    double tz = skull.getPersistentData().getDouble("TarZ");
                    skull.setPos(skull.getX() + tx, skull.getY() + ty, skull.getZ() + tz);
                }
            } else if (mode == 3) {
                // Mode 3 starts at 200, so 199 is its second pass.
                if (mTimer == 199) {
                    level.playSound(null, skull.getX(), skull.getY(), skull.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.8F, 1.5F);
                }
                // Worked turn: going from 170 toward -170, the gap wraps to +20, and 4 percent of
                // that moves the yaw to 170.8 instead of swinging 340 degrees the other way.
                float pYaw = (float) Math.toDegrees(Math.atan2(player.getX() - skull.getX(), player.getZ() - skull.getZ()));
                float curYaw = skull.getYRot();
                // Turns 4% of the remaining yaw gap each tick, the short way round, so the beam
                // trails behind a moving player.
                skull.setYRot(curYaw + (((pYaw - curYaw) % 360.0F + 540.0F) % 360.0F - 180.0F) * 0.04F);
                skull.setYHeadRot(skull.getYRot());

                // The beam fires during the last 120 passes, after 80 passes of turning only.
                if (mTimer <= 120) {
                    if (mTimer % 2 == 0) {
                        level.playSound(null, skull.getX(), skull.getY(), skull.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 0.8F, 1.6F);
                    }
                    double rad = Math.toRadians(skull.getYRot());
                    // The horizontal direction is the skull's yaw, with a vertical slope equal to
                    // the height difference to the player divided by 15. For a target 3 blocks
                    // higher, the raw vector is (sin, 0.2, cos) before normalizing.
                    net.minecraft.world.phys.Vec3 fVec = new net.minecraft.world.phys.Vec3(Math.sin(rad), ((player.getY() + 1.0D) - skull.getY()) / 15.0D, Math.cos(rad)).normalize();

                    // 72 sample points, from 72 blocks out to 1 block. Each one shows a flame
                    // particle to every player in the level with the long-distance flag, and can
                    // deal damage when it lies within 0.6 blocks of the target's box.
                    for (int d = 72; d > 0; d--) {
                        double lx = skull.getX() + (fVec.x * d);
                        double ly = skull.getY() + 0.3D + (fVec.y * d);
                        double lz = skull.getZ() + (fVec.z * d);

                        for (int pIdx = level.players().size(); pIdx > 0; pIdx--) {
                            if ((Object) level.players().get(pIdx - 1) instanceof ServerPlayer sp) {
                                level.sendParticles(sp, ParticleTypes.SOUL_FIRE_FLAME, true, lx, ly, lz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                            }
                        }

                        // Damage lands only when the timer is a multiple of 15, at timers 120 down
                        // to 15, which gives eight chances of 30 magic damage. Several points
                        // inside the box can call hurt on the same pass.
                        if (player.getBoundingBox().inflate(0.6D).contains(lx, ly, lz) && mTimer % 15 == 0) {
                            player.hurt(player.damageSources().magic(), 30.0F);
                        }
                    }
                }
            }
        } else {
            skull.getPersistentData().putInt("SkullActiveMode", 0);
        }
    }

    /**
     * Two jobs on each player pass: remove launched meteor skulls, and count down this player's
     * MeteorRainTriggerTimer. On the last tick of that countdown, the queued number of skulls is
     * spawned on a ring around the player and handed to the custom mover.
     */
    private static void processSkyMeteorSkullsRain(Player player, ServerLevel level) {
        List<?> rawEntities = level.getEntities((Entity) null, player.getBoundingBox().inflate(128.0D));
        for (Object obj : rawEntities) {
            if (obj instanceof Entity prj) {
                // Each launched skull is compared with the height of the player whose pass sees
                // it, and is removed by the first pass that finds it more than 35 blocks above
                // that player.
                if (prj.getPersistentData().getBoolean("isSkyLaunchedSkull") && prj.getY() > player.getY() + 35.0D) {
                    prj.discard();
                }
            }
        }

        // The rain countdown lives on the player, not the head, so it still fires after the attack
        // has ended or the head is gone.
        int rainTimer = player.getPersistentData().getInt("MeteorRainTriggerTimer");
        if (rainTimer > 0) {
            player.getPersistentData().putInt("MeteorRainTriggerTimer", rainTimer - 1);
            if (rainTimer == 1) {
                int skullsToRain = player.getPersistentData().getInt("PendingMeteorRainCount");
                // The count is cleared before spawning, so a later pass spawns nothing until the
                // next volley attack queues more.
                player.getPersistentData().putInt("PendingMeteorRainCount", 0);
                EntityType<?> skullType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "skull_proj"));
                if (skullType != null) {
                    for (int counter = skullsToRain; counter > 0; counter--) {
                        Entity skull = skullType.create(level);
                        if (skull != null) {
                            // Spawn points lie 6 to 14 blocks out at a random bearing and 18 to 23
                            // blocks above the player's feet.
                            double radius = 6.0 + level.getRandom().nextDouble() * 8.0;
                            double angle = level.getRandom().nextDouble() * 360.0;
                            double rad = Math.toRadians(angle);
                            double sx = player.getX() + Math.sin(rad) * radius;
                            double sz = player.getZ() + Math.cos(rad) * radius;
                            double sy = player.getY() + 18.0D + level.getRandom().nextDouble() * 5.0D;
                            skull.setPos(sx, sy, sz);
                            net.minecraft.world.phys.Vec3 targetVector = new net.minecraft.world.phys.Vec3(player.getX() - sx, player.getY() - sy, player.getZ() - sz).normalize();
                            skull.getPersistentData().putBoolean("isCustomMoveSkull", true);
                            // A delay of -1 fails the delay check in
                            // processActiveSkullDamageAndMovement, so these skulls home at 0.85
                            // blocks per tick from their first pass, for up to 100 passes.
                            skull.getPersistentData().putInt("CustomHomingDelay", -1);
                            skull.getPersistentData().putInt("CustomLifeTicks", 100);
                            skull.getPersistentData().putDouble("MotionX", targetVector.x * 1.15D);
                            skull.getPersistentData().putDouble("MotionY", targetVector.y * 1.15D);
                            skull.getPersistentData().putDouble("MotionZ", targetVector.z * 1.15D);
                            skull.setYRot((float) Math.toDegrees(Math.atan2(targetVector.x, targetVector.z)) - 90.0F);
                            level.addFreshEntity(skull);
                        }
                    }
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 2.5F, 0.6F);
                }
            }
        }
    }

    /**
     * Holds the head still among soul particles for 40 passes, then swaps it for a fresh Skeletron
     * at the same spot. SkeletronHandedOver is set before the discard, so onBossLeave keeps the
     * night. The new head's tags make its first pass skip the intro, apply half health to it and
     * its hands, and follow the phase 2 rules.
     */
    private static void processPhaseTransition(Monster headBoss, Player player, ServerLevel level) {
        int tTimer = headBoss.getPersistentData().getInt("TransitionTimer");
        if (tTimer > 0) {
            headBoss.getPersistentData().putInt("TransitionTimer", tTimer - 1);
            headBoss.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
            headBoss.hurtMarked = true;
            level.sendParticles(ParticleTypes.SOUL, headBoss.getX(), headBoss.getY() + 0.5D, headBoss.getZ(), 4, 0.4, 0.4, 0.4, 0.05);

            if (tTimer == 1) {
                headBoss.getPersistentData().putBoolean("TransitionActive", false);
                headBoss.getPersistentData().putBoolean("SkeletronHandedOver", true);
                double spawnX = headBoss.getX();
                double spawnY = headBoss.getY();
                double spawnZ = headBoss.getZ();

                int currentMusicTimeLeft = player.getPersistentData().getInt("SkeletronMusicTimer");

                level.playSound(null, spawnX, spawnY, spawnZ, SoundEvents.SKELETON_DEATH, SoundSource.HOSTILE, 2.0F, 0.8F);
                headBoss.discard();

                // The second phase is a fresh Skeletron that starts at half health
                EntityType<?> skeletronType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "skeletron"));
                if (skeletronType != null) {
                    Entity spawned = skeletronType.create(level);
                    if (spawned instanceof Monster newSkeletron) {
                        newSkeletron.setPos(spawnX, spawnY, spawnZ);
                        newSkeletron.getPersistentData().putBoolean("SkeletronPhase1", false);
                        newSkeletron.getPersistentData().putBoolean("SkeletronIntroRoarDone", true);

                        player.getPersistentData().putInt("SkeletronMusicTimer", currentMusicTimeLeft);

                        newSkeletron.getPersistentData().putBoolean("SkeletronPhase2ForceHalfHP", true);

                        level.addFreshEntity(newSkeletron);
                        level.sendParticles(ParticleTypes.SOUL, spawnX, spawnY + 0.5D, spawnZ, 45, 0.6, 0.6, 0.6, 0.1);
                    }
                }
            }
        }
    }

    /**
     * Spins the head 105 degrees per pass and bobs it for 100 passes while the Resistance from
     * processSkeletronThresholdAndTriggers shields it. It then replaces the head with a dungeon
     * guardian whose maximum and current health are both 25. No method here drives the guardian,
     * but its presence keeps the fight and music active.
     */
    private static void processGuardianSummonCast(Monster headBoss, ServerLevel level) {
        int gTimer = headBoss.getPersistentData().getInt("GuardianSummonTimer");
        if (gTimer > 0) {
            headBoss.getPersistentData().putInt("GuardianSummonTimer", gTimer - 1);
            headBoss.setYRot(headBoss.getYRot() + 105.0F);
            headBoss.setYHeadRot(headBoss.getYRot());

            // The sine term is added to the current height each pass, not to a fixed base, so
            // every pass shifts the head by up to 0.4 blocks up or down.
            double bobbingY = headBoss.getY() + (Math.sin(headBoss.tickCount * 0.8) * 0.4);
            headBoss.setPos(headBoss.getX(), bobbingY, headBoss.getZ());
            headBoss.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
            headBoss.hurtMarked = true;

            level.sendParticles(ParticleTypes.SMOKE, headBoss.getX(), headBoss.getY() + 0.3D, headBoss.getZ(), 8, 0.3, 0.3, 0.3, 0.05);
            level.sendParticles(ParticleTypes.SOUL, headBoss.getX(), headBoss.getY() + 0.3D, headBoss.getZ(), 4, 0.4, 0.4, 0.4, 0.02);

            // On the last pass the head hands over: its flags change before the discard, every
            // player within 128 blocks of the head is warned, and the guardian spawns where the
            // head last was.
            if (gTimer == 1) {
                headBoss.getPersistentData().putBoolean("GuardianSummonActive", false);
                headBoss.getPersistentData().putBoolean("SkeletronHandedOver", true);
                double spawnX = headBoss.getX();
                double spawnY = headBoss.getY();
                double spawnZ = headBoss.getZ();

                // The nearest player within 64 blocks supplies the music countdown that is written
                // back after the swap. When no player is found, nothing is written.
                Player player = level.getNearestPlayer(spawnX, spawnY, spawnZ, 64.0D, false);
                int currentMusicTimeLeft = player != null ? player.getPersistentData().getInt("SkeletronMusicTimer") : 3300;

                level.playSound(null, spawnX, spawnY, spawnZ, SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 2.5F, 0.5F);

                List<?> playersOnArena = level.getEntitiesOfClass(Player.class, headBoss.getBoundingBox().inflate(128));
                for (Object pObj : playersOnArena) {
                    if (pObj instanceof Player p) {
                        p.sendSystemMessage(Component.translatable("chat.confluence_infernum.dungeon_guardian_spawn").withStyle(net.minecraft.ChatFormatting.DARK_RED));
                    }
                }

                headBoss.discard();
                EntityType<?> guardType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "dungeon_guardian"));
                if (guardType != null) {
                    Entity guardEntity = guardType.create(level);
                    if (guardEntity instanceof Monster dungeonGuard) {
                        guardEntity.setPos(spawnX, spawnY, spawnZ);

                        var maxHealthAttr = dungeonGuard.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
                        // The base value is set before setHealth, because setHealth clamps to the
                        // current maximum and would otherwise cut 25 down to a lower default.
                        if (maxHealthAttr != null) maxHealthAttr.setBaseValue(25.0D);
                        dungeonGuard.setHealth(25.0F);

                        if (player != null) {
                            player.getPersistentData().putInt("SkeletronMusicTimer", currentMusicTimeLeft);
                        }

                        level.addFreshEntity(dungeonGuard);
                        level.sendParticles(ParticleTypes.EXPLOSION, spawnX, spawnY + 0.5D, spawnZ, 20, 0.5, 0.5, 0.5, 0.1);
                    }
                }
            }
        }
    }

    /**
     * The night that the fight holds ends when its head or guardian leaves the world without
     * handing the fight on, as when it despawns or its chunk is unloaded with no player near.
     */
    @SubscribeEvent
    public static void onBossLeave(EntityLeaveLevelEvent event) {
        // Runs for every entity leaving a server level while the rule is on. Only a head or
        // guardian without SkeletronHandedOver turns the daylight cycle back on. The time of day
        // itself stays where the fight left it.
        if (!(event.getLevel() instanceof ServerLevel level) || !level.getGameRules().getBoolean(InfernumCommands.INFERNUM_RULE)) return;
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()).toString();
        if ((id.equals("terra_entity:skeletron") || id.equals("terra_entity:dungeon_guardian")) && !event.getEntity().getPersistentData().getBoolean("SkeletronHandedOver")) {
            level.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(true, level.getServer());
        }
    }

    /**
     * The dungeon guardian's death ends the fight and pays out, and so does the head's own death
     * when a strong hit kills it before the guardian comes. Heads removed by a transition, summon
     * or cancel are discarded and never reach this handler.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        // Death events fire on both sides, and only the server side gives out rewards.
        if (event.getEntity().level().isClientSide()) return;

        if (!(event.getEntity() instanceof Monster boss)) return;
        if (!boss.level().getGameRules().getBoolean(InfernumCommands.INFERNUM_RULE)) return;

        String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();

        if (mobRegistryName.equals("terra_entity:dungeon_guardian") || mobRegistryName.equals("terra_entity:skeletron")) {
            ServerLevel level = (ServerLevel) boss.level();
            level.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(true, level.getServer());

            // Every player within 128 blocks of the body has the music stopped and the countdown
            // zeroed, and gets the advancement and the boss rush check.
            List<?> playersNearby = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(128));
            for (Object obj : playersNearby) {
                if (obj instanceof Player player) {
                    if (player instanceof ServerPlayer sp) {
                        // The stop packet names the same sound id and source that the music
                        // packets use, so only that track stops.
                        sp.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                                ResourceLocation.fromNamespaceAndPath("confluence_infernum", "trapped_in_a_curse"),
                                SoundSource.RECORDS
                        ));
                    }
                    player.getPersistentData().putInt("SkeletronMusicTimer", 0);

                    if (level.getServer() != null && level.getServer().getAdvancements() != null) {
                        net.minecraft.advancements.AdvancementHolder adv = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "skeletron_defeated"));
                        if (adv != null && player instanceof ServerPlayer sp) {
                            // Awarding each remaining criterion completes the advancement whatever
                            // its criteria are. A player who already has it has none left, so
                            // nothing changes.
                            for (String criteria : sp.getAdvancements().getOrStartProgress(adv).getRemainingCriteria()) {
                                sp.getAdvancements().award(adv, criteria);
                            }
                        }
                    }

                    if (player instanceof ServerPlayer sp) {
                        InfernumBossRushHelper.checkAllBossesDefeated(sp);
                    }
                }
            }

            // One bone and at most one bag drop at the body for each death, not one per player.
            // The bone floats in place without gravity, glows, and can be picked up after 10
            // ticks.
            net.minecraft.world.item.Item rewardItem = ConfluenceInfernumModItems.INFERNAL_BONE.get();
            if (rewardItem != null) {
                net.minecraft.world.entity.item.ItemEntity floatingBone = new net.minecraft.world.entity.item.ItemEntity(level, boss.getX(), boss.getY() + 1.0D, boss.getZ(), new net.minecraft.world.item.ItemStack(rewardItem));
                floatingBone.setNoGravity(true);
                floatingBone.setDeltaMovement(0.0D, 0.0D, 0.0D);
                floatingBone.setGlowingTag(true);
                floatingBone.setPickUpDelay(10);
                level.addFreshEntity(floatingBone);
            }

            // BuiltInRegistries.ITEM returns air for an unknown id, so comparing with AIR detects
            // a missing bag item. The bag is thrown up at 0.35 and can be picked up after 20
            // ticks.
            net.minecraft.world.item.Item bagType = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("confluence", "skeletron_treasure_bag"));
            if (bagType != net.minecraft.world.item.Items.AIR) {
                net.minecraft.world.entity.item.ItemEntity treasureBag = new net.minecraft.world.entity.item.ItemEntity(level, boss.getX(), boss.getY() + 1.2D, boss.getZ(), new net.minecraft.world.item.ItemStack(bagType));
                treasureBag.setDeltaMovement(0.0D, 0.35D, 0.0D);
                treasureBag.setGlowingTag(true);
                treasureBag.setPickUpDelay(20);
                level.addFreshEntity(treasureBag);
                level.sendParticles(ParticleTypes.SOUL, boss.getX(), boss.getY() + 1.0D, boss.getZ(), 40, 0.4, 0.4, 0.4, 0.05);
                level.playSound(null, boss.getX(), boss.getY() + 1.0D, boss.getZ(), SoundEvents.SKELETON_DEATH, SoundSource.HOSTILE, 1.5F, 0.7F);
            }
        }
    }
}
