/*
 * Drives a harder Wither fight from the server while the Infernum game rule is on. Each player
 * tick finds withers within 96 blocks and, once per game tick per boss, runs the music loop and
 * then the attack state machine, aimed at the player whose tick got there first. All boss state
 * lives in the wither's persistent NBT data: a phase number and countdown cycling phases 1 to 10,
 * a phase-99 cutscene at half health, and a final stage that drains health and splits at 30%.
 * Shield skulls made during the charge-up are linked back by UUID and orbit the boss, and while
 * any lives the boss shrugs off damage. Other handlers rewrite damage amounts, keep wither
 * explosions from breaking blocks, and on death stop the music, grant an advancement and drop
 * loot.
 */
package net.mcreator.confluenceinfernum;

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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class InfernumWitherAI {
    /**
     * Runs after every player tick. The per-boss stamp below keeps two players near one boss from
     * running the attack logic twice in a game tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // The client-side return is what makes the ServerLevel cast two lines down hold.
        if (player == null || player.level().isClientSide()) return;
        if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;
        ServerLevel level = (ServerLevel) player.level();

        // A 96-block inflated box around this player, so a wither farther out than that on every
        // axis is not driven from this player's tick.
        List<WitherBoss> bosses = level.getEntitiesOfClass(WitherBoss.class, player.getBoundingBox().inflate(96.0));
        for (WitherBoss boss : bosses) {
            if (!boss.isAlive()) continue;
            // One pass a game tick, however many players are near the boss.
            if (boss.getPersistentData().getLong("InfernumLastPass") == level.getGameTime()) continue;
            // Stamped before any work, so the next player's tick in the same game tick sees the
            // match and skips. The boss is therefore always aimed at whichever nearby player
            // ticked first.
            boss.getPersistentData().putLong("InfernumLastPass", level.getGameTime());

            // The arena is measured around the boss, not the ticking player. Only living
            // non-spectators count, so if only spectators or dead players are in range the boss is
            // removed.
            List<Player> playersOnArena = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(96.0));
            boolean anyPlayerAlive = false;
            for (Player p : playersOnArena) {
                if (p.isAlive() && !p.isSpectator()) { anyPlayerAlive = true; break; }
            }

            // Despawn the boss once nobody is left fighting it
            if (!anyPlayerAlive) {
                // discard does not fire a death event, so onBossDeath's own music stop would not
                // run here; the track is stopped first for everyone in the level.
                stopMusicForAll(level);
                boss.discard();
                continue;
            }

            // Music goes first so its countdown keeps running even on calls where the attack logic
            // returns early.
            handleWitherMusic(boss, player, level);
            handleWitherShieldAndAttacks(boss, player, level);
        }
    }

    /**
     * Plays the track at most every 4340 calls. A missing key reads 0, so a new boss starts the
     * music on its first tickCount that is a multiple of 20. After that the timer counts 4340 down
     * at one a call, about 217 seconds, and the restart then waits for the next multiple of 20
     * boss ticks, up to 19 more.
     */
    private static void handleWitherMusic(WitherBoss boss, Player player, ServerLevel level) {
        // Only a server player passes, and the sound packets below need the server connection.
        if (player instanceof ServerPlayer sp) {
            int musicTimer = boss.getPersistentData().getInt("InfernumWitherMusicTimer");
            if (musicTimer > 0) boss.getPersistentData().putInt("InfernumWitherMusicTimer", musicTimer - 1);

            if (boss.tickCount % 20 == 0 && boss.getPersistentData().getInt("InfernumWitherMusicTimer") <= 0) {
                // Looked up by id on each play. The null check skips sending, but the timer is
                // still reset below, so a missing sound is retried every 4340 calls instead of
                // every 20.
                SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "withered_memories"));
                if (soundEvent != null) {
                    // The packet goes to every player within 96 blocks, each at their current
                    // position, so the sound doesn't follow them.
                    for (ServerPlayer listener : level.getEntitiesOfClass(ServerPlayer.class, boss.getBoundingBox().inflate(96.0)))
                        listener.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent), SoundSource.RECORDS, listener.getX(), listener.getY(), listener.getZ(), 0.6f, 1.0f, level.getRandom().nextLong()));
                }
                // Reset whether or not anything was sent.
                boss.getPersistentData().putInt("InfernumWitherMusicTimer", 4340);
            }
        }
    }

    /**
     * The core state machine. It reads the vanilla charge-up counter, spawns shield skulls, moves
     * the phase along, picks the boss's movement for the current phase, and last of all hands the
     * phase, timer, orbit radius and spin to the skull logic. The two final-stage branches call
     * the skull logic themselves and return early.
     */
    private static void handleWitherShieldAndAttacks(WitherBoss boss, Player target, ServerLevel level) {
        int invulTicks = boss.getInvulnerableTicks();
        // Missing key reads 0, so a fresh boss starts with no skulls counted.
        int spawnedCount = boss.getPersistentData().getInt("CurseskullsSpawned");
        // Summon the shield skulls while the wither is still charging up
        if (invulTicks > 0 && spawnedCount >= 0 && 8 > spawnedCount && invulTicks % 20 == 0) {
            EntityType<?> skullType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "cursed_skull"));
            // Only a created entity that is a Mob gets set up. Otherwise the counter stays put and
            // the next multiple of 20 tries again.
            if (skullType != null && skullType.create(level) instanceof Mob livingSkull) {
                livingSkull.setPos(boss.getX(), boss.getY() + 2.0, boss.getZ());
                // With no AI the skull moves only by the teleports in the shield logic.
                livingSkull.setNoAi(true);
                // The base max health is raised first because setHealth clamps to the current
                // maximum, so 150 would otherwise be cut down.
                AttributeInstance maxHealthAttr = livingSkull.getAttribute(Attributes.MAX_HEALTH);
                if (maxHealthAttr != null) maxHealthAttr.setBaseValue(150.0);
                livingSkull.setHealth(150.0f);
                // This UUID is the only link back to the boss. The shield logic uses it to find
                // its skulls, and the damage handler uses it to protect them.
                livingSkull.getPersistentData().putUUID("MasterWitherUUID", boss.getUUID());
                level.addFreshEntity(livingSkull);
                boss.getPersistentData().putInt("CurseskullsSpawned", spawnedCount + 1);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 1.0f, 0.5f);
            }
        }

        // Phase 0 means not started. The first call after the charge-up ends enters phase 1 with a
        // 100-tick timer.
        if (invulTicks == 0 && boss.getPersistentData().getInt("WitherAttackPhase") == 0) {
            boss.getPersistentData().putInt("WitherAttackPhase", 1);
            boss.getPersistentData().putInt("AttackTimer", 100);
        }

        // Fraction of max health, for example 150 of 300 gives 0.5, which is enough to start the
        // cutscene below.
        float hpPercent = boss.getHealth() / boss.getMaxHealth();
        boolean isShieldActive = boss.getPersistentData().getBoolean("WitherShieldActive");

        // Phase 99 is the cutscene that starts the final stage at half health
        if (invulTicks == 0 && !isShieldActive && (0.50f >= hpPercent) && !boss.getPersistentData().getBoolean("FinalCutsceneDone") && boss.getPersistentData().getInt("WitherAttackPhase") != 99) {
            boss.getPersistentData().putInt("WitherAttackPhase", 99);
            boss.getPersistentData().putInt("AttackTimer", 60);
            stopMusicForAll(level);
        }

        // After the cutscene the boss loses 1/9000 of its max health each call. A full bar drains
        // in 9000 calls, which is 450 seconds at one call per tick. For example, max 300 gives
        // about 0.033 per call. Drained to nothing, it dies, with its loot and advancement.
        if (boss.getPersistentData().getBoolean("FinalCutsceneDone") && boss.isAlive()) {
            // The flag is read by onIncomingDamage, which then cancels any event with a negative
            // amount.
            boss.getPersistentData().putBoolean("BlockWitherRegen", true);
            boss.setHealth(boss.getHealth() - (boss.getMaxHealth() / 9000.0f));
            if (boss.getHealth() <= 0) boss.die(boss.damageSources().generic());
        }

        // Both values are read before the decrement and the phase switch below. The call that
        // switches phases therefore still runs the old phase's moves with an attackTimer of 0. For
        // example, phase 4 sees its timer go from 140 down to 0, which is 141 calls.
        int phase = boss.getPersistentData().getInt("WitherAttackPhase");
        int attackTimer = boss.getPersistentData().getInt("AttackTimer");

        // Advance to the next attack once the current one's timer runs out
        if (attackTimer > 0) {
            // A phase changes only on a call where its timer already reads 0 and the boss is not
            // charging. One full cycle of phases 1 to 10 is 1480 timer steps plus 10 switch calls,
            // which is 1490 calls, about 74.5 seconds.
            boss.getPersistentData().putInt("AttackTimer", attackTimer - 1);
        } else if (invulTicks == 0) {
            // Leaving the cutscene sets the done flag, so the drain starts on the next call. It
            // zeroes the music timer so the track comes back at the next multiple of 20 boss
            // ticks, restarts the cycle at phase 1 and makes the boss glowing and visible. The
            // blast uses ExplosionInteraction.NONE, so it breaks no blocks.
            if (phase == 99) {
                boss.getPersistentData().putBoolean("FinalCutsceneDone", true);
                boss.getPersistentData().putInt("InfernumWitherMusicTimer", 0);
                boss.getPersistentData().putInt("WitherAttackPhase", 1);
                boss.getPersistentData().putInt("AttackTimer", 100);
                boss.setGlowingTag(true);
                boss.setInvisible(false);
                level.explode(boss, boss.getX(), boss.getY() + 1.5, boss.getZ(), 5.0f, false, Level.ExplosionInteraction.NONE);
            } else if (phase == 1) {
                boss.getPersistentData().putInt("WitherAttackPhase", 2);
                boss.getPersistentData().putInt("AttackTimer", 160);
            } else if (phase == 2) {
                boss.getPersistentData().putInt("WitherAttackPhase", 3);
                boss.getPersistentData().putInt("AttackTimer", 140);
            } else if (phase == 3) {
                boss.getPersistentData().putInt("WitherAttackPhase", 4);
                boss.getPersistentData().putInt("AttackTimer", 140);
                // A random sign read by phase 4, so the orbit runs clockwise or counterclockwise.
                boss.getPersistentData().putInt("OrbitDirection", (level.getRandom().nextBoolean() ? 1 : -1));
            } else if (phase == 4) {
                boss.getPersistentData().putInt("WitherAttackPhase", 5);
                boss.getPersistentData().putInt("AttackTimer", 200);
            } else if (phase == 5) {
                boss.getPersistentData().putInt("WitherAttackPhase", 6);
                boss.getPersistentData().putInt("AttackTimer", 120);
                // Cleared on the switch call into phase 6. The skull logic then spawns exactly one
                // blue hunter on the first real phase-6 call.
                boss.getPersistentData().putBoolean("BlueSpawned", false);
            } else if (phase == 6) {
                boss.getPersistentData().putInt("WitherAttackPhase", 7);
                boss.getPersistentData().putInt("AttackTimer", 160);
            } else if (phase == 7) {
                boss.getPersistentData().putInt("WitherAttackPhase", 8);
                boss.getPersistentData().putInt("AttackTimer", 200);
            } else if (phase == 8) {
                boss.getPersistentData().putInt("WitherAttackPhase", 9);
                boss.getPersistentData().putInt("AttackTimer", 140);
            } else if (phase == 9) {
                boss.getPersistentData().putInt("WitherAttackPhase", 10);
                boss.getPersistentData().putInt("AttackTimer", 120);
            } else if (phase == 10) {
                boss.getPersistentData().putInt("WitherAttackPhase", 1);
                boss.getPersistentData().putInt("AttackTimer", 100);
            }
        }

        // hpPercent was taken before this call's drain. Below 30% the boss runs only the dash
        // loop, and its skulls keep the default radius 4 and spin 0.05 whatever the phase.
        if (boss.getPersistentData().getBoolean("FinalCutsceneDone") && 0.30f >= hpPercent && phase != 99) {
            boss.setNoAi(true);
            handleFinalSubphase2Loop(boss, target, level);
            handleSkullShieldLogic(boss, target, level, phase, attackTimer, 4.0, 0.05);
            return;
        }

        // Between 30% and 50% after the cutscene the boss hovers and faces the target, fires a
        // skull every 10 boss ticks and jumps near the target every 100, while the two tornadoes
        // run.
        if (boss.getPersistentData().getBoolean("FinalCutsceneDone") && (hpPercent > 0.30f) && phase != 99) {
            boss.setNoAi(true);
            double dx = target.getX() - boss.getX();
            double dz = target.getZ() - boss.getZ();

            // Converts the math angle into Minecraft yaw, where 0 faces +Z. For a target straight
            // along +Z, dx=0 and dz=1 give atan2 of 90 degrees, so yaw is 0.
            float lookYaw = ((float)(Math.atan2(dz, dx) * 180.0D / Math.PI)) - 90.0f;
            boss.setYRot(lookYaw);
            boss.setYBodyRot(lookYaw);
            boss.setYHeadRot(lookYaw);

            if (boss.tickCount % 10 == 0) {
                // The direction is normalized, so the skull's speed does not depend on how far
                // away the target is.
                WitherSkull s = new WitherSkull(level, boss, target.position().subtract(boss.position()).normalize());
                s.setPos(boss.getX(), boss.getY() + 1.5, boss.getZ());
                level.addFreshEntity(s);
            }
            if (boss.tickCount % 100 == 0) {
                // nextDouble is in [0,1), so x and z land within 12 blocks either side of the
                // target and y lands 2 to 8 blocks above it.
                boss.teleportTo(target.getX() + (level.getRandom().nextDouble() - 0.5) * 24.0, target.getY() + 2.0 + level.getRandom().nextDouble() * 6.0, target.getZ() + (level.getRandom().nextDouble() - 0.5) * 24.0);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.5f, 0.8f);
            }

            handleFinalTornadoSubphase(boss, target, level);
            handleSkullShieldLogic(boss, target, level, phase, attackTimer, 4.0, 0.05);
            return;
        }

        // Default orbit for the shield skulls. Only the close-chase branch below changes it, to
        // radius 2 and spin 0.25.
        double currentRadius = 4.0;
        double spinSpeed = 0.05;

        // Cutscene calls freeze the boss in place and emit particles every call until the timer
        // runs out.
        if (phase == 99 && invulTicks == 0) {
            boss.setNoAi(true);
            boss.setDeltaMovement(0, 0, 0);
            boss.setInvisible(false);
            level.sendParticles(ParticleTypes.DRAGON_BREATH, boss.getX(), boss.getY() + 1.0, boss.getZ(), 8, 0.4, 0.6, 0.4, 0.03);
            level.sendParticles(ParticleTypes.SMOKE, boss.getX(), boss.getY() + 1.0, boss.getZ(), 5, 0.3, 0.5, 0.3, 0.01);
            // Force the player's camera to face the boss during the cutscene
            if (target instanceof ServerPlayer sp) {
                double dx = boss.getX() - sp.getX();
                double dy = (boss.getY() + 1.0) - sp.getEyeY();
                double dz = boss.getZ() - sp.getZ();
                // Only rotation changes, since the position passed is the player's own. Pitch is
                // the negated elevation angle, because Minecraft pitch is positive looking down.
                // For example, a boss 10 blocks away and 10 above eye level gives atan2(10,10) of
                // 45 degrees, so pitch is -45. This repeats every call, so the view stays locked.
                sp.connection.teleport(sp.getX(), sp.getY(), sp.getZ(), (float)(Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0f, (float)(-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0D / Math.PI)));
            }

        } else if ((phase != 2 && (phase != 6 || isShieldActive)) || invulTicks != 0) {
            if (phase == 4 && invulTicks == 0) {
                boss.setNoAi(true);
                int dir = boss.getPersistentData().getInt("OrbitDirection");
                // Circles 5 blocks from the target and 2 above at 0.08 radians per boss tick times
                // the direction, a full lap in about 79 ticks.
                boss.teleportTo(target.getX() + Math.cos(boss.tickCount * 0.08 * dir) * 5.0, target.getY() + 2.0, target.getZ() + Math.sin(boss.tickCount * 0.08 * dir) * 5.0);
                boss.setDeltaMovement(0, 0, 0);
                // With the timer running 140 down to 0, shots fall on 140, 130 and so on to 0,
                // which is 15 skulls.
                if (attackTimer % 10 == 0) {
                    WitherSkull s = new WitherSkull(level, boss, target.position().subtract(boss.position()).normalize());
                    s.setPos(boss.getX(), boss.getY() + 1.5, boss.getZ());
                    level.addFreshEntity(s);
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 1.2f, 0.9f);
                }

            } else if (phase == 6 && isShieldActive && invulTicks == 0) {
                boss.setNoAi(true);
                double dx = target.getX() - boss.getX();
                double dy = target.getY() - boss.getY();
                double dz = target.getZ() - boss.getZ();
                // Closes in 0.8 blocks a call, vertical part included, only while the horizontal
                // distance is over 15 blocks.
                if (Math.sqrt(dx * dx + dz * dz) > 15.0) {
                    Vec3 approachVec = new Vec3(dx, dy, dz).normalize().scale(0.8);
                    boss.teleportTo(boss.getX() + approachVec.x, boss.getY() + approachVec.y, boss.getZ() + approachVec.z);
                }
                boss.setDeltaMovement(0, 0, 0);
                float lookYaw = ((float)(Math.atan2(dz, dx) * 180.0D / Math.PI)) - 90.0f;
                boss.setYRot(lookYaw);
                boss.setYBodyRot(lookYaw);
                boss.setYHeadRot(lookYaw);

            } else if (phase == 10 && invulTicks == 0) {
                boss.setNoAi(true);
                int witherRamTimer = boss.getPersistentData().getInt("WitherRamTimer");
                // Phase 10 starts at 120, so 119 is its second call and the growl plays once.
                if (attackTimer == 119) level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 2.5f, 0.7f);

                // Rams start at 84, 72, 60, 48, 36, 24 and 12, which gives seven dashes per phase
                // 10. At 0 the phase ends, so no ram is armed there to run stale in the next one.
                if ((attackTimer <= 90) && attackTimer > 0 && attackTimer % 12 == 0) {
                    // Arms a ram but does not move: witherRamTimer was read above, before this
                    // write, so the dash starts on the next call. Armed at 84, it dashes on 83
                    // down to 78, six steps of 3.5 blocks, 21 blocks in all, and stops at 77
                    // before the 72 ram.
                    boss.getPersistentData().putInt("WitherRamTimer", 6);
                    Vec3 bossRamDir = target.position().subtract(boss.position()).normalize().scale(3.5);
                    // The direction is frozen when the ram is armed, so the boss dashes in a
                    // straight line even if the target moves.
                    boss.getPersistentData().putDouble("WRamX", bossRamDir.x); boss.getPersistentData().putDouble("WRamY", bossRamDir.y); boss.getPersistentData().putDouble("WRamZ", bossRamDir.z);
                    boss.getPersistentData().putBoolean("isWitherRammingNow", true);
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.5f, 1.0f);
                }

                if (witherRamTimer > 0) {
                    boss.getPersistentData().putInt("WitherRamTimer", witherRamTimer - 1);
                    boss.teleportTo(boss.getX() + boss.getPersistentData().getDouble("WRamX"), boss.getY() + boss.getPersistentData().getDouble("WRamY"), boss.getZ() + boss.getPersistentData().getDouble("WRamZ"));
                    List<Player> hitPlayers = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(3.5));
                    // Each call a player is within 3.5 blocks they take 180 again, with no per-ram
                    // limit.
                    for (Player p : hitPlayers) p.hurt(boss.damageSources().mobAttack(boss), 180.0f);
                } else {
                    // Clearing the flag stops onIncomingDamage from forcing 180 on the boss's
                    // other hits.
                    boss.getPersistentData().putBoolean("isWitherRammingNow", false);
                    boss.setDeltaMovement(0, 0, 0);
                }

            } else if (phase == 8 && invulTicks == 0) {
                boss.setNoAi(true);
                // Holds 8 blocks out along the target's view and sways sideways by
                // sin(tick*0.4)*4, so up to 4 blocks either way with a period of about 16 ticks.
                // The right vector is the view turned 90 degrees in the horizontal plane.
                Vec3 lookVec = target.getLookAngle().normalize();
                double lateralOffset = Math.sin(boss.tickCount * 0.4) * 4.0;
                Vec3 rightVec = new Vec3(-lookVec.z, 0, lookVec.x).normalize().scale(lateralOffset);
                boss.teleportTo(target.getX() + (lookVec.x * 8.0) + rightVec.x, target.getY() + 1.5, target.getZ() + (lookVec.z * 8.0) + rightVec.z);
                boss.setDeltaMovement(0, 0, 0);
                double dx = target.getX() - boss.getX(); double dz = target.getZ() - boss.getZ();
                boss.setYRot(((float)(Math.atan2(dz, dx) * 180.0D / Math.PI)) - 90.0f);

                // Over the 200-to-0 timer, shots land on every multiple of 6, which is 34 single
                // skulls.
                if (attackTimer % 6 == 0) {
                    // Reversing the target's look direction sends the skull from in front of them
                    // back toward them.
                    WitherSkull s = new WitherSkull(level, boss, target.getLookAngle().reverse().normalize());
                    s.setPos(boss.getX(), boss.getY() + 1.0, boss.getZ());
                    level.addFreshEntity(s);
                }
                // Multiples of 30 from 180 down to 0 give 7 volleys of 5.
                if (attackTimer % 30 == 0) {
                    Vec3 shootDir = target.getLookAngle().reverse().normalize();
                    for (int p = 0; 5 > p; p++) {
                        // Adds up to 0.2 either way to x and z before normalizing, which spreads
                        // the volley.
                        WitherSkull s = new WitherSkull(level, boss, new Vec3(shootDir.x + (level.getRandom().nextDouble() - 0.5) * 0.4, shootDir.y, shootDir.z + (level.getRandom().nextDouble() - 0.5) * 0.4).normalize());
                        s.setPos(boss.getX(), boss.getY() + 1.0, boss.getZ());
                        level.addFreshEntity(s);
                    }
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 2.0f, 0.5f);
                }
            } else if (invulTicks == 0) boss.setNoAi(false);

        } else {
            // Close chase, used for phase 2 and for phase 6 once every shield skull is gone. The
            // skulls orbit tighter and faster here.
            boss.setNoAi(true);
            currentRadius = 2.0;
            spinSpeed = 0.25;

            // The boss first snaps to one block above the target's height, then steps 1.2 blocks
            // horizontally toward it while farther than 8.
            boss.teleportTo(boss.getX(), target.getY() + 1.0, boss.getZ());
            double dx = target.getX() - boss.getX(); double dz = target.getZ() - boss.getZ();
            if (Math.sqrt(dx * dx + dz * dz) > 8.0) {
                Vec3 approachVec = new Vec3(dx, 0, dz).normalize().scale(1.2);
                boss.teleportTo(boss.getX() + approachVec.x, boss.getY(), boss.getZ() + approachVec.z);
            }
            boss.setDeltaMovement(0, 0, 0);
            float lookYaw = ((float)(Math.atan2(dz, dx) * 180.0D / Math.PI)) - 90.0f;
            boss.setYRot(lookYaw);
            boss.setYBodyRot(lookYaw);
            boss.setYHeadRot(lookYaw);

            // Every fourth timer value, so about a quarter of the calls, fires a skull aimed at
            // the target.
            if (attackTimer % 4 == 0) {
                WitherSkull s = new WitherSkull(level, boss, target.position().subtract(boss.position()).normalize());
                s.setPos(boss.getX(), boss.getY() + 1.5, boss.getZ());
                level.addFreshEntity(s);
            }
            // Ring of 15 skulls fired evenly around the boss
            if (!isShieldActive && attackTimer % 20 == 0) {
                for (int i = 0; 15 > i; i++) {
                    // 2π/15 puts the skulls 24 degrees apart.
                    double angle = i * (Math.PI * 2 / 15.0);
                    Vec3 shootVec = new Vec3(Math.cos(angle), 0, Math.sin(angle)).normalize();
                    WitherSkull s = new WitherSkull(level, boss, shootVec);
                    s.setPos(boss.getX(), boss.getY() + 1.0, boss.getZ());
                    // Tagged so the shield logic bends this skull's height toward the target on
                    // each call.
                    s.getPersistentData().putBoolean("isInfernumFanSkull", true);
                    s.setDeltaMovement(shootVec.x * 1.2, 0, shootVec.z * 1.2);
                    level.addFreshEntity(s);
                }
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 2.0f, 0.6f);
            }
        }

        handleSkullShieldLogic(boss, target, level, phase, attackTimer, currentRadius, spinSpeed);
    }

    /**
     * A six-state loop kept in Sub2State and Sub2Timer: teleport near the target, wait 40 calls,
     * dash, pause 20, circle for 40 while firing, dash again, then start over. The state is read
     * after the teleport step but before the timer logic, so a call that switches states still
     * acts on the old one.
     */
    private static void handleFinalSubphase2Loop(WitherBoss boss, Player target, ServerLevel level) {
        if (boss.getPersistentData().getInt("Sub2State") == 0) {
            boss.getPersistentData().putInt("Sub2State", 1); boss.getPersistentData().putInt("Sub2Timer", 40);
            // x and z fall within 10 blocks either side of the target and y falls 1 to 6 above it.
            double tx = target.getX() + (level.getRandom().nextDouble() - 0.5) * 20.0;
            double ty = target.getY() + 1.0 + level.getRandom().nextDouble() * 5.0;
            double tz = target.getZ() + (level.getRandom().nextDouble() - 0.5) * 20.0;
            boss.teleportTo(tx, ty, tz);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.5f, 0.8f);
        }
        int state = boss.getPersistentData().getInt("Sub2State"); int subTimer = boss.getPersistentData().getInt("Sub2Timer");
        if (subTimer > 0) boss.getPersistentData().putInt("Sub2Timer", subTimer - 1);
        else if (state == 1) {
            boss.getPersistentData().putInt("Sub2State", 2); boss.getPersistentData().putInt("Sub2Timer", 6);
            // The dash direction is fixed here. State 2 then moves on timer values 6 down to 1,
            // plus the call that switches to state 3, which is 7 steps of 3.5 blocks, 24.5 blocks.
            Vec3 rDir = target.position().subtract(boss.position()).normalize().scale(3.5);
            boss.getPersistentData().putDouble("Sub2RamX", rDir.x); boss.getPersistentData().putDouble("Sub2RamY", rDir.y); boss.getPersistentData().putDouble("Sub2RamZ", rDir.z);
            boss.getPersistentData().putBoolean("isWitherRammingNow", true);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.5f, 1.1f);
        } else if (state == 2) {
            boss.getPersistentData().putInt("Sub2State", 3); boss.getPersistentData().putInt("Sub2Timer", 20);
            boss.getPersistentData().putBoolean("isWitherRammingNow", false);
        } else if (state == 3) {
            boss.getPersistentData().putInt("Sub2State", 4); boss.getPersistentData().putInt("Sub2Timer", 40);
        } else if (state == 4) {
            boss.getPersistentData().putInt("Sub2State", 5); boss.getPersistentData().putInt("Sub2Timer", 6);
            Vec3 rDir = target.position().subtract(boss.position()).normalize().scale(3.5);
            boss.getPersistentData().putDouble("Sub2RamX", rDir.x); boss.getPersistentData().putDouble("Sub2RamY", rDir.y); boss.getPersistentData().putDouble("Sub2RamZ", rDir.z);
            boss.getPersistentData().putBoolean("isWitherRammingNow", true);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.5f, 1.1f);
        } else if (state == 5) {
            // State 5 has no timer of its own; the next call goes through the state-0 teleport and
            // starts the loop again.
            boss.getPersistentData().putInt("Sub2State", 0); boss.getPersistentData().putBoolean("isWitherRammingNow", false);
        }

        // States 2 and 5 are ramming dashes, state 4 circles the target while firing
        if (state == 2 || state == 5) {
            double rx = boss.getPersistentData().getDouble("Sub2RamX"); double ry = boss.getPersistentData().getDouble("Sub2RamY"); double rz = boss.getPersistentData().getDouble("Sub2RamZ");
            boss.teleportTo(boss.getX() + rx, boss.getY() + ry, boss.getZ() + rz);
            List<Player> hitPlayers = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(3.5));
            for (Player p : hitPlayers) p.hurt(boss.damageSources().mobAttack(boss), 180.0f);
        } else if (state == 4) {
            // A 10-block circle at 0.12 radians per boss tick, a full lap in about 52 ticks. With
            // the timer running 40 down to 0, multiples of 4 give 11 shots.
            double angle = boss.tickCount * 0.12; double radius = 10.0;
            boss.teleportTo(target.getX() + Math.cos(angle) * radius, target.getY() + 1.5, target.getZ() + Math.sin(angle) * radius);
            boss.setDeltaMovement(0, 0, 0);
            if (subTimer % 4 == 0) {
                WitherSkull s = new WitherSkull(level, boss, target.position().subtract(boss.position()).normalize());
                s.setPos(boss.getX(), boss.getY() + 1.0, boss.getZ());
                level.addFreshEntity(s);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 1.0f, 1.2f);
            }
        } else boss.setDeltaMovement(0, 0, 0);

        double dx = target.getX() - boss.getX(); double dy = target.getEyeY() - boss.getEyeY(); double dz = target.getZ() - boss.getZ();
        float lookYaw = ((float)(Math.atan2(dz, dx) * 180.0D / Math.PI)) - 90.0f;
        boss.setYRot(lookYaw);
        boss.setYBodyRot(lookYaw);
        boss.setYHeadRot(lookYaw);
    }

    /**
     * Two tornadoes exist only as numbers on the boss's NBT data: position and velocity for T1 and
     * T2, moved each call and drawn with particles. Each one also fires a skull every 10 boss
     * ticks.
     */
    private static void handleFinalTornadoSubphase(WitherBoss boss, Player target, ServerLevel level) {
        // Seeded once, 10 blocks either side of the boss on x, drifting diagonally at 0.3 on x and
        // z in opposite directions.
        if (!boss.getPersistentData().getBoolean("TornadoesSpawned")) {
            boss.getPersistentData().putDouble("T1_X", boss.getX() - 10.0); boss.getPersistentData().putDouble("T1_Y", boss.getY()); boss.getPersistentData().putDouble("T1_Z", boss.getZ());
            boss.getPersistentData().putDouble("T2_X", boss.getX() + 10.0); boss.getPersistentData().putDouble("T2_Y", boss.getY()); boss.getPersistentData().putDouble("T2_Z", boss.getZ());
            boss.getPersistentData().putDouble("T1_DX", 0.3); boss.getPersistentData().putDouble("T1_DY", 0.0); boss.getPersistentData().putDouble("T1_DZ", 0.3);
            boss.getPersistentData().putDouble("T2_DX", -0.3); boss.getPersistentData().putDouble("T2_DY", 0.0); boss.getPersistentData().putDouble("T2_DZ", -0.3);
            boss.getPersistentData().putBoolean("TornadoesSpawned", true);
        }

        // Re-aim both tornadoes at the target every 5 seconds
        if (boss.tickCount % 100 == 0) {
            // Re-aimed at 0.35 blocks a call, so each tornado travels about 35 blocks in a
            // straight line before the next re-aim.
            Vec3 v1 = target.position().subtract(boss.getPersistentData().getDouble("T1_X"), boss.getPersistentData().getDouble("T1_Y"), boss.getPersistentData().getDouble("T1_Z")).normalize().scale(0.35);
            Vec3 v2 = target.position().subtract(boss.getPersistentData().getDouble("T2_X"), boss.getPersistentData().getDouble("T2_Y"), boss.getPersistentData().getDouble("T2_Z")).normalize().scale(0.35);
            boss.getPersistentData().putDouble("T1_DX", v1.x); boss.getPersistentData().putDouble("T1_DY", v1.y); boss.getPersistentData().putDouble("T1_DZ", v1.z);
            boss.getPersistentData().putDouble("T2_DX", v2.x); boss.getPersistentData().putDouble("T2_DY", v2.y); boss.getPersistentData().putDouble("T2_DZ", v2.z);
        }

        // Anyone within 128 blocks sees the columns. The true flag in the particle calls requests
        // long-distance delivery.
        List<ServerPlayer> nearbyPlayers = level.getEntitiesOfClass(ServerPlayer.class, boss.getBoundingBox().inflate(128.0));
        for (int t = 1; 2 >= t; t++) {
            // Keys are built as T1_ and T2_, so the loop variable picks which tornado moves.
            double tx = boss.getPersistentData().getDouble("T" + t + "_X") + boss.getPersistentData().getDouble("T" + t + "_DX");
            double ty = boss.getPersistentData().getDouble("T" + t + "_Y") + boss.getPersistentData().getDouble("T" + t + "_DY");
            double tz = boss.getPersistentData().getDouble("T" + t + "_Z") + boss.getPersistentData().getDouble("T" + t + "_DZ");
            boss.getPersistentData().putDouble("T" + t + "_X", tx); boss.getPersistentData().putDouble("T" + t + "_Y", ty); boss.getPersistentData().putDouble("T" + t + "_Z", tz);

            for (ServerPlayer sp : nearbyPlayers) {
                // Twelve one-block layers. The smoke ring of radius 1.5 turns with the tick and is
                // offset one radian per layer, which twists the column. Dragon breath marks the
                // centre on the six even layers.
                for (int h = 0; 12 > h; h++) {
                    double rAngle = boss.tickCount * 0.3 + h;
                    level.sendParticles(sp, ParticleTypes.SMOKE, true, tx + Math.cos(rAngle) * 1.5, ty + h, tz + Math.sin(rAngle) * 1.5, 4, 0.1, 0.1, 0.1, 0.0);
                    if (h % 2 == 0) level.sendParticles(sp, ParticleTypes.DRAGON_BREATH, true, tx, ty + h, tz, 5, 0.2, 0.2, 0.2, 0.01);
                }
            }
            if (boss.tickCount % 10 == 0) {
                double randAngle = level.getRandom().nextDouble() * 2.0 * Math.PI;
                // A random horizontal heading with up to 0.2 vertical jitter, fired from 4 blocks
                // up the column.
                WitherSkull s = new WitherSkull(level, boss, new Vec3(Math.cos(randAngle), (level.getRandom().nextDouble() - 0.5) * 0.4, Math.sin(randAngle)).normalize());
                s.setPos(tx, ty + 4.0, tz);
                level.addFreshEntity(s);
            }
        }
    }

    /**
     * Finds living entities within 64 blocks whose stored UUID matches this boss, and gives each
     * matching skull an orbit slot in the order the level returns them. It also steers the hunter
     * and fan projectiles within 128 blocks. The closing write of WitherShieldActive is read by
     * the caller on the next call and by onIncomingDamage.
     */
    private static void handleSkullShieldLogic(WitherBoss boss, Player target, ServerLevel level, int phase, int attackTimer, double currentRadius, double spinSpeed) {
        List<?> skulls = level.getEntitiesOfClass(LivingEntity.class, boss.getBoundingBox().inflate(64.0));
        int index = 0;
        boolean anySkullAlive = false;

        if (phase == 6 && !boss.getPersistentData().getBoolean("BlueSpawned")) {
            WitherSkull blueSkull = new WitherSkull(level, boss, target.position().subtract(boss.position()).normalize());
            // setDangerous makes the vanilla blue skull variant; the tag below marks it for
            // steering and for its damage override.
            blueSkull.setDangerous(true);
            blueSkull.getPersistentData().putBoolean("isInfernumBlueHunter", true);
            blueSkull.setPos(boss.getX(), boss.getY() + 2.0, boss.getZ());
            level.addFreshEntity(blueSkull);
            boss.getPersistentData().putBoolean("BlueSpawned", true);
        }

        List<?> projectiles = level.getEntitiesOfClass(WitherSkull.class, boss.getBoundingBox().inflate(128.0));
        for (Object pObj : projectiles) {
            if (pObj instanceof WitherSkull ws) {
                // In phase 6 the hunter is re-aimed at the target every call at 0.6 blocks a tick,
                // so it homes. In any other phase it is removed.
                if (ws.getPersistentData().getBoolean("isInfernumBlueHunter")) {
                    if (phase == 6) {
                        Vec3 huntVec = target.position().subtract(ws.position()).normalize().scale(0.6);
                        ws.setDeltaMovement(huntVec.x, huntVec.y, huntVec.z);
                    } else ws.discard();
                }
                // Horizontal speed stays the same, and vertical speed becomes 15% of the gap to
                // the target's height plus one. For example, a skull 4 blocks below that height
                // gets 0.6 upward.
                if (ws.getPersistentData().getBoolean("isInfernumFanSkull")) {
                    double targetYDiff = (target.getY() + 1.0) - ws.getY();
                    ws.setDeltaMovement(ws.getDeltaMovement().x, targetYDiff * 0.15, ws.getDeltaMovement().z);
                }
            }
        }

        for (Object obj : skulls) {
            // index only advances for matching skulls, so slots are numbered 0, 1, 2 and so on
            // with no gaps.
            if (obj instanceof LivingEntity skull && skull.getPersistentData().hasUUID("MasterWitherUUID") && skull.getPersistentData().getUUID("MasterWitherUUID").equals(boss.getUUID()) && skull.isAlive()) {
                anySkullAlive = true;
                if (skull instanceof Mob mobSkull) mobSkull.setNoAi(true);

                if (skull.getPersistentData().getBoolean("isRammingNow")) {
                    // Contact damage applies every call the skull overlaps the target's box grown
                    // by 1.5, for as long as the ram lasts.
                    if (target.getBoundingBox().inflate(1.5).intersects(skull.getBoundingBox())) target.hurt(boss.damageSources().mobAttack(boss), 120.0f);
                }

                // Slots sit 45 degrees apart. At spin 0.05 a lap takes about 126 boss ticks and at
                // 0.25 about 25. The height bobs by up to 0.3.
                double skullAngle = boss.tickCount * spinSpeed + index * (Math.PI / 4.0);
                double orbitX = boss.getX() + Math.cos(skullAngle) * currentRadius;
                double orbitZ = boss.getZ() + Math.sin(skullAngle) * currentRadius;
                double orbitY = boss.getY() + 1.5 + Math.sin(boss.tickCount * 0.1 + index) * 0.3;

                // In phase 10 every skull sits on the boss and fires every fourth timer value.
                // Only slot 0 plays the sound, so a volley makes one sound.
                if (phase == 10) {
                    skull.teleportTo(boss.getX(), boss.getY() + 1.0, boss.getZ());
                    skull.setDeltaMovement(0, 0, 0);
                    if (attackTimer % 4 == 0) {
                        WitherSkull s = new WitherSkull(level, boss, target.position().subtract(skull.position()).normalize());
                        s.setPos(skull.getX(), skull.getY(), skull.getZ());
                        level.addFreshEntity(s);
                        if (index == 0) level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 0.8f, 1.4f);
                    }
                } else {
                    int ramTimer = skull.getPersistentData().getInt("RamTimer");
                    // Skulls take turns ramming the target, one every 4 ticks
                    if (phase == 6 && attackTimer % 4 == 0 && (attackTimer / 4) % 8 == index) {
                        // ramTimer was read above, so the dash starts next call: 15 steps of 2.2
                        // blocks, 33 blocks, before the skull returns to its orbit.
                        skull.getPersistentData().putInt("RamTimer", 15);
                        Vec3 ramDir = target.position().subtract(skull.position()).normalize().scale(2.2);
                        skull.getPersistentData().putDouble("RamX", ramDir.x); skull.getPersistentData().putDouble("RamY", ramDir.y); skull.getPersistentData().putDouble("RamZ", ramDir.z);
                        skull.getPersistentData().putBoolean("isRammingNow", true);
                        level.playSound(null, skull.getX(), skull.getY(), skull.getZ(), SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 1.5f, 1.2f);
                    }

                    if (ramTimer > 0) {
                        skull.getPersistentData().putInt("RamTimer", ramTimer - 1);
                        skull.teleportTo(skull.getX() + skull.getPersistentData().getDouble("RamX"), skull.getY() + skull.getPersistentData().getDouble("RamY"), skull.getZ() + skull.getPersistentData().getDouble("RamZ"));
                    } else {
                        skull.getPersistentData().putBoolean("isRammingNow", false);
                        // In phase 2 the ring is held at the target's height instead of bobbing
                        // around the boss.
                        if (phase == 2) skull.teleportTo(orbitX, target.getY() + 1.5, orbitZ);
                        else skull.teleportTo(orbitX, orbitY, orbitZ);
                        skull.setDeltaMovement(0, 0, 0);
                    }
                }

                // Phase 2 skulls face outward along their orbit angle and fire a fan skull outward
                // on every multiple of 20.
                if (phase == 2 && attackTimer > 0) {
                    skull.setYRot(((float)(skullAngle * 180.0 / Math.PI)) - 90.0f);
                    skull.setXRot(0.0f);
                    if (attackTimer % 20 == 0) {
                        Vec3 shootVec = new Vec3(Math.cos(skullAngle), 0, Math.sin(skullAngle)).normalize();
                        WitherSkull witherSkull = new WitherSkull(level, boss, shootVec);
                        witherSkull.setPos(skull.getX(), skull.getY(), skull.getZ());
                        witherSkull.getPersistentData().putBoolean("isInfernumFanSkull", true);
                        witherSkull.setDeltaMovement(shootVec.x * 1.2, 0, shootVec.z * 1.2);
                        level.addFreshEntity(witherSkull);
                    }
                } else if (phase != 10) {
                    // All other phases except 10 turn each skull's yaw and pitch toward the
                    // target's eyes.
                    double dx = target.getX() - skull.getX(); double dy = target.getEyeY() - skull.getEyeY(); double dz = target.getZ() - skull.getZ();
                    skull.setYRot(((float)(Math.atan2(dz, dx) * 180.0D / Math.PI)) - 90.0f);
                    skull.setXRot((float)(-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0D / Math.PI)));
                }
                index++;
            }
        }
        boss.getPersistentData().putBoolean("WitherShieldActive", anySkullAlive);
    }

    /**
     * This handler does not check the Infernum rule. The checks run in order, and the first one
     * that matches cancels the event or sets the amount and returns.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof WitherBoss boss) {
            // After the final stage starts, negative amounts are cancelled.
            if (boss.getPersistentData().getBoolean("BlockWitherRegen") && event.getAmount() < 0) {
                event.setCanceled(true);
                return;
            }
        }

        // Shield skulls can't be hurt while their wither is still charging up
        if (event.getEntity().getPersistentData().hasUUID("MasterWitherUUID")) {
            // The master is found only within 32 blocks of the skull, so the charge-up protection
            // needs the boss nearby.
            List<WitherBoss> masterWithers = event.getEntity().level().getEntitiesOfClass(WitherBoss.class, event.getEntity().getBoundingBox().inflate(32.0));
            for (WitherBoss master : masterWithers) {
                if (master.getUUID().equals(event.getEntity().getPersistentData().getUUID("MasterWitherUUID")) && master.getInvulnerableTicks() > 0) {
                    event.setCanceled(true);
                    return;
                }
            }
        }

        // The boss takes no damage during the cutscene or while the shield is up, but only a
        // shield block plays the particles and sound.
        if (event.getEntity() instanceof WitherBoss boss && (boss.getPersistentData().getInt("WitherAttackPhase") == 99 || boss.getPersistentData().getBoolean("WitherShieldActive"))) {
            event.setCanceled(true);
            if (boss.getPersistentData().getBoolean("WitherShieldActive")) {
                if (boss.level() instanceof ServerLevel serverLevel)
                    serverLevel.sendParticles(ParticleTypes.WITCH, boss.getX(), boss.getY() + 1.5, boss.getZ(), 10, 0.5, 0.5, 0.5, 0.02);
                boss.level().playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 1.0f, 0.5f);
            }
            return;
        }

        // Hits on a player from the boss while it rams are forced to 180.
        if (event.getSource().getEntity() instanceof WitherBoss bossSource && (event.getEntity() instanceof Player && bossSource.getPersistentData().getBoolean("isWitherRammingNow"))) {
            event.setAmount(180.0f);
            return;
        }

        // Checked before the general skull case, so the blue hunter deals 150 to players instead
        // of 90.
        if (event.getSource().getDirectEntity() instanceof WitherSkull ws && ws.getPersistentData().getBoolean("isInfernumBlueHunter")) {
            if (event.getEntity() instanceof Player) {
                event.setAmount(150.0f);
                return;
            }
        }

        // Matches only when the direct source is a living entity flagged as ramming.
        if (event.getSource().getDirectEntity() instanceof LivingEntity skull && skull.getPersistentData().getBoolean("isRammingNow")) {
            if (event.getEntity() instanceof Player) {
                event.setAmount(120.0f);
                return;
            }
        }
        // Any other wither skull that reaches this check deals 90 to a player.
        if (event.getSource().getDirectEntity() instanceof WitherSkull && event.getEntity() instanceof Player) {
            event.setAmount(90.0f);
            return;
        }

        // Linked skulls ignore damage caused by a wither, directly or indirectly, so the boss's
        // own attacks do not break its shield.
        if (event.getEntity().getPersistentData().hasUUID("MasterWitherUUID") && (event.getSource().getEntity() instanceof WitherBoss || event.getSource().getDirectEntity() instanceof WitherBoss)) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs before an explosion changes the world. With the rule on, clearing the block list leaves
     * the terrain intact for explosions credited to any wither.
     */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (event.getLevel().isClientSide()) return;
        // Gated by the Infernum rule like the rest of the class: while it is on, blocks survive
        // explosions credited to any wither.
        if (!event.getLevel().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;
        if (event.getExplosion().getIndirectSourceEntity() instanceof WitherBoss) {
            event.getAffectedBlocks().clear();
        }
    }

    /**
     * Stops the track in the records category for every player in the level, not just those near a
     * boss.
     */
    private static void stopMusicForAll(ServerLevel level) {
        for (ServerPlayer sp : level.players()) {
            sp.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "withered_memories"), SoundSource.RECORDS));
        }
    }

    /**
     * Only withers, only on the server, only with the rule on. The drain's die call reaches this
     * handler too.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof WitherBoss boss)) return;
        if (!boss.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;
        ServerLevel level = (ServerLevel) boss.level();

        stopMusicForAll(level);
        // A large timer holds off the music restart check.
        boss.getPersistentData().putInt("InfernumWitherMusicTimer", 999999);

        // Every player in the level gets every remaining criterion, whether or not they fought.
        // The boss-rush check runs after each single award.
        if (level.getServer() != null && level.getServer().getAdvancements() != null) {
            AdvancementHolder adv = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "wither_defeated"));
            if (adv != null) {
                for (ServerPlayer sp : level.players()) {
                    for (String criteria : sp.getAdvancements().getOrStartProgress(adv).getRemainingCriteria()) {
                        sp.getAdvancements().award(adv, criteria);
                        InfernumBossRushHelper.checkAllBossesDefeated(sp);
                    }
                }
            }
        }

        Item bagItem = ConfluenceInfernumModItems.WITHER_TREASURE_BAG.get();
        if (bagItem != null) {
            // The bag drops one block up and can be picked up after 10 ticks.
            ItemEntity normalBag = new ItemEntity(level, boss.getX(), boss.getY() + 1.0, boss.getZ(), new ItemStack(bagItem));
            normalBag.setPickUpDelay(10);
            level.addFreshEntity(normalBag);
        }

        Item starItem = ConfluenceInfernumModItems.INFERNAL_STAR.get();
        if (starItem != null) {
            // The star floats 1.8 blocks up without gravity and glows, with a burst of soul
            // particles at the same spot.
            ItemEntity floatingStar = new ItemEntity(level, boss.getX(), boss.getY() + 1.8, boss.getZ(), new ItemStack(starItem));
            floatingStar.setNoGravity(true);
            floatingStar.setGlowingTag(true);
            floatingStar.setPickUpDelay(10);
            level.addFreshEntity(floatingStar);
            level.sendParticles(ParticleTypes.SOUL, boss.getX(), boss.getY() + 1.8, boss.getZ(), 25, 0.4, 0.4, 0.4, 0.08);
        }
    }
}
