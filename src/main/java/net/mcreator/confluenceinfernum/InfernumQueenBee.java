package net.mcreator.confluenceinfernum;

import java.util.List;
import java.util.UUID;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Holds only static event handlers found through the annotation; no fields exist, so state that
 * must last between ticks lives in entity persistent data under string keys shared by the methods
 * below.
 */
@EventBusSubscriber
public class InfernumQueenBee {

    /**
     * Fires after each player tick. The projectile handlers run first and do not depend on a boss
     * being present. After them, each queen bee near this player gets its honey attack, its arena
     * check, its music and finally its state machine, in that order.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {

        Player player = event.getEntity();
        // Returning on the client side is what makes the later cast to ServerLevel and the
        // ServerPlayer packet sends valid.
        if (player == null || player.level().isClientSide()) return;

        // When the rule is off nothing here runs, not even projectile movement, so already spawned
        // no-AI hornets simply stay where they are.
        boolean infernumActive = player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get();

        if (!infernumActive) {
            return;
        }

        ServerLevel level = (ServerLevel) player.level();
        // The 64-block box is around the player, not the boss, so a queen bee farther than that
        // from this player is not processed on this player's tick.
        List<Monster> bosses = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64));

        // These handlers read and act on the ClearHornets flag that the boss loop below sets. A
        // flag set in this tick's loop is therefore seen on the next tick's call.
        processBulletHellHornets(player, level);
        processLittleHornetBullets(player, level);
        processSphereHornetMovement(player, level);
        processStingerBullets(player, level);

        for (Monster boss : bosses) {
            // The registry key renders as "namespace:path", which is how the queen bee type is
            // matched without a compile-time reference to its entity class.
            String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();

            if (!mobRegistryName.equals("terra_entity:queen_bee")) continue;

            // Honey shots are fired before manageQueenBeeState runs, so a honey attack switched on
            // in the state machine fires its first timer step on the following call.
            processHoneyBlockAttack(boss, player, level);
            // Runs once per queen bee found, and handles every tagged honey block near the player,
            // not only this boss's blocks.
            processHoneyBlockProjectiles(boss, player, level);

            if (boss.isAlive()) {
                // This box is around the boss, so players near the boss but out of range of the
                // ticking player still count as someone left to fight.
                List<?> playersOnArena = level.getEntitiesOfClass(
                        Player.class,
                        boss.getBoundingBox().inflate(64)
                );

                boolean anyPlayerAlive = false;

                for (Object pObj : playersOnArena) {
                    if (pObj instanceof Player p) {
                        // Dead players and spectators do not keep the fight going.
                        if (p.isAlive() && !p.isSpectator()) {
                            anyPlayerAlive = true;
                            break;
                        }
                    }
                }

                // Nobody left to fight: the boss leaves and takes its hornets with it
                if (!anyPlayerAlive) {
                    level.playSound(
                            null,
                            boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.BEE_LOOP_AGGRESSIVE,
                            SoundSource.HOSTILE,
                            1.5f,
                            0.5f
                    );
                    // The flag is written on the boss just before it is discarded, so it is set on
                    // an entity that is being removed from the level.
                    boss.getPersistentData().putBoolean("ClearHornets", true);
                    boss.discard();
                    continue;
                }
            }

            // The pattern binding gives access to the player's network connection, which the music
            // packet needs.
            if (player instanceof ServerPlayer sp && boss.isAlive()) {

                // The timer lives on the boss, so every player ticking near it counts it down;
                // with one player it drops by one per game tick.
                int musicTimer = boss.getPersistentData().getInt("InfernumMusicTimer");
                if (musicTimer > 0) {
                    boss.getPersistentData().putInt("InfernumMusicTimer", musicTimer - 1);
                }

                // Music can only restart on boss ticks that are multiples of 20, so after the
                // timer runs out the restart waits up to 19 more ticks.
                if (boss.tickCount % 20 == 0) {
                    if (boss.getPersistentData().getInt("InfernumMusicTimer") <= 0) {

                        // The sound is looked up by name each time; if it is not registered,
                        // nothing is sent but the timer below is still reset.
                        SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(
                                ResourceLocation.fromNamespaceAndPath("confluence_infernum", "hive_lord")
                        );

                        if (soundEvent != null) {
                            // The packet goes only to this player, is placed at the player's own
                            // position, and uses the record category at volume 0.5 with a random
                            // seed from the level.
                            sp.connection.send(new ClientboundSoundPacket(
                                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent),
                                    SoundSource.RECORDS,
                                    player.getX(), player.getY(), player.getZ(),
                                    0.5f,
                                    1.0f,
                                    level.getRandom().nextLong()
                            ));
                        }

                        // With one player the timer counts 2720 calls down to zero before the next
                        // send is possible; for example, at 20 ticks a second that is 136 seconds
                        // plus up to 19 ticks of wait.
                        boss.getPersistentData().putInt("InfernumMusicTimer", 2720);
                    }
                }
            }

            // The state machine runs last, after the arena check, so a boss removed above never
            // reaches it.
            manageQueenBeeState(boss, player, level);
        }
    }

    /**
     * Checks attacks in a fixed order: the bullet-hell triggers at 50% and 10% health, a running
     * bullet-hell phase, the sphere burst, the dash barrage, the one-time honey setup, honey
     * shots, then the periodic minigun. An attack that is running or just starting returns early,
     * so lower-priority attacks are skipped on that call.
     */
    private static void manageQueenBeeState(Monster boss, Player player, ServerLevel level) {
        // Health ratio from 0 to 1; for example, 150 of 300 health gives 0.5, which meets the 50%
        // trigger.
        float hpPercent = boss.getHealth() / boss.getMaxHealth();

        // These flags are read once here. Later checks use these snapshot values, while the "is it
        // running" checks read the tags again so that an attack started on this call runs at once.
        boolean triggered50 = boss.getPersistentData().getBoolean("TriggeredBH_50");
        boolean triggered10 = boss.getPersistentData().getBoolean("TriggeredBH_10");
        boolean isBHActive = boss.getPersistentData().getBoolean("BulletHellActive");
        boolean isMinigunActive = boss.getPersistentData().getBoolean("StingerMinigunActive");
        boolean isHoneyAttackActive = boss.getPersistentData().getBoolean("HoneyAttackActive");
        boolean isDashActive = boss.getPersistentData().getBoolean("DashBarrageActive");
        boolean isSphereActive = boss.getPersistentData().getBoolean("SphereAttackActive");

        // Cooldowns count down on every call, whatever is running, including during bullet-hell
        // phases. The local values keep the count from before the decrement, so a stored 1 is read
        // as 1 now and as 0 on the next call.
        int dashCooldown = boss.getPersistentData().getInt("DashBarrageCooldown");
        if (dashCooldown > 0) boss.getPersistentData().putInt("DashBarrageCooldown", dashCooldown - 1);
        int sphereCooldown = boss.getPersistentData().getInt("SphereAttackCooldown");
        if (sphereCooldown > 0) boss.getPersistentData().putInt("SphereAttackCooldown", sphereCooldown - 1);
        int honeyCooldown = boss.getPersistentData().getInt("HoneyAttackCooldown");
        if (honeyCooldown > 0) boss.getPersistentData().putInt("HoneyAttackCooldown", honeyCooldown - 1);

        // GuardSpawnDelay is set to 20 when the minigun ends. The guard spawns on the call that
        // reads 1 and stores 0, which is the 20th call after the minigun ends.
        int guardDelay = boss.getPersistentData().getInt("GuardSpawnDelay");
        if (guardDelay > 0) {
            boss.getPersistentData().putInt("GuardSpawnDelay", guardDelay - 1);
            if (guardDelay == 1) spawnPostMinigunGuard(boss, player, level);
        }


        // Fires once, the first time health is at or below half. It stops every other attack
        // before starting the phase; returning keeps the rest of the machine from running on the
        // same call.
        if (!triggered50 && 0.50f >= hpPercent && !isBHActive) {
            boss.getPersistentData().putBoolean("StingerMinigunActive", false);
            boss.getPersistentData().putBoolean("HoneyAttackActive", false);
            boss.getPersistentData().putBoolean("DashBarrageActive", false);
            boss.getPersistentData().putBoolean("SphereAttackActive", false);
            startBulletHellPhase(boss, player, level, "TriggeredBH_50");
            boss.getPersistentData().putBoolean("BH_IsFinalDensity", false);
            return;
        }
        else if (!triggered10 && 0.10f >= hpPercent && !isBHActive) {
            boss.getPersistentData().putBoolean("StingerMinigunActive", false);
            boss.getPersistentData().putBoolean("HoneyAttackActive", false);
            boss.getPersistentData().putBoolean("DashBarrageActive", false);
            boss.getPersistentData().putBoolean("SphereAttackActive", false);
            startBulletHellPhase(boss, player, level, "TriggeredBH_10");
            boss.getPersistentData().putBoolean("BH_IsFinalDensity", true);
            return;
        }


        // A phase lasts 600 calls of BHTimer. The boss hovers in place below the player while
        // hornets are spawned around the player.
        if (boss.getPersistentData().getBoolean("BulletHellActive")) {
            int bhTimer = boss.getPersistentData().getInt("BHTimer");
            boolean isFinalDensity = boss.getPersistentData().getBoolean("BH_IsFinalDensity");
            // Spawn rules count BHTimer down from 600 and spawn while it is above 30. For example,
            // with interval 6 the values 600, 594 … 36 give 95 hornets, and with interval 3 the
            // values 600, 597 … 33 give 190.
            int spawnInterval = isFinalDensity ? 3 : 6;

            if (bhTimer % spawnInterval == 0 && bhTimer > 30) {
                spawnBulletHellHornet(boss, player, level);
            }

            // The final-warning sound plays 80 calls before the phase ends, at the player's
            // position.
            if (bhTimer == 80) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bullet_hell_final")),
                        SoundSource.HOSTILE, 1.5f, 1.0f);
            }

            if (bhTimer > 0) {
                boss.getPersistentData().putInt("BHTimer", bhTimer - 1);
                
                // hoverY minus the current Y is sin(tickCount × 0.1) × 0.05, so the velocity set
                // here only bobs the boss up and down by at most 0.05 per tick with no sideways
                // motion.
                double hoverY = boss.getY() + Math.sin(boss.tickCount * 0.1) * 0.05;
                boss.setDeltaMovement(0, hoverY - boss.getY(), 0);
                // Setting hurtMarked makes the server send the new velocity to clients on the next
                // update; the other no-AI movement in this class does the same.
                boss.hurtMarked = true;
            } else {
                // The phase ends on the first call that reads a timer of 0. The boss can take
                // damage and act again, goes back up the 10 blocks it was moved down at the start,
                // and flags its bullet-hell hornets for removal.
                boss.getPersistentData().putBoolean("BulletHellActive", false);
                boss.setInvulnerable(false);
                boss.setNoAi(false);
                boss.teleportTo(boss.getX(), boss.getY() + 10, boss.getZ());
                boss.getPersistentData().putBoolean("ClearHornets", true);
            }
            return;
        }


        // Because the 50% bullet-hell trigger comes first, this sphere burst can only start after
        // that phase has run. It then repeats whenever its 700-call cooldown runs out. It lasts
        // 150 calls at 20% health or less and 100 calls otherwise.
        if (0.50f >= hpPercent && !isSphereActive && sphereCooldown == 0 && !isBHActive) {
            boss.getPersistentData().putBoolean("SphereAttackActive", true);
            boss.getPersistentData().putBoolean("StingerMinigunActive", false);
            boss.getPersistentData().putBoolean("HoneyAttackActive", false);
            boss.getPersistentData().putBoolean("DashBarrageActive", false);
            boss.getPersistentData().putInt("SphereAttackCooldown", 700);

            boss.setNoAi(true);
            int duration = (0.20f >= hpPercent) ? 150 : 100;
            boss.getPersistentData().putInt("SphereAttackTimer", duration);
        }

        // The tag is read again rather than the snapshot, so a burst started just above begins on
        // the same call.
        if (boss.getPersistentData().getBoolean("SphereAttackActive")) {
            processSphereAttack(boss, player, level);
            return;
        }


        // The first dash barrage at or below 60% health ignores the cooldown, because
        // TriggeredFirst60Dash is still false then. Later barrages need the 1000-call cooldown,
        // which starts counting from the moment a barrage begins.
        boolean triggeredFirst60 = boss.getPersistentData().getBoolean("TriggeredFirst60Dash");

        if (0.60f >= hpPercent && !isDashActive && (!triggeredFirst60 || dashCooldown == 0)) {
            boss.getPersistentData().putBoolean("TriggeredFirst60Dash", true);
            boss.getPersistentData().putBoolean("DashBarrageActive", true);
            boss.getPersistentData().putBoolean("StingerMinigunActive", false);
            boss.getPersistentData().putBoolean("HoneyAttackActive", false);
            // 190 calls in total: 40 calls of aiming, then 150 calls of dashing, with up to 5
            // dashes.
            boss.getPersistentData().putInt("DashBarrageTimer", 190);
            boss.getPersistentData().putInt("DashesLeft", 5);
            boss.getPersistentData().putInt("DashActiveTicksLeft", 0);
            boss.getPersistentData().putInt("DashBarrageCooldown", 1000);

            // AI is off so that processDashBarrageAttack alone controls the boss's position and
            // facing.
            boss.setNoAi(true);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_angry")),
                    SoundSource.HOSTILE, 1.8f, 1.2f);
        }

        if (boss.getPersistentData().getBoolean("DashBarrageActive")) {
            processDashBarrageAttack(boss, player, level);
            return;
        }


        // The first time the machine gets this far, it only sets a 120-call honey cooldown and
        // returns. This delays the first honey shot and skips the minigun check on that call.
        if (!boss.getPersistentData().getBoolean("HoneyInitDone")) {
            boss.getPersistentData().putBoolean("HoneyInitDone", true);
            boss.getPersistentData().putInt("HoneyAttackCooldown", 120);
            return;
        }

        // Honey shots need 70% health or less, no cooldown, a boss older than 20 ticks and no
        // other attack running. The shots themselves are fired by processHoneyBlockAttack from
        // onPlayerTick.
        if (0.70f >= hpPercent && honeyCooldown == 0 && boss.tickCount > 20 && !isMinigunActive && !isHoneyAttackActive && !isDashActive && !isSphereActive) {
            boss.getPersistentData().putBoolean("HoneyAttackActive", true);
            boss.getPersistentData().putInt("HoneyShotsLeft", 3);
            boss.getPersistentData().putInt("HoneyShotTimer", 0);
        }

        // While honey shots are queued, the minigun check below is skipped.
        if (boss.getPersistentData().getBoolean("HoneyAttackActive")) {
            return;
        }


        // The minigun does not depend on health. It can only start on boss ticks 400, 1000, 1600
        // and so on, and only if the machine reaches this point on that exact tick with nothing
        // else running.
        if (boss.tickCount % 600 == 400 && !isMinigunActive && !isHoneyAttackActive && !isDashActive && !isSphereActive) {
            boss.getPersistentData().putBoolean("StingerMinigunActive", true);
            boss.getPersistentData().putInt("MinigunTimer", 200);
            boss.setNoAi(true);
        }

        if (boss.getPersistentData().getBoolean("StingerMinigunActive")) {
            processStingerMinigunAttack(boss, player, level);
        }
    }


    /**
     * Marks the trigger key so this threshold fires only once, then sets a 600-call timer. The
     * boss is made invulnerable, its AI is turned off, and it is moved to 10 blocks below the
     * player's height at its own X and Z.
     */
    private static void startBulletHellPhase(Monster boss, Player player, ServerLevel level, String triggerKey) {
        boss.getPersistentData().putBoolean(triggerKey, true);
        boss.getPersistentData().putBoolean("BulletHellActive", true);
        boss.getPersistentData().putInt("BHTimer", 600);

        boss.setInvulnerable(true);
        boss.setNoAi(true);

        boss.teleportTo(boss.getX(), player.getY() - 10, boss.getZ());

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_angry")),
                SoundSource.HOSTILE, 1.8f, 0.5f);
    }

    /**
     * Reads its counters from the boss tags on each call. It aims while the timer is above 150,
     * then dashes on a 26-call rhythm, and gives AI back once the timer reaches 0.
     */
    private static void processDashBarrageAttack(Monster boss, Player player, ServerLevel level) {
        int barrageTimer = boss.getPersistentData().getInt("DashBarrageTimer");
        int dashesLeft = boss.getPersistentData().getInt("DashesLeft");
        int dashTicksLeft = boss.getPersistentData().getInt("DashActiveTicksLeft");

        if (barrageTimer > 0) {
            boss.getPersistentData().putInt("DashBarrageTimer", barrageTimer - 1);


            // Adding 0.4 aims a little above the player's feet. The normalized vector gives the
            // facing and the dash direction.
            Vec3 toPlayer = new Vec3(player.getX() - boss.getX(), (player.getY() + 0.4) - boss.getY(), player.getZ() - boss.getZ());
            Vec3 toPlayerNorm = toPlayer.normalize();
            // Yaw comes from atan2 of the x and z parts. Pitch comes from atan2 of minus y over
            // the horizontal length, so a target above the boss gives a negative pitch.
            float targetYaw = (float) Math.toDegrees(Math.atan2(toPlayerNorm.x, toPlayerNorm.z));
            double pitchXZ = Math.sqrt(toPlayerNorm.x * toPlayerNorm.x + toPlayerNorm.z * toPlayerNorm.z);
            float targetPitch = (float) Math.toDegrees(Math.atan2(-toPlayerNorm.y, pitchXZ));

            // The aiming phase covers timer values 190 down to 151, which is 40 calls. The boss is
            // held still and turned to face the player.
            if (barrageTimer > 150) {

                boss.setYRot(targetYaw);
                boss.setYHeadRot(targetYaw);
                boss.setXRot(targetPitch);
                boss.setDeltaMovement(Vec3.ZERO);
                boss.hurtMarked = true;

                if (barrageTimer % 5 == 0) {
                    level.sendParticles(ParticleTypes.ANGRY_VILLAGER, boss.getX(), boss.getY() + 0.5, boss.getZ(), 2, 0.5, 0.5, 0.5, 0);
                }
                return;
            } else {
                // dashTick counts up from 0 when the timer is 150. Dashes start at 0, 26, 52, 78
                // and 104, which uses all five DashesLeft; the tick at 130 finds none left.
                int dashTick = 150 - barrageTimer;

                if (dashTick % 26 == 0 && dashesLeft > 0) {
                    boss.getPersistentData().putInt("DashesLeft", dashesLeft - 1);
                    boss.getPersistentData().putInt("DashActiveTicksLeft", 18);
                    // The direction is stored when a dash starts, so the dash goes in a straight
                    // line and does not follow the player.
                    boss.getPersistentData().putDouble("DashVecX", toPlayerNorm.x);
                    boss.getPersistentData().putDouble("DashVecY", toPlayerNorm.y);
                    boss.getPersistentData().putDouble("DashVecZ", toPlayerNorm.z);

                    boss.setYRot(targetYaw);
                    boss.setYHeadRot(targetYaw);
                    boss.setXRot(targetPitch);

                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_dash")),
                            SoundSource.HOSTILE, 1.5f, 1.0f);
                }

                // This reads the count from before a new dash was set above, so movement starts on
                // the next call. Each dash moves for 18 calls, which leaves 8 still calls before
                // the next dash.
                if (dashTicksLeft > 0) {
                    boss.getPersistentData().putInt("DashActiveTicksLeft", dashTicksLeft - 1);

                    double dx = boss.getPersistentData().getDouble("DashVecX");
                    double dy = boss.getPersistentData().getDouble("DashVecY");
                    double dz = boss.getPersistentData().getDouble("DashVecZ");

                    // The step is set directly each call: the horizontal parts are scaled by 1.95
                    // and the vertical part by 1.5, so a level dash covers about 35 blocks over
                    // its 18 calls.
                    boss.setPos(boss.getX() + dx * 1.95, boss.getY() + dy * 1.5, boss.getZ() + dz * 1.95);
                    boss.setDeltaMovement(Vec3.ZERO);
                    boss.hurtMarked = true;

                    level.sendParticles(ParticleTypes.SWEEP_ATTACK, boss.getX(), boss.getY() + 0.5, boss.getZ(), 1, 0.1, 0.1, 0.1, 0);
                }


                // Contact damage of 24 is checked on every call of the dashing phase, including
                // the still calls between dashes, using the boss's box grown by 0.6.
                if (barrageTimer <= 150) {
                    if (boss.getBoundingBox().inflate(0.6).intersects(player.getBoundingBox())) {
                        player.hurt(player.damageSources().mobAttack(boss), 24.0f);
                    }
                }
            }
        } else {
            // Runs on the call that reads a timer of 0, after 190 calls of the barrage.
            boss.getPersistentData().putBoolean("DashBarrageActive", false);
            boss.setNoAi(false);
        }
    }

    /**
     * isEnraged is worked out again on every call, so a boss that drops to 20% health partway
     * through switches to the enraged timing while the timer keeps counting.
     */
    private static void processSphereAttack(Monster boss, Player player, ServerLevel level) {
        int timer = boss.getPersistentData().getInt("SphereAttackTimer");
        float hpPercent = boss.getHealth() / boss.getMaxHealth();
        boolean isEnraged = 0.20f >= hpPercent;

        if (timer > 0) {
            boss.getPersistentData().putInt("SphereAttackTimer", timer - 1);
            boss.setDeltaMovement(Vec3.ZERO);
            boss.hurtMarked = true;

            Vec3 toPlayer = new Vec3(player.getX() - boss.getX(), (player.getY() + 0.4) - boss.getY(), player.getZ() - boss.getZ()).normalize();
            // Adding 180 to the angle from atan2 of the x and z parts decides which way the boss
            // faces during the burst.
            float rotYaw = (float) Math.toDegrees(Math.atan2(toPlayer.x, toPlayer.z)) + 180;
            boss.setYRot(rotYaw);
            boss.setYHeadRot(rotYaw);

            int startTick = isEnraged ? 150 : 100;

            // The first 10 calls are a warning with particles only; for example, in a 100-call
            // burst these are timer values 100 to 91.
            if (timer > startTick - 10) {
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, boss.getX(), boss.getY() + 0.5, boss.getZ(), 4, 0.6, 0.6, 0.6, 0);
                return;
            }

            boolean shouldSpawnSphereNow = false;

            // Enraged bursts fire 4 volleys at 130, 110, 90 and 70. Normal bursts fire 2 volleys
            // at 90 and 50. Each volley spawns 18 hornets.
            if (isEnraged) {
                if (timer == 130 || timer == 110 || timer == 90 || timer == 70) shouldSpawnSphereNow = true;
            } else {
                if (timer == 90 || timer == 50) shouldSpawnSphereNow = true;
            }

            if (shouldSpawnSphereNow) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_angry")),
                        SoundSource.HOSTILE, 1.8f, 1.4f);

                // One random offset of 0 to 45 degrees is shared by the whole volley. It turns the
                // pattern as a whole, so a player cannot stand in the same gap every time.
                double randomAngleOffset = level.getRandom().nextDouble() * 45.0;

                EntityType<?> hornetType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "hornet"));
                if (hornetType != null) {

                    // Spherical burst: 6 azimuth steps times 3 elevation rings
                    for (int phiAngle = 0; phiAngle < 360; phiAngle += 60) {
                        // The elevation rings move by half the offset; for example, an offset of
                        // 20 puts them at -35, 10 and 55 degrees.
                        for (int thetaAngle = -45; thetaAngle <= 45; thetaAngle += 45) {

                            double phiRad = Math.toRadians(phiAngle + randomAngleOffset);
                            double thetaRad = Math.toRadians(thetaAngle + (randomAngleOffset * 0.5));

                            // Spherical-to-Cartesian conversion gives a unit vector, because
                            // cos²θ·(sin²φ + cos²φ) + sin²θ = 1; for example, φ = 0 and θ = 0 give
                            // (0, 0, 1).
                            double vx = Math.cos(thetaRad) * Math.sin(phiRad);
                            double vy = Math.sin(thetaRad);
                            double vz = Math.cos(thetaRad) * Math.cos(phiRad);

                            Entity spawned = hornetType.create(level);
                            if (spawned instanceof Monster hornetBullet) {
                                // Each hornet starts 1.5 blocks out from the boss along its own
                                // direction, measured from 0.5 above the boss's feet.
                                hornetBullet.setPos(boss.getX() + vx * 1.5, boss.getY() + 0.5 + vy * 1.5, boss.getZ() + vz * 1.5);

                                hornetBullet.setYRot((float) (phiAngle + randomAngleOffset));
                                hornetBullet.setXRot((float) (thetaAngle + randomAngleOffset));

                                hornetBullet.setNoAi(true);
                                hornetBullet.setInvulnerable(true);

                                hornetBullet.getPersistentData().putBoolean("isSphereHornetBullet", true);
                                // The hornet waits 10 calls before moving, then moves 0.65 blocks
                                // per call along the unit vector, as stored in SX, SY and SZ.
                                hornetBullet.getPersistentData().putInt("TicksUntilLaunch", 10);
                                hornetBullet.getPersistentData().putDouble("SX", vx * 0.65);
                                hornetBullet.getPersistentData().putDouble("SY", vy * 0.65);
                                hornetBullet.getPersistentData().putDouble("SZ", vz * 0.65);

                                // processSphereHornetMovement uses the parent UUID to remove
                                // hornets whose boss is not the queen bee it found near the
                                // player.
                                hornetBullet.getPersistentData().putUUID("BossParentUUID", boss.getUUID());

                                level.addFreshEntity(hornetBullet);
                            }
                        }
                    }
                }
            }

        } else {
            // The burst ends on the call that reads a timer of 0; AI comes back, and the 700-call
            // cooldown set at the start is already counting down.
            boss.getPersistentData().putBoolean("SphereAttackActive", false);
            boss.setNoAi(false);
        }
    }

    /**
     * Finds the first queen bee near the player and its ClearHornets flag. It then moves each
     * tagged sphere hornet one stored step per call and removes hornets on player contact, past 50
     * blocks, on the ground, on a clear, or when their parent UUID differs.
     */
    private static void processSphereHornetMovement(Player player, ServerLevel level) {
        List<Monster> entities = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64));

        boolean forceClean = false;
        UUID bossUUID = null;
        for (Monster m : entities) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString().equals("terra_entity:queen_bee")) {
                bossUUID = m.getUUID();
                if (m.getPersistentData().getBoolean("ClearHornets")) forceClean = true;
                // Only the first queen bee in the list is checked, so with several in range,
                // hornets from the others are removed.
                break;
            }
        }

        for (Monster m : entities) {
            if (m.getPersistentData().getBoolean("isSphereHornetBullet")) {

                // When no queen bee is near the player, bossUUID stays null and the parent check
                // is skipped, so hornets keep flying.
                if (forceClean || (bossUUID != null && !m.getPersistentData().getUUID("BossParentUUID").equals(bossUUID))) {
                    m.discard();
                    continue;
                }

                int ticksUntilLaunch = m.getPersistentData().getInt("TicksUntilLaunch");
                // Holds the hornet still with zero velocity until TicksUntilLaunch counts down
                // from 10.
                if (ticksUntilLaunch > 0) {
                    m.getPersistentData().putInt("TicksUntilLaunch", ticksUntilLaunch - 1);
                    m.setDeltaMovement(Vec3.ZERO);
                    m.hurtMarked = true;
                    continue;
                }

                double sx = m.getPersistentData().getDouble("SX");
                double sy = m.getPersistentData().getDouble("SY");
                double sz = m.getPersistentData().getDouble("SZ");

                m.setPos(m.getX() + sx, m.getY() + sy, m.getZ() + sz);
                m.setDeltaMovement(Vec3.ZERO);
                m.hurtMarked = true;

                level.sendParticles(ParticleTypes.FALLING_HONEY, m.getX(), m.getY() + 0.3, m.getZ(), 1, 0, 0, 0, 0);

                // A hit costs 30 magic damage and uses up the hornet. The limit of 2500 is 50
                // squared, so hornets more than 50 blocks from this player are removed.
                if (m.getBoundingBox().intersects(player.getBoundingBox())) {
                    player.hurt(player.damageSources().magic(), 30.0f);
                    m.discard();
                } else if (m.distanceToSqr(player) > 2500 || m.onGround()) {
                    m.discard();
                }
            }
        }
    }

    /**
     * Does nothing unless manageQueenBeeState has switched honey shots on. After that it fires one
     * honey block every 40 calls until HoneyShotsLeft reaches 0, so three shots take 120 calls.
     */
    private static void processHoneyBlockAttack(Monster boss, Player player, ServerLevel level) {
        if (!boss.getPersistentData().getBoolean("HoneyAttackActive")) return;

        int shotsLeft = boss.getPersistentData().getInt("HoneyShotsLeft");
        int shotTimer = boss.getPersistentData().getInt("HoneyShotTimer") + 1;
        boss.getPersistentData().putInt("HoneyShotTimer", shotTimer);

        if (shotTimer >= 40) {
            boss.getPersistentData().putInt("HoneyShotTimer", 0);
            shotsLeft--;
            boss.getPersistentData().putInt("HoneyShotsLeft", shotsLeft);

            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.HONEY_DRINK, SoundSource.HOSTILE, 1.8f, 0.6f);

            // FallingBlockEntity.fall creates a honey-block entity at the block above the boss and
            // adds it to the level; the tags set below mark it as a projectile.
            FallingBlockEntity honeyBlockPrj = FallingBlockEntity.fall(level, boss.blockPosition().above(), Blocks.HONEY_BLOCK.defaultBlockState());

            if (honeyBlockPrj != null) {
                // dropItem false means no item is left when the block breaks. time is the falling
                // block's age counter, which processHoneyBlockProjectiles also resets on every
                // call.
                honeyBlockPrj.dropItem = false;
                honeyBlockPrj.time = 1;
                Vec3 targetDir = new Vec3(player.getX() - boss.getX(), (player.getY() + 0.5) - boss.getY(), player.getZ() - boss.getZ()).normalize();

                // The throw is a lob: the horizontal speed is 0.9 times the direction and the
                // vertical speed is 0.4 times the direction plus 0.3. For example, a player level
                // with the boss and 10 blocks east gives about (0.9, 0.32, 0).
                honeyBlockPrj.setDeltaMovement(targetDir.x * 0.9, targetDir.y * 0.4 + 0.3, targetDir.z * 0.9);
                honeyBlockPrj.getPersistentData().putBoolean("isHoneyProjectile", true);
                honeyBlockPrj.getPersistentData().putUUID("BossParentUUID", boss.getUUID());
            }

            // After the third shot the attack stops and starts a 100-call cooldown, which
            // manageQueenBeeState checks before queuing the next honey attack.
            if (shotsLeft == 0) {
                boss.getPersistentData().putBoolean("HoneyAttackActive", false);
                boss.getPersistentData().putInt("HoneyShotTimer", 0);
                boss.getPersistentData().putInt("HoneyAttackCooldown", 100);
            }
        }
    }

    /**
     * Counts MinigunTimer down from 200. The boss charges for 80 calls, pauses for 20, then fires
     * little hornets on every other call. When the timer ends it gives AI back and schedules a
     * guard hornet.
     */
    private static void processStingerMinigunAttack(Monster boss, Player player, ServerLevel level) {
        int mTimer = boss.getPersistentData().getInt("MinigunTimer");

        if (mTimer > 0) {
            boss.getPersistentData().putInt("MinigunTimer", mTimer - 1);

            double targetX = player.getX();
            double targetY = player.getY() + 7.0;
            double targetZ = player.getZ();

            // Each call moves the boss 15% of the remaining distance toward a point 7 blocks above
            // the player; for example, a gap of 20 blocks shrinks to 17, then to 14.45.
            boss.setPos(
                    boss.getX() + (targetX - boss.getX()) * 0.15,
                    boss.getY() + (targetY - boss.getY()) * 0.15,
                    boss.getZ() + (targetZ - boss.getZ()) * 0.15
            );
            boss.setDeltaMovement(Vec3.ZERO);
            boss.hurtMarked = true;

            // During the minigun, every entity of type bee_stick_proj within 64 blocks of the
            // player is removed on each call.
            List<?> rawProjectiles = level.getEntities(null, player.getBoundingBox().inflate(64));

            for (Object obj : rawProjectiles) {
                if (obj instanceof Entity prj) {
                    String prjName = BuiltInRegistries.ENTITY_TYPE.getKey(prj.getType()).toString();
                    if (prjName.equals("terra_entity:bee_stick_proj")) {
                        prj.discard();
                    }
                }
            }

            Vec3 toPlayer = new Vec3(player.getX() - boss.getX(), player.getY() - boss.getY(), player.getZ() - boss.getZ()).normalize();
            float rotYaw = (float) Math.toDegrees(Math.atan2(toPlayer.x, toPlayer.z)) + 180;

            double hDist = Math.sqrt(toPlayer.x * toPlayer.x + toPlayer.z * toPlayer.z);
            float rotPitch = (float) Math.toDegrees(Math.atan2(-toPlayer.y, hDist));

            boss.setYRot(rotYaw);
            boss.setYHeadRot(rotYaw);

            // Charging covers timer values 200 to 121. The cue plays at charging ticks 0, 20, 40
            // and 60 with pitch 0.7, 0.9, 1.1 and 1.3, so it rises as the shot gets closer.
            if (mTimer > 120 && mTimer <= 200) {
                int chargingTick = 200 - mTimer;
                if (chargingTick % 20 == 0) {
                    float pitch = 0.7f + ((chargingTick / 20.0f) * 0.2f);
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_sting_charging")),
                            SoundSource.HOSTILE, 1.5f, pitch);
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER, boss.getX(), boss.getY() - 0.5, boss.getZ(), 10, 0.3, 0.3, 0.3, 0);
                }
            }

            // Fires on even timer values from 100 down to 4, which gives 49 little hornets. No
            // shot fires at 2 or 0.
            if (mTimer <= 100 && mTimer % 2 == 0 && mTimer > 2) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "bee_sting_shoot")),
                        SoundSource.HOSTILE, 1.3f, 1.0f);

                EntityType<?> littleType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "little_hornet"));
                if (littleType != null) {
                    Entity spawned = littleType.create(level);
                    if (spawned instanceof Monster smallHornet) {
                        // Spawns 1.5 blocks ahead of the boss horizontally. In height it starts
                        // 0.4 below the boss's eyes plus the unscaled y part of the aim.
                        smallHornet.setPos(boss.getX() + toPlayer.x * 1.5, boss.getEyeY() - 0.4 + toPlayer.y, boss.getZ() + toPlayer.z * 1.5);

                        // Subtracting 180 removes the half turn that was added to the boss's yaw,
                        // so the hornet faces its line of flight.
                        smallHornet.setYRot(rotYaw - 180);
                        smallHornet.setYHeadRot(rotYaw - 180);
                        smallHornet.setXRot(rotPitch);

                        smallHornet.setNoAi(true);
                        smallHornet.setInvulnerable(true);
                        smallHornet.getPersistentData().putBoolean("isLittleHornetBullet", true);
                        // The step is fixed at spawn at 0.75 blocks per call toward where the
                        // player was, so the bullets do not follow the player.
                        smallHornet.getPersistentData().putDouble("BX", toPlayer.x * 0.75);
                        smallHornet.getPersistentData().putDouble("BY", toPlayer.y * 0.75);
                        smallHornet.getPersistentData().putDouble("BZ", toPlayer.z * 0.75);
                        smallHornet.getPersistentData().putUUID("BossParentUUID", boss.getUUID());
                        level.addFreshEntity(smallHornet);
                    }
                }
            }
        } else {
            // Runs on the call that reads a timer of 0. The 20-call GuardSpawnDelay then counts
            // down in manageQueenBeeState.
            boss.getPersistentData().putBoolean("StingerMinigunActive", false);
            boss.setNoAi(false);
            boss.getPersistentData().putInt("GuardSpawnDelay", 20);
        }
    }

    /**
     * Spawns one hornet with AI, 2 blocks toward the player horizontally. Its maximum and current
     * health are set to 20, it targets the player and is pushed toward them. It stays invulnerable
     * for 60 calls, which processLittleHornetBullets counts down through GuardInvulnTicks.
     */
    private static void spawnPostMinigunGuard(Monster boss, Player player, ServerLevel level) {
        if (boss == null || !boss.isAlive()) return;

        Vec3 toPlayer = new Vec3(player.getX() - boss.getX(), player.getY() - boss.getY(), player.getZ() - boss.getZ()).normalize();

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEEHIVE_ENTER, SoundSource.HOSTILE, 1.8f, 0.7f);

        EntityType<?> hornetType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "hornet"));
        if (hornetType != null) {
            Entity spawnedBig = hornetType.create(level);
            if (spawnedBig instanceof Monster bigHornet) {
                bigHornet.setPos(boss.getX() + toPlayer.x * 2.0, boss.getY() + 0.5, boss.getZ() + toPlayer.z * 2.0);

                AttributeInstance hpAttr = bigHornet.getAttribute(Attributes.MAX_HEALTH);
                if (hpAttr != null) {
                    hpAttr.setBaseValue(20.0D);
                }
                bigHornet.setHealth(20.0f);
                bigHornet.setTarget(player);

                bigHornet.setDeltaMovement(toPlayer.x * 0.4, toPlayer.y * 0.3, toPlayer.z * 0.4);

                bigHornet.setInvulnerable(true);
                bigHornet.getPersistentData().putInt("GuardInvulnTicks", 60);

                level.addFreshEntity(bigHornet);
            }
        }
    }

    private static void spawnBulletHellHornet(Monster boss, Player player, ServerLevel level) {
        // A random side out of 4 is picked. The hornet starts 30 blocks from the player along one
        // axis, up to 20 blocks to either side of that line, and from 2 below to 5.5 above the
        // player's height.
        int direction = level.getRandom().nextInt(4);
        double spawnX = player.getX();
        double spawnY = player.getY() + (level.getRandom().nextDouble() * 7.5) - 2.0;
        double spawnZ = player.getZ();
        float yaw = 0;
        Vec3 moveVec = Vec3.ZERO;

        // Each case pairs a 0.6-block step toward the far side with a yaw that faces the direction
        // of travel in Minecraft's yaw convention, where 0 faces +Z and 90 faces −X.
        switch (direction) {
            case 0:
                spawnZ -= 30.0;
                spawnX += (level.getRandom().nextDouble() - 0.5) * 40.0;
                moveVec = new Vec3(0, 0, 0.6);
                yaw = 0;
                break;
            case 1:
                spawnZ += 30.0;
                spawnX += (level.getRandom().nextDouble() - 0.5) * 40.0;
                moveVec = new Vec3(0, 0, -0.6);
                yaw = 180;
                break;
            case 2:
                spawnX += 30.0;
                spawnZ += (level.getRandom().nextDouble() - 0.5) * 40.0;
                moveVec = new Vec3(-0.6, 0, 0);
                yaw = 90;
                break;
            case 3:
                spawnX -= 30.0;
                spawnZ += (level.getRandom().nextDouble() - 0.5) * 40.0;
                moveVec = new Vec3(0.6, 0, 0);
                yaw = 270;
                break;
        }

        EntityType<?> hornetType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "hornet"));
        if (hornetType != null) {
            Entity hornet = hornetType.create(level);
            if (hornet instanceof Monster hornetMob) {
                hornetMob.setPos(spawnX, spawnY, spawnZ);
                hornetMob.setYRot(yaw);
                hornetMob.setYHeadRot(yaw);
                hornetMob.setXRot(0);
                hornetMob.setNoAi(true);
                hornetMob.setInvulnerable(true);
                hornetMob.getPersistentData().putBoolean("isBHToxicHornet", true);
                hornetMob.getPersistentData().putDouble("BHMoveX", moveVec.x);
                hornetMob.getPersistentData().putDouble("BHMoveY", moveVec.y);
                hornetMob.getPersistentData().putDouble("BHMoveZ", moveVec.z);
                // The yaw is stored because processBulletHellHornets sets it again on every call;
                // a no-AI mob would otherwise keep whatever rotation it ends up with.
                hornetMob.getPersistentData().putFloat("BHYaw", yaw);
                hornetMob.getPersistentData().putUUID("BossParentUUID", boss.getUUID());
                level.addFreshEntity(hornetMob);
            }
        }
    }

    /**
     * Besides moving little hornets, this counts down GuardInvulnTicks on every monster near the
     * player and makes the guard hornet vulnerable on the call that reads 1.
     */
    private static void processLittleHornetBullets(Player player, ServerLevel level) {
        List<Monster> entities = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64));

        boolean forceClean = false;
        UUID bossUUID = null;
        for (Monster m : entities) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString().equals("terra_entity:queen_bee")) {
                bossUUID = m.getUUID();
                if (m.getPersistentData().getBoolean("ClearHornets")) forceClean = true;
                break;
            }
        }

        for (Monster m : entities) {
            int invTicks = m.getPersistentData().getInt("GuardInvulnTicks");
            if (invTicks > 0) {
                m.getPersistentData().putInt("GuardInvulnTicks", invTicks - 1);
                if (invTicks == 1) m.setInvulnerable(false);
            }

            if (m.getPersistentData().getBoolean("isLittleHornetBullet")) {

                // Uses the same first-boss lookup and parent check as the sphere handler; with no
                // queen bee nearby the parent check is skipped.
                if (forceClean || (bossUUID != null && !m.getPersistentData().getUUID("BossParentUUID").equals(bossUUID))) {
                    m.discard();
                    continue;
                }

                double bx = m.getPersistentData().getDouble("BX");
                double by = m.getPersistentData().getDouble("BY");
                double bz = m.getPersistentData().getDouble("BZ");

                m.setPos(m.getX() + bx, m.getY() + by, m.getZ() + bz);
                m.setDeltaMovement(Vec3.ZERO);
                m.hurtMarked = true;

                if (m.getBoundingBox().intersects(player.getBoundingBox())) {
                    // A hit costs 10 magic damage and uses up the hornet. The limit of 2500 means
                    // 50 blocks.
                    player.hurt(player.damageSources().magic(), 10.0f);
                    m.discard();
                } else if (m.distanceToSqr(player) > 2500 || m.onGround()) {
                    m.discard();
                }
            }
        }
    }

    /**
     * Moves bullet-hell hornets in straight lines across the player's area. They are removed past
     * 45 blocks, on a clear or on a parent mismatch. Unlike the other bullets, they stay alive
     * after hitting the player.
     */
    private static void processBulletHellHornets(Player player, ServerLevel level) {
        List<Monster> entities = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(64));

        boolean cleanCommand = false;
        UUID bossUUID = null;
        for (Monster m : entities) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString().equals("terra_entity:queen_bee")) {
                bossUUID = m.getUUID();
                if (m.getPersistentData().getBoolean("ClearHornets")) {
                    cleanCommand = true;
                    // The flag is used up here, one call after it was set. onPlayerTick calls this
                    // handler before the little-hornet and sphere handlers, which read the same
                    // flag later in the same tick.
                    m.getPersistentData().putBoolean("ClearHornets", false);
                }
                break;
            }
        }

        for (Monster mob : entities) {
            if (mob.getPersistentData().getBoolean("isBHToxicHornet")) {

                if (cleanCommand || (bossUUID != null && !mob.getPersistentData().getUUID("BossParentUUID").equals(bossUUID))) {
                    level.sendParticles(ParticleTypes.SMOKE, mob.getX(), mob.getY() + 0.5, mob.getZ(), 5, 0.2, 0.2, 0.2, 0);
                    mob.discard();
                    continue;
                }

                double mx = mob.getPersistentData().getDouble("BHMoveX");
                double my = mob.getPersistentData().getDouble("BHMoveY");
                double mz = mob.getPersistentData().getDouble("BHMoveZ");
                float targetYaw = mob.getPersistentData().getFloat("BHYaw");

                mob.setPos(mob.getX() + mx, mob.getY() + my, mob.getZ() + mz);

                mob.setYRot(targetYaw);
                mob.setYHeadRot(targetYaw);
                mob.setDeltaMovement(Vec3.ZERO);
                mob.hurtMarked = true;

                if (mob.getBoundingBox().intersects(player.getBoundingBox())) {
                    // Contact is checked on every call while the hornet overlaps the player, for
                    // 30 mob-attack damage credited to the hornet.
                    player.hurt(player.damageSources().mobAttack(mob), 30.0f);
                }

                // 2025 is 45 squared. For example, a hornet starting 30 blocks behind the player
                // on its line of travel moves 75 blocks, which takes 125 calls at 0.6 per call,
                // before it is removed.
                if (mob.distanceToSqr(player) > 2025) mob.discard();
            }
        }
    }

    /**
     * Handles every honey block tagged as a projectile near the player. It resets each block's
     * age, removes all of them once the given boss is gone, and on contact with the player applies
     * slowness and damage. It removes a block that has landed or touches honey.
     */
    private static void processHoneyBlockProjectiles(Monster boss, Player player, ServerLevel level) {
        List<FallingBlockEntity> fallingBlocks = level.getEntitiesOfClass(FallingBlockEntity.class, player.getBoundingBox().inflate(64));

        for (FallingBlockEntity fBlock : fallingBlocks) {
            if (fBlock.getPersistentData().getBoolean("isHoneyProjectile")) {
                fBlock.time = 1;

                // Only the boss passed in is checked; the parent UUID stored on the block is not
                // read here.
                if (boss == null || !boss.isAlive()) {
                    fBlock.discard();
                    continue;
                }

                if (fBlock.getBoundingBox().intersects(player.getBoundingBox())) {
                    // Amplifier 1 is Slowness II, lasting 200 ticks, with particles visible. It
                    // comes together with 14 magic damage.
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 1, false, true));
                    player.hurt(player.damageSources().magic(), 14.0f);

                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.HONEY_BLOCK_BREAK, SoundSource.HOSTILE, 1.5f, 0.8f);

                    level.sendParticles(ParticleTypes.FALLING_HONEY, fBlock.getX(), fBlock.getY(), fBlock.getZ(), 15, 0.3, 0.3, 0.3, 0);
                    fBlock.discard();
                    continue;
                }

                // The landing test matches the lowercase text of the block state. Any state whose
                // text contains "honey", such as a honey block left earlier, counts as well as
                // landing on the ground.
                String blockName = level.getBlockState(fBlock.blockPosition()).toString().toLowerCase();
                String belowName = level.getBlockState(fBlock.blockPosition().below()).toString().toLowerCase();

                if (blockName.contains("honey") || belowName.contains("honey") || fBlock.onGround()) {
                    level.playSound(null, fBlock.getX(), fBlock.getY(), fBlock.getZ(),
                            SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.HOSTILE, 1.2f, 0.7f);

                    level.sendParticles(ParticleTypes.DRIPPING_HONEY, fBlock.getX(), fBlock.getY() + 0.1, fBlock.getZ(), 12, 0.4, 0.1, 0.4, 0);
                    fBlock.discard();
                }
            }
        }
    }

    /**
     * Works on any entity near the player tagged isStingerBullet. Projectiles lose gravity, and
     * every bullet deals 20 magic damage on contact. A bullet is removed on contact, past 50
     * blocks or on the ground.
     */
    private static void processStingerBullets(Player player, ServerLevel level) {
        List<?> entities = level.getEntities(null, player.getBoundingBox().inflate(64));

        for (Object obj : entities) {
            if (obj instanceof Entity bullet) {
                if (bullet.getPersistentData().getBoolean("isStingerBullet")) {

                    if (bullet instanceof Projectile prj) prj.setNoGravity(true);

                    // Particles follow the bullet's own age, so they appear on every other tick of
                    // its life.
                    if (bullet.tickCount % 2 == 0) {
                        level.sendParticles(ParticleTypes.FALLING_HONEY, bullet.getX(), bullet.getY(), bullet.getZ(), 1, 0, 0, 0, 0);
                    }

                    if (bullet.getBoundingBox().intersects(player.getBoundingBox())) {
                        player.hurt(player.damageSources().magic(), 20.0f);
                        bullet.discard();
                    } else if (bullet.distanceToSqr(player) > 2500 || bullet.onGround()) {
                        bullet.discard();
                    }
                }
            }
        }
    }

    /**
     * Runs for every living death. Only a queen bee dying on the server while the game rule is on
     * goes on to the cleanup, music stop, advancement and reward below.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof Monster boss) {

            boolean infernumActive = boss.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get();

            if (!infernumActive) return;

            String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();

            if (mobRegistryName.equals("terra_entity:queen_bee")) {
                ServerLevel level = (ServerLevel) boss.level();

                // The flag is set on the dying boss for the hornet handlers, which find queen bees
                // by a level search.
                boss.getPersistentData().putBoolean("ClearHornets", true);

                List<?> playersNearby = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(64));
                for (Object obj : playersNearby) {
                    // The Player pattern is always true for these results, so only the
                    // ServerPlayer test filters anything.
                    if (obj instanceof Player pl && pl instanceof ServerPlayer sp) {

                        sp.connection.send(new ClientboundStopSoundPacket(
                                ResourceLocation.fromNamespaceAndPath("confluence_infernum", "hive_lord"),
                                SoundSource.RECORDS
                        ));

                        // The large value keeps the music branch in onPlayerTick from restarting
                        // the track while the dying boss is still present; each pass of the loop
                        // writes the same value.
                        boss.getPersistentData().putInt("InfernumMusicTimer", 999999);

                        if (level.getServer() != null && level.getServer().getAdvancements() != null) {
                            AdvancementHolder adv = level.getServer().getAdvancements().get(
                                    ResourceLocation.fromNamespaceAndPath("confluence_infernum", "queen_bee_defeated")
                            );
                            if (adv != null) {
                                // Awarding each remaining criterion completes the advancement
                                // whatever its criteria are; a player who already has it has none
                                // remaining.
                                for (String criteria : sp.getAdvancements().getOrStartProgress(adv).getRemainingCriteria()) {
                                    sp.getAdvancements().award(adv, criteria);
                                }
                            }
                        }

                        // Called once for each server player within 64 blocks of the boss, after
                        // that player's advancement has been handled.
                        InfernumBossRushHelper.checkAllBossesDefeated(sp);
                    }
                }

                Item rewardItem = ConfluenceInfernumModItems.INFERNAL_WAX.get();
                if (rewardItem != null) {
                    // The reward floats one block above the spot where the boss died, with no
                    // gravity or motion. It glows and can be picked up after 10 ticks; the
                    // particles and death sound only happen when the item exists.
                    ItemEntity floatingWax = new ItemEntity(level, boss.getX(), boss.getY() + 1.0, boss.getZ(), new ItemStack(rewardItem));
                    floatingWax.setNoGravity(true);
                    floatingWax.setDeltaMovement(0, 0, 0);
                    floatingWax.setGlowingTag(true);
                    floatingWax.setPickUpDelay(10);
                    level.addFreshEntity(floatingWax);

                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER, boss.getX(), boss.getY() + 1.0, boss.getZ(), 30, 0.4, 0.4, 0.4, 0.1);
                    level.playSound(null, boss.getX(), boss.getY() + 1.0, boss.getZ(), SoundEvents.BEE_DEATH, SoundSource.HOSTILE, 1.3f, 0.8f);
                }
            }
        }
    }
}
