/*
 * Server-side event handlers that turn the Ender Dragon fight into a longer boss fight with extra
 * attacks. A dragon gets 2000 health and more armour once, when it first joins a level. While the
 * Infernum game rule is on, each post player tick finds dragons within 256 blocks and gives each
 * dragon at most one pass per game tick. That pass resets the fight when no living player is near,
 * loops the music, and runs a random attack state machine whose cooldown, attack id and remaining
 * duration live in the dragon's persistent data. Fireballs spawned through spawnSafeFireball carry
 * a pellet tag that the impact handler and the contact check use to deal fixed damage, and other
 * handlers block damage to the dragon while crystals live and hand out rewards on its death.
 */
package net.mcreator.confluenceinfernum;

import java.util.List;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class InfernumEnderDragonAI {

    @SubscribeEvent
    public static void onDragonSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }

        // The boost is applied whether or not the Infernum game rule is on. It also marks the
        // dragon with InfernumDragonBoosted, so a dragon that joins again, as when it is loaded
        // from disk, keeps its health and armour.
        if (event.getEntity() instanceof EnderDragon dragon && !dragon.getPersistentData().getBoolean("InfernumDragonBoosted")) {
            // The base must be raised before setHealth, because setHealth clamps to the current
            // max health and would otherwise cap the dragon at its old maximum.
            AttributeInstance bossHp = dragon.getAttribute(Attributes.MAX_HEALTH);
            if (bossHp != null) {
                bossHp.setBaseValue(2000.0D);
                dragon.setHealth(2000.0F);
            }

            AttributeInstance bossArmor = dragon.getAttribute(Attributes.ARMOR);
            if (bossArmor != null) {
                // The armour is scaled from its current base, so without the flag each rejoin
                // would compound it: 1.5 times, then 2.25 times, and so on.
                bossArmor.setBaseValue(bossArmor.getBaseValue() * 1.5D);
            }

            dragon.getPersistentData().putBoolean("InfernumDragonBoosted", true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;
        // The cast holds because isClientSide was false, and on the server the player's level is a
        // ServerLevel.
        ServerLevel level = (ServerLevel) player.level();

        // This box is centred on the ticking player, so a dragon near several players is found
        // once per player each tick, which is why the once-per-tick guard below is needed.
        List<EnderDragon> dragons = level.getEntitiesOfClass(EnderDragon.class, player.getBoundingBox().inflate(256.0D));
        for (EnderDragon dragon : dragons) {
            
            // Check whether any non-spectator player near the dragon is alive
            List<Player> playersOnArena = level.getEntitiesOfClass(Player.class, dragon.getBoundingBox().inflate(256.0D));
            boolean anyPlayerAlive = false;
            for (Player p : playersOnArena) {
                if (p.isAlive() && !p.isSpectator()) {
                    anyPlayerAlive = true;
                    break;
                }
            }

            // This reset runs before the once-per-tick guard and repeats every tick while nobody
            // is alive. It sets health to 2000, restores missing spike crystals and zeroes the
            // music timer, so the track starts again at the next 20-tick boundary once a player
            // returns.
            if (!anyPlayerAlive && dragon.isAlive()) {
                // Nobody is alive: Stop music and reset state
                stopMusicForAll(level);
                dragon.setHealth(2000.0F);
                EndDragonFight fight = level.getDragonFight();
                if (fight != null) {
                    fight.resetSpikeCrystals();
                    respawnSpikeCrystals(level);
                }
                dragon.getPersistentData().putInt("InfernumDragonMusicTimer", 0);
                continue;
            }

            if (!dragon.isAlive()) continue;
            // One pass a game tick, however many players are near the dragon.
            if (dragon.getPersistentData().getLong("InfernumLastPass") == level.getGameTime()) continue;
            dragon.getPersistentData().putLong("InfernumLastPass", level.getGameTime());

            // --- MUSIC TIMER & BROADCASTER LOGIC ---
            if (player instanceof ServerPlayer sp) {
                // The timer drops by one per pass and so by one per game tick; 2400 ticks at 20
                // ticks per second is the two minutes between replays.
                int musicTimer = dragon.getPersistentData().getInt("InfernumDragonMusicTimer");

                if (musicTimer > 0) {
                    dragon.getPersistentData().putInt("InfernumDragonMusicTimer", musicTimer - 1);
                }

                // Send the music sound packet to every client within 256 blocks when the timer has
                // run out
                if (dragon.tickCount % 20 == 0 && dragon.getPersistentData().getInt("InfernumDragonMusicTimer") == 0) {
                    // When the registry lookup yields null, no packet goes out, yet the timer
                    // below is still set to 2400, so the next try comes two minutes later. The
                    // tickCount check means the track starts within 20 ticks after the timer
                    // reaches zero.
                    SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "roar_of_the_last_dragon"));
                    if (soundEvent != null) {
                        for (ServerPlayer listener : level.getEntitiesOfClass(ServerPlayer.class, dragon.getBoundingBox().inflate(256.0D)))
                            listener.connection.send(new ClientboundSoundPacket(
                                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent),
                                    SoundSource.RECORDS,
                                    listener.getX(), listener.getY(), listener.getZ(),
                                    1.0F, 1.0F,
                                    level.getRandom().nextLong()
                            ));
                    }
                    // Replay the track again after 2400 ticks (2 mins)
                    dragon.getPersistentData().putInt("InfernumDragonMusicTimer", 2400);
                }
            }

            AttributeInstance bossHpAttr = dragon.getAttribute(Attributes.MAX_HEALTH);
            // A dragon still at the vanilla base of 200 is rescaled while keeping its health
            // fraction: at 150 of 200 it becomes 1500 of 2000. The base is raised first so that
            // setHealth is not clamped.
            if (bossHpAttr != null && bossHpAttr.getBaseValue() == 200.0D) {
                bossHpAttr.setBaseValue(2000.0D);
                dragon.setHealth(2000.0F * (dragon.getHealth() / 200.0F));
            }

            EndDragonFight fight = level.getDragonFight();
            // With no dragon fight the count falls back to 0, which the code treats like all
            // crystals destroyed: shorter attack cooldowns, the pillar form of the laser, and the
            // breath particles below.
            int crystalsLeft = fight != null ? fight.getCrystalsAlive() : 0;

            if (crystalsLeft == 0) {
                List<ServerPlayer> arenaPlayers = level.getEntitiesOfClass(ServerPlayer.class, dragon.getBoundingBox().inflate(256.0D));
                for (ServerPlayer sp : arenaPlayers) {
                    // Each arena player gets three breath particles at a random point in a 6 by 4
                    // by 6 box around the dragon.
                    level.sendParticles(sp, ParticleTypes.DRAGON_BREATH, true,
                            dragon.getX() + (level.getRandom().nextDouble() - 0.5D) * 6.0D,
                            dragon.getY() + (level.getRandom().nextDouble() - 0.5D) * 4.0D,
                            dragon.getZ() + (level.getRandom().nextDouble() - 0.5D) * 6.0D,
                            3, 0.1D, 0.1D, 0.1D, 0.01D);
                }
            }

            // The target is the player whose tick first reached this dragon in this game tick,
            // because the guard above drops later passes.
            handleRandomDragonAttacks(dragon, player, level, crystalsLeft);
        }
    }

    /**
     * The cooldown falls by one per pass. At zero, a roll from 1 to 4 picks an attack with a
     * duration of 100, 20, 60 or 160 ticks and resets the cooldown to 200, or to 100 once no
     * crystals are left. With a cooldown of 100, the next roll replaces a 160-tick laser while 60
     * ticks of it are still left.
     */
    private static void handleRandomDragonAttacks(EnderDragon dragon, Player target, ServerLevel level, int crystalsLeft) {
        int attackCooldown = dragon.getPersistentData().getInt("DragonAttackCooldown");

        if (attackCooldown > 0) {
            dragon.getPersistentData().putInt("DragonAttackCooldown", attackCooldown - 1);
        } else {
            int roll = level.getRandom().nextInt(4) + 1;
            dragon.getPersistentData().putInt("ActiveAttackID", roll);
            dragon.getPersistentData().putInt("AttackDuration", roll == 1 ? 100 : (roll == 2 ? 20 : (roll == 3 ? 60 : 160)));

            dragon.getPersistentData().putInt("DragonAttackCooldown", crystalsLeft == 0 ? 100 : 200);

            if (roll == 1) playGlobalDragonRoar(level, 3.5F, 1.6F);
            if (roll == 4) playGlobalDragonRoar(level, 3.5F, 0.5F);
        }

        // --- Active Attack Handlers ---
        int activeAttack = dragon.getPersistentData().getInt("ActiveAttackID");
        int duration = dragon.getPersistentData().getInt("AttackDuration");

        // The tests below use the value from before the decrement, so a 100-tick attack sees 100
        // down to 1. Attack 1 fires at 100, 96 and so on down to 4, which is 25 fireballs. Attack
        // 2 fires on even values from 20 to 2, which is 10 fireballs.
        if (duration > 0) {
            dragon.getPersistentData().putInt("AttackDuration", duration - 1);

            if (activeAttack == 1 && duration % 4 == 0) {
                // ATTACK 1: Fireball rain falling around the target
                spawnSafeFireball(level, dragon, target.getX() + (level.getRandom().nextDouble() - 0.5D) * 16.0D, target.getY() + 15.0D, target.getZ() + (level.getRandom().nextDouble() - 0.5D) * 16.0D, new Vec3(0.0D, -0.6D, 0.0D));
            }

            if (activeAttack == 2 && duration % 2 == 0) {
                // ATTACK 2: Rapid fireball spray aimed at the target
                Vec3 dir = target.position().subtract(dragon.position()).normalize();
                spawnSafeFireball(level, dragon, dragon.getX(), dragon.getY() + 1.0D, dragon.getZ(), dir.scale(1.2D));
                level.playSound(null, dragon.getX(), dragon.getY(), dragon.getZ(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 1.5F, 1.0F);
            }

            if (activeAttack == 3) {
                // ATTACK 3: Teleport near the target & spherical barrage (5 rings of 8 pellets)
                if (duration == 59) {
                    dragon.teleportTo(target.getX() + 8.0D, target.getY() + 4.0D, target.getZ() + 8.0D);
                    level.playSound(null, dragon.getX(), dragon.getY(), dragon.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 2.0F, 0.8F);
                }
                if (duration % 20 == 0) {
                    for (int h = 0; h <= 4; h++) {
                        // Pitch runs from minus half pi to plus half pi in quarter-pi steps. At h
                        // equal to 0 and h equal to 4 the cosine is almost zero, so all eight
                        // pellets in those rings point nearly straight down or straight up, and
                        // fewer than the 40 pellets point in distinct directions.
                        double pitch = (h * Math.PI / 4.0D) - (Math.PI / 2.0D);
                        for (int i = 0; i < 8; i++) {
                            double yaw = i * (Math.PI / 4.0D);
                            Vec3 sphereVec = new Vec3(
                                    Math.cos(yaw) * Math.cos(pitch),
                                    Math.sin(pitch),
                                    Math.sin(yaw) * Math.cos(pitch)
                            ).normalize();
                            spawnSafeFireball(level, dragon, dragon.getX(), dragon.getY() + 1.0D, dragon.getZ(), sphereVec.scale(0.9D));
                        }
                    }
                }
            }

            if (activeAttack == 4) {
                handleLaserAttackLogic(dragon, target, level, crystalsLeft, duration);
            }
        } else {
            // Once the duration reaches zero, the attack id is cleared, so no handler runs until
            // the next roll.
            dragon.getPersistentData().putInt("ActiveAttackID", 0);
        }

        // --- Pellets touching the target deal direct damage ---
        List<?> projectiles = level.getEntitiesOfClass(DragonFireball.class, target.getBoundingBox().inflate(32.0D));
        for (Object bObj : projectiles) {
            if (bObj instanceof DragonFireball ball) {
                if (ball.getPersistentData().getBoolean("isInfernumDragonPellet") && ball.isAlive()) {
                    if (ball.getBoundingBox().intersects(target.getBoundingBox())) {
                        target.hurt(dragon.damageSources().mobAttack(dragon), 30.0F); 
                        ball.discard(); // Remove the pellet that hit
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onProjectileHitPlayer(ProjectileImpactEvent event) {
        // Only tagged pellets that hit a player are handled here. Other projectiles, and pellets
        // that hit anything else, keep their normal impact.
        if (event.getProjectile().level().isClientSide()) return;

        if (event.getProjectile().getPersistentData().getBoolean("isInfernumDragonPellet")) {
            if (event.getRayTraceResult() instanceof EntityHitResult hit && hit.getEntity() instanceof Player target) {
                // Damage the player directly and remove the pellet instead of the normal impact
                target.hurt(event.getProjectile().level().damageSources().mobAttack((LivingEntity) event.getProjectile().getOwner()), 30.0F);
                // Cancelling the event stops the fireball's own impact handling, and the discard
                // removes the pellet so it cannot hit again.
                event.setCanceled(true);
                event.getProjectile().discard();
            }
        }
    }

    // --- FIREBALL SPAWNER HELPER (marks the ball as a dragon pellet) ---
    private static void spawnSafeFireball(ServerLevel level, EnderDragon dragon, double x, double y, double z, Vec3 movement) {
        // The owner is set so that the impact handler can read the dragon back through getOwner.
        // The tag is written before addFreshEntity, so it is already present on the ball's first
        // tick in the world.
        DragonFireball ball = new DragonFireball(EntityType.DRAGON_FIREBALL, level);
        ball.setOwner(dragon);
        ball.setPos(x, y, z);
        ball.setDeltaMovement(movement);
        ball.getPersistentData().putBoolean("isInfernumDragonPellet", true);
        level.addFreshEntity(ball);
    }

    /**
     * While crystals live, the first 21 values, 160 down to 140, do nothing. After that, each
     * living crystal in the fixed box around the origin aims a 64-block beam at a point that moves
     * 7% of the way to the target each pass: an aim x of 0 with the target at 100 becomes 7 and
     * then 13.51. Without crystals, a 30-tick cycle marks the target, shows a warning column, then
     * strikes.
     */
    private static void handleLaserAttackLogic(EnderDragon dragon, Player target, ServerLevel level, int crystalsLeft, int duration) {
        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, dragon.getBoundingBox().inflate(256.0D));

        if (crystalsLeft > 0) {
            if (duration >= 140) return;

            List<EndCrystal> crystals = level.getEntitiesOfClass(EndCrystal.class, new AABB(-256.0D, 0.0D, -256.0D, 256.0D, 256.0D, 256.0D));
            for (EndCrystal crystal : crystals) {
                if (!crystal.isAlive()) continue;
                double lx = crystal.getPersistentData().getDouble("L_TargetX");
                double ly = crystal.getPersistentData().getDouble("L_TargetY");
                double lz = crystal.getPersistentData().getDouble("L_TargetZ");

                // A stored x of 0, which is also what getDouble returns for a missing key, counts
                // as no aim yet and snaps the aim to the target. Aim points are never cleared, so
                // a later laser resumes from the last one.
                if (lx == 0.0D) {
                    lx = target.getX(); ly = target.getY(); lz = target.getZ();
                }

                double tracking = 0.07D;
                lx += (target.getX() - lx) * tracking;
                ly += (target.getY() - ly) * tracking;
                lz += (target.getZ() - lz) * tracking;

                crystal.getPersistentData().putDouble("L_TargetX", lx);
                crystal.getPersistentData().putDouble("L_TargetY", ly);
                crystal.getPersistentData().putDouble("L_TargetZ", lz);

                Vec3 start = crystal.position().add(0.0D, 0.5D, 0.0D);
                Vec3 laserDir = new Vec3(lx, ly, lz).subtract(start).normalize();

                // The beam is sampled at one-block steps, and hurt is called for every sample
                // inside the target's inflated box, so one beam can try to hit several times in a
                // pass.
                for (int i = 0; i < 64; i++) {
                    Vec3 point = start.add(laserDir.scale(i));
                    for (ServerPlayer sp : players) {
                        level.sendParticles(sp, ParticleTypes.DRAGON_BREATH, true, point.x, point.y, point.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                    }
                    if (target.getBoundingBox().inflate(1.5D).contains(point.x, point.y, point.z)) {
                        target.hurt(dragon.damageSources().magic(), 60.0F);
                    }
                }
            }
        } else {
            // In a 160-tick laser the marks fall at 150, 120, 90, 60 and 30. After the mark at
            // 120, the warning shows from 110 down to 92 and the strike lands at 91. The strike at
            // 151 comes before this attack's first mark, so it uses whatever position was stored
            // last.
            if (duration % 30 == 0) {
                dragon.getPersistentData().putDouble("L_X", target.getX());
                dragon.getPersistentData().putDouble("L_Z", target.getZ());
                dragon.getPersistentData().putDouble("L_Y", target.getY());
                level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.HOSTILE, 2.0F, 0.5F);
            }

            if (duration % 30 <= 20 && duration % 30 > 1) {
                double lx = dragon.getPersistentData().getDouble("L_X");
                double lz = dragon.getPersistentData().getDouble("L_Z");
                double ly = dragon.getPersistentData().getDouble("L_Y");
                for (ServerPlayer sp : players) {
                    level.sendParticles(sp, ParticleTypes.WITCH, true, lx, ly + 4.0D, lz, 5, 0.1D, 4.0D, 0.1D, 0.0D);
                }
            }

            if (duration % 30 == 1) {
                double lx = dragon.getPersistentData().getDouble("L_X");
                double lz = dragon.getPersistentData().getDouble("L_Z");
                double ly = dragon.getPersistentData().getDouble("L_Y");

                // ExplosionInteraction.NONE: the explosion does not break blocks
                level.explode(dragon, lx, ly, lz, 3.0F, false, Level.ExplosionInteraction.NONE);

                for (int h = 0; h < 24; h++) {
                    for (ServerPlayer sp : players) {
                        level.sendParticles(sp, ParticleTypes.DRAGON_BREATH, true, lx, ly + h, lz, 15, 0.3D, 0.1D, 0.3D, 0.01D);
                    }
                }

                // The damage box is 7 blocks wide and 24 blocks tall, matching the particle column
                // drawn above the strike point, so the target can be hit well above the explosion.
                AABB explosionAABB = new AABB(lx - 3.5D, ly, lz - 3.5D, lx + 3.5D, ly + 24.0D, lz + 3.5D);
                if (explosionAABB.intersects(target.getBoundingBox())) {
                    target.hurt(dragon.damageSources().magic(), 60.0F);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onDragonDeathTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        ServerLevel level = (ServerLevel) player.level();

        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof EnderDragon dragon) {
                // A dragonDeathTime above 0 means the dragon is in its death animation, which the
                // dragon counts there and not in deathTime. Every player tick then pulls this
                // player 0.22 blocks per tick toward it.
                if (dragon.dragonDeathTime > 0) {
                    // The pull is added to the current velocity on every player tick, so it builds
                    // up over a tick run rather than setting a fixed speed.
                    Vec3 pullVec = dragon.position().subtract(player.position()).normalize().scale(0.22D);
                    player.setDeltaMovement(player.getDeltaMovement().add(pullVec.x, pullVec.y, pullVec.z));

                    if (dragon.dragonDeathTime % 20 == 0) {
                        for (int h = 0; h <= 4; h++) {
                            double pitch = (h * Math.PI / 4.0D) - (Math.PI / 2.0D);
                            for (int i = 0; i < 8; i++) {
                                double yaw = i * (Math.PI / 4.0D);
                                Vec3 sphereVec = new Vec3(
                                        Math.cos(yaw) * Math.cos(pitch),
                                        Math.sin(pitch),
                                        Math.sin(yaw) * Math.cos(pitch)
                                ).normalize();
                                // Each death barrage is the same five-ring, 40-pellet sphere as
                                // attack 3, spawned 3 blocks above the dragon at speed 0.8.
                                spawnSafeFireball(level, dragon, dragon.getX(), dragon.getY() + 3.0D, dragon.getZ(), sphereVec.scale(0.8D));
                            }
                        }
                    }

                    // If this player has died during the death animation, the dragon comes back:
                    // the death counter is zeroed, health returns to 2000 and missing spike
                    // crystals are restored.
                    if (!player.isAlive()) {
                        dragon.dragonDeathTime = 0;
                        dragon.setHealth(2000.0F);
                        EndDragonFight fight = level.getDragonFight();
                        if (fight != null) {
                            fight.resetSpikeCrystals();
                            respawnSpikeCrystals(level);
                        }
                        dragon.getPersistentData().putBoolean("Stage2Triggered", false);
                    }
                }
            }
        }
    }

    // --- STOP THE MUSIC AND REWARD NEARBY PLAYERS WHEN THE DRAGON DIES ---
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof EnderDragon dragon) {
            // Rewards and the music stop happen only while the Infernum game rule is on.
            if (!dragon.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;

            ServerLevel level = (ServerLevel) dragon.level();

            // Stop the music immediately on boss kill
            stopMusicForAll(level);
            // The large value keeps the timer far from zero, so the replay check never comes round
            // again for this dragon.
            dragon.getPersistentData().putInt("InfernumDragonMusicTimer", 999999); // Prevent further loops

            List<ServerPlayer> playersNearby = level.getEntitiesOfClass(ServerPlayer.class, dragon.getBoundingBox().inflate(256.0D));

            Item bagItem = ConfluenceInfernumModItems.ENDER_DRAGON_TREASURE_BAG.get();
            Item breathItem = ConfluenceInfernumModItems.INFERNAL_BREATH.get();

            for (ServerPlayer sp : playersNearby) {
                if (level.getServer() != null && level.getServer().getAdvancements() != null) {
                    AdvancementHolder adv = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "ender_dragon_defeated"));
                    if (adv != null) {
                        // Awarding each criterion that is still open completes the advancement,
                        // whatever its criteria are.
                        for (String crit : sp.getAdvancements().getOrStartProgress(adv).getRemainingCriteria()) {
                            sp.getAdvancements().award(adv, crit);
                        }
                    }
                }

                if (bagItem != null) {
                    ItemStack b = new ItemStack(bagItem);
                    // add returns false when the stack did not fully fit; whatever is left is then
                    // dropped at the player.
                    if (!sp.getInventory().add(b)) sp.drop(b, false);
                }

                if (breathItem != null) {
                    ItemStack b = new ItemStack(breathItem);
                    if (!sp.getInventory().add(b)) sp.drop(b, false);
                }

                sp.sendSystemMessage(Component.translatable("chat.confluence_infernum.check_guide").withStyle(ChatFormatting.RED));
                level.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.WITHER_AMBIENT, SoundSource.PLAYERS, 1.5F, 0.5F);
            }
        }
    }

    @SubscribeEvent
    public static void onDragonIncomingDamage(LivingIncomingDamageEvent event) {
        // This check runs whether or not the game rule is on. Every hit is cancelled while the
        // fight counts any living crystal, and it goes through once the count is zero or there is
        // no fight.
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof EnderDragon dragon) {
            EndDragonFight fight = ((ServerLevel) dragon.level()).getDragonFight();
            if (fight != null && fight.getCrystalsAlive() > 0) {
                event.setCanceled(true);
                dragon.level().playSound(null, dragon.getX(), dragon.getY(), dragon.getZ(), SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 1.5F, 0.5F);
            }
        }
    }

    private static void playGlobalDragonRoar(ServerLevel level, float volume, float pitch) {
        // The packet is played at each player's own position, so every player in the level hears
        // the roar at the given volume, however far they are from the dragon.
        for (ServerPlayer sp : level.players()) {
            sp.connection.send(new ClientboundSoundPacket(
                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.ENDER_DRAGON_GROWL),
                    SoundSource.HOSTILE,
                    sp.getX(), sp.getY(), sp.getZ(),
                    volume, pitch,
                    level.getRandom().nextLong()
            ));
        }
    }

    /** Puts a new crystal on each spike that has lost its own; resetSpikeCrystals puts none back. */
    private static void respawnSpikeCrystals(ServerLevel level) {
        for (SpikeFeature.EndSpike spike : SpikeFeature.getSpikesForLevel(level)) {
            // A spike counts as empty only when no crystal touches its top box. The new crystal is
            // centred on the spike's column one block above its height.
            if (level.getEntitiesOfClass(EndCrystal.class, spike.getTopBoundingBox()).isEmpty()) {
                EndCrystal crystal = new EndCrystal(EntityType.END_CRYSTAL, level);
                crystal.setPos(spike.getCenterX() + 0.5D, spike.getHeight() + 1.0D, spike.getCenterZ() + 0.5D);
                level.addFreshEntity(crystal);
            }
        }
    }

    private static void stopMusicForAll(ServerLevel level) {
        // The stop packet goes to every player in the level, not only to those near the dragon,
        // and it stops only this track in the records category.
        for (ServerPlayer sp : level.players()) {
            sp.connection.send(new ClientboundStopSoundPacket(
                    ResourceLocation.fromNamespaceAndPath("confluence_infernum", "roar_of_the_last_dragon"),
                    SoundSource.RECORDS
            ));
        }
    }
}
