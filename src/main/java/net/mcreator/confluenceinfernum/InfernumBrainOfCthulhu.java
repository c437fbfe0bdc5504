/*
 * Runs a harder version of the brain_of_cthulhu boss fight on the server while the INFERNUM_RULE
 * game rule is on. Two player-tick handlers find brains near each player and drive them: one runs
 * the attacks and phase changes, the other plays the fight music and clears leftover crimeras.
 * Damage and impact handlers then filter ichor projectiles and crimera hits, and the death handler
 * stops the music, grants the advancement and drops the reward. All fight state lives in
 * persistent NBT keys on the boss, its neurons and its projectiles, so every handler reads and
 * writes the same values. Per-boss game-time stamps make each tick's boss work run once even when
 * several players stand near the same brain.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class InfernumBrainOfCthulhu {

    /**
     * Runs after each player's tick and advances every brain or fake brain within 64 blocks of
     * that player. The first player whose tick reaches a boss in a given game tick does that
     * boss's work, and that player becomes the fallback target and the one who is blinded, chased
     * and hit by the crimera and slam logic. The steps run in order: despawn check, neuron count,
     * phase-2 trigger, phase-2 attacks, phase-1 attack cycle, then stepping any neuron slams still
     * in flight.
     */
    @SubscribeEvent
    public static void onBossTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Everything below spawns entities, sends particles and casts to ServerLevel, so
        // client-side ticks must leave here.
        if (player == null || player.level().isClientSide()) return;
        // With the rule off, the brain behaves as its own entity code makes it and this handler
        // adds nothing.
        if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get())
            return;

        // The cast holds because client-side levels returned above.
        ServerLevel level = (ServerLevel) player.level();
        // The search box is the player's bounding box grown by 64 blocks along each axis, so it is
        // a cube and not a sphere; a boss 60 blocks away on both X and Z is still included.
        List<Mob> bosses = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(64.0D));

        for (Mob boss : bosses) {
            String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
            // Only the real brain and the fake brain pass this check. Fake brains still go through
            // the despawn check, targeting and the slam stepping, but most attack blocks below
            // also require the brain_of_cthulhu id.
            if (!mobRegistryName.equals("terra_entity:brain_of_cthulhu") && !mobRegistryName.equals("terra_entity:brain_fake")) continue;
            // One pass a game tick, however many players are near it.
            if (boss.getPersistentData().getLong("InfernumLastPass") == level.getGameTime()) continue;
            // The stamp is written before any work. When two players are in range, the first
            // player's tick stores the current game time, and the second player's tick that same
            // game tick finds an equal value and skips this boss.
            boss.getPersistentData().putLong("InfernumLastPass", level.getGameTime());

            // Despawn the brain when no living player is left within 64 blocks of it
            if (boss.isAlive()) {
                // This box is centred on the boss, not on the current player, so it can also catch
                // players the outer search missed.
                List<?> playersOnArena = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(64.0D));
                boolean anyPlayerAlive = false;
                for (Object pObj : playersOnArena) {
                    // Dead players and spectators do not count as still fighting.
                    if (pObj instanceof Player p && p.isAlive() && !p.isSpectator()) {
                        anyPlayerAlive = true;
                        break;
                    }
                }
                if (!anyPlayerAlive) {
                    // The enderman teleport sound at pitch 0.5 marks the despawn for anyone close
                    // by.
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 2.0F, 0.5F);
                    // discard removes the entity without killing it, so the death handler's
                    // reward, advancement and music stop do not run.
                    boss.discard();
                    // The rest of this boss's work is skipped because the entity is gone.
                    continue; 
                }
            }

            LivingEntity target = boss.getTarget();
            // With no target of its own, the boss is given the current player. From here on,
            // target steers fake-brain placement, rifts, dashes and the beam, while spawned mobs
            // are told to chase player.
            if (target == null) { boss.setTarget(player); target = player; }

            // This list is built once and used again by every neuron loop later in this pass, so
            // neurons spawned during the pass are not in it until the next tick.
            List<Mob> neurons = level.getEntitiesOfClass(Mob.class, boss.getBoundingBox().inflate(64.0D));
            int aliveNeuronsCount = 0;
            for (Mob n : neurons) {
                if (BuiltInRegistries.ENTITY_TYPE.getKey(n.getType()).toString().equals("terra_entity:visual_neuron") && n.isAlive()) aliveNeuronsCount++;
            }
            // The flag latches once more than five neurons are seen alive at once, for example
            // six. Before that happens, a count of zero only means the neurons have not appeared
            // yet, and it must not start phase 2.
            if (aliveNeuronsCount > 5) boss.getPersistentData().putBoolean("NeuronsSpawnedSuccessfully", true);

            // Phase 2 starts once all neurons that were spawned are dead
            if (0 >= aliveNeuronsCount && boss.tickCount > 100 && boss.getPersistentData().getBoolean("NeuronsSpawnedSuccessfully") && !boss.getPersistentData().getBoolean("InfernumPhase2Triggered") && mobRegistryName.equals("terra_entity:brain_of_cthulhu")) {
                boss.getPersistentData().putBoolean("InfernumPhase2Triggered", true);
                // Blindness lasts 100 ticks at amplifier 0, with both the ambient and the
                // visible-particles flags false.
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0, false, false));

                // The loop runs 80 times with 2 particles each, scattered over a 40 by 10 by 40
                // block box centred on the player.
                int maxSporeCount = 80;
                for (int p = 0; maxSporeCount > p; p++) {
                    double pX = player.getX() + (level.getRandom().nextDouble() - 0.5D) * 40.0D;
                    double pY = player.getY() + (level.getRandom().nextDouble() - 0.5D) * 10.0D;
                    double pZ = player.getZ() + (level.getRandom().nextDouble() - 0.5D) * 40.0D;
                    level.sendParticles(ParticleTypes.CRIMSON_SPORE, pX, pY, pZ, 2, 0.1, 0.1, 0.1, 0.0); 
                }
                
                // The null check skips playback when no sound event is registered under that id.
                SoundEvent soundAngry = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_angry"));
                if (soundAngry != null) level.playSound(null, player.getX(), player.getY(), player.getZ(), soundAngry, SoundSource.RECORDS, 2.0F, 1.4F);
            }

            // Once triggered, this block runs on every later tick while the boss lives, and the
            // phase-1 block below is shut off by the same flag.
            if (boss.getPersistentData().getBoolean("InfernumPhase2Triggered") && boss.isAlive()) {
                boss.getPersistentData().putBoolean("isRitualInvulnerable", false);
                // A missing key reads as 0, so the timer is 1 on the first phase-2 tick. The
                // fake-brain and rift schedules below test it with modulo.
                int phase2Timer = boss.getPersistentData().getInt("InfernumPhase2Timer") + 1;
                boss.getPersistentData().putInt("InfernumPhase2Timer", phase2Timer);

                // Health as a fraction of max, from 0 to 1; 0.3 means 30 percent left.
                float currentBrainHpPercent = boss.getHealth() / boss.getMaxHealth();

                // At 10% health or less the player stays blinded
                if (0.1f >= currentBrainHpPercent && mobRegistryName.equals("terra_entity:brain_of_cthulhu")) {
                    // The 40-tick blindness is applied again on every tick, so it never wears off
                    // while health stays at or under 10 percent.
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0, false, false));
                }

                // At 40% health: 5 crimeras in a ring around the brain
                if (0.4f >= currentBrainHpPercent && !boss.getPersistentData().getBoolean("Crimera1Spawned") && mobRegistryName.equals("terra_entity:brain_of_cthulhu")) {
                    // The flag is set before spawning, so this ring is made once even when the
                    // type lookup or a create call fails.
                    boss.getPersistentData().putBoolean("Crimera1Spawned", true);
                    EntityType<?> crimeraType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("terra_entity:crimera"));
                    if (crimeraType != null) {
                        int crimeraCount = 5;
                        for (int i = 0; crimeraCount > i; i++) {
                            Mob crimera = (Mob) crimeraType.create(level);
                            if (crimera != null) {
                                // Five crimeras are spaced 2π/5 radians (72 degrees) apart on a
                                // 3-block circle. For i = 1, cos 72° ≈ 0.309 and sin 72° ≈ 0.951,
                                // so that crimera sits about 0.93 blocks along X and 2.85 along Z
                                // from the boss, 1.5 blocks up.
                                double angle = (2.0 * Math.PI / crimeraCount) * i;
                                crimera.setPos(boss.getX() + Math.cos(angle) * 3.0, boss.getY() + 1.5, boss.getZ() + Math.sin(angle) * 3.0);
                                
                                crimera.setTarget(player); 
                                // The music handler removes only crimeras carrying this tag when
                                // the fight ends, so crimeras from other sources are left alone.
                                crimera.getPersistentData().putBoolean("isInfernumCrimera", true);
                                level.addFreshEntity(crimera);
                                level.sendParticles(ParticleTypes.EXPLOSION, crimera.getX(), crimera.getY(), crimera.getZ(), 3, 0.1, 0.1, 0.1, 0.0);
                            }
                        }
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 3.0F, 0.5F);
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 2.0F, 0.6F);
                    }
                }

                // At 20% health: 10 crimeras in a wider ring around the brain
                if (0.2f >= currentBrainHpPercent && !boss.getPersistentData().getBoolean("Crimera2Spawned") && mobRegistryName.equals("terra_entity:brain_of_cthulhu")) {
                    boss.getPersistentData().putBoolean("Crimera2Spawned", true);
                    EntityType<?> crimeraType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("terra_entity:crimera"));
                    if (crimeraType != null) {
                        int crimeraCount = 10; 
                        for (int i = 0; crimeraCount > i; i++) {
                            Mob crimera = (Mob) crimeraType.create(level);
                            if (crimera != null) {
                                // Ten crimeras spaced 36 degrees apart on a 4.5-block circle, so
                                // they form a ring outside the first one.
                                double angle = (2.0 * Math.PI / crimeraCount) * i;
                                crimera.setPos(boss.getX() + Math.cos(angle) * 4.5, boss.getY() + 1.5, boss.getZ() + Math.sin(angle) * 4.5);
                                crimera.setTarget(player);
                                crimera.getPersistentData().putBoolean("isInfernumCrimera", true);
                                level.addFreshEntity(crimera);
                                level.sendParticles(ParticleTypes.EXPLOSION, crimera.getX(), crimera.getY(), crimera.getZ(), 3, 0.1, 0.1, 0.1, 0.0);
                            }
                        }
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 4.0F, 0.4F);
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 2.5F, 0.5F);
                    }
                }

                // Crimeras within 128 blocks keep chasing the player
                if (boss.isAlive() && mobRegistryName.equals("terra_entity:brain_of_cthulhu") && player.isAlive()) {
                    // Every living crimera within 128 blocks of the boss is turned on the player
                    // each tick, tagged or not, which pulls crimeras back from other targets.
                    List<Mob> arenaCrimeras = level.getEntitiesOfClass(Mob.class, boss.getBoundingBox().inflate(128.0D));
                    for (Mob c : arenaCrimeras) {
                        if (BuiltInRegistries.ENTITY_TYPE.getKey(c.getType()).toString().equals("terra_entity:crimera") && c.isAlive()) {
                            c.setTarget(player); 
                            // The crimera's own tick count decides this, so the spores appear on
                            // every other tick of each crimera.
                            if (c.tickCount % 2 == 0) {
                                level.sendParticles(ParticleTypes.CRIMSON_SPORE, c.getX(), c.getY() + 0.3D, c.getZ(), 2, 0.05, 0.05, 0.05, 0.0);
                            }
                        }
                    }
                }

                // Fake brains around the target every 160 ticks (every 12 ticks at 10% health or less)
                int spawnCooldown = (0.1f >= currentBrainHpPercent && mobRegistryName.equals("terra_entity:brain_of_cthulhu")) ? 12 : 160;
                // Matching remainder 1 makes the first wave spawn on the first phase-2 tick (timer
                // 1), then at 161, 321 and so on. After a switch to 12 the next wave comes at the
                // next timer value that leaves remainder 1 when divided by 12, such as 325.
                if (phase2Timer % spawnCooldown == 1 && mobRegistryName.equals("terra_entity:brain_of_cthulhu")) {
                    EntityType<?> fakeBrainType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("terra_entity:brain_fake"));
                    if (fakeBrainType != null) {
                        int maxFakes = 5;
                        for (int i = 0; maxFakes > i; i++) {
                            Mob fakeBrain = (Mob) fakeBrainType.create(level);
                            if (fakeBrain != null) {
                                // Each fake gets its own random angle and a radius from 8 to 12
                                // blocks around the target, with a height offset within 3 blocks
                                // either way.
                                double angle = level.getRandom().nextDouble() * Math.PI * 2.0D;
                                double spawnRadius = 8.0D + level.getRandom().nextDouble() * 4.0D;
                                double fX = target.getX() + Math.cos(angle) * spawnRadius;
                                double fY = target.getY() + (level.getRandom().nextDouble() - 0.5D) * 6.0D;
                                double fZ = target.getZ() + Math.sin(angle) * spawnRadius;
                                fakeBrain.setPos(fX, fY, fZ);
                                // The fakes are placed around target but told to chase player,
                                // which is the same entity when the boss had no target of its own.
                                fakeBrain.setTarget(player);
                                level.addFreshEntity(fakeBrain);
                                level.sendParticles(ParticleTypes.CRIMSON_SPORE, fX, fY + 1.0D, fZ, 12, 0.3, 0.3, 0.3, 0.0);
                            }
                        }
                    }
                }

                // Phase 2 rifts: four points around the target that fire ichor
                if (phase2Timer > 60 && phase2Timer % 300 == 80 && mobRegistryName.equals("terra_entity:brain_of_cthulhu")) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 1.8F, 0.6F);
                    int riftCount = 4;
                    for (int i = 0; riftCount > i; i++) {
                        // The four rifts sit roughly 90 degrees apart, each pushed up to 0.5
                        // radians further round, 7 blocks from the target horizontally and up to
                        // 20 blocks above or below it.
                        double angle = (2.0 * Math.PI / riftCount) * i + level.getRandom().nextDouble() * 0.5D;
                        double rX = target.getX() + Math.cos(angle) * 7.0D;
                        double rY = target.getY() + (level.getRandom().nextDouble() - 0.5D) * 40.0D;
                        double rZ = target.getZ() + Math.sin(angle) * 7.0D;
                        // The positions are kept in NBT because the volleys fire on later ticks
                        // and must start from the same points.
                        boss.getPersistentData().putDouble("RiftX_" + i, rX);
                        boss.getPersistentData().putDouble("RiftY_" + i, rY);
                        boss.getPersistentData().putDouble("RiftZ_" + i, rZ);
                    }
                    // The 50-tick countdown drives the rift visuals and the three volleys below.
                    boss.getPersistentData().putInt("InfernumRiftTimer", 50);
                }

                // The value read here is from before this tick's decrement, so it runs 50, 49 … 1
                // across the 50 ticks.
                int riftTimer = boss.getPersistentData().getInt("InfernumRiftTimer");
                if (riftTimer > 0 && mobRegistryName.equals("terra_entity:brain_of_cthulhu")) {
                    boss.getPersistentData().putInt("InfernumRiftTimer", riftTimer - 1);
                    for (int i = 0; 4 > i; i++) {
                        double rX = boss.getPersistentData().getDouble("RiftX_" + i);
                        double rY = boss.getPersistentData().getDouble("RiftY_" + i);
                        double rZ = boss.getPersistentData().getDouble("RiftZ_" + i);
                        // From 50 down to 21 the rifts show soul-fire flames on even values only,
                        // and from 20 down to 1 they drip honey on every tick, which tells the
                        // player the rifts are about to fire.
                        if (riftTimer > 20) {
                            if (riftTimer % 2 == 0) level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, rX, rY, rZ, 2, 0.05, 0.05, 0.05, 0.0);
                        } else {
                            level.sendParticles(ParticleTypes.FALLING_HONEY, rX, rY, rZ, 2, 0.05, 0.05, 0.05, 0.0);
                        }
                    }

                    // Each rift fires ichor at the target three times
                    if (riftTimer == 20 || riftTimer == 14 || riftTimer == 8) {
                        for (int i = 0; 4 > i; i++) {
                            double rX = boss.getPersistentData().getDouble("RiftX_" + i);
                            double rY = boss.getPersistentData().getDouble("RiftY_" + i);
                            double rZ = boss.getPersistentData().getDouble("RiftZ_" + i);
                            // The confluence_infernum id is tried first and the confluence id is
                            // used when the first lookup gives null.
                            EntityType<?> ichorPrjType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("confluence_infernum:ichor_prj"));
                            if (ichorPrjType == null) ichorPrjType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("confluence:ichor_prj"));
                            if (ichorPrjType != null && !level.isClientSide()) {
                                Projectile projectile = (Projectile) ichorPrjType.create(level);
                                if (projectile != null) {
                                    projectile.setPos(rX, rY, rZ);
                                    // The boss is set as owner, so damage from the shot is traced
                                    // back to the boss.
                                    projectile.setOwner(boss);
                                    // This tag is what onProjectileCollide and onIchorHit look for
                                    // to let the shot pass through brains and neurons and to
                                    // replace its damage.
                                    projectile.getPersistentData().putBoolean("isInfernumIchorPrj", true);
                                    Vec3 start = new Vec3(rX, rY, rZ);
                                    // Each shot aims at the target's eye height at the moment it
                                    // is fired, with speed 3.6 and zero spread.
                                    Vec3 targetPos = new Vec3(target.getX(), target.getEyeY(), target.getZ());
                                    Vec3 shootVec = targetPos.subtract(start).normalize();
                                    projectile.shoot(shootVec.x, shootVec.y, shootVec.z, 3.6F, 0.0F);
                                    level.addFreshEntity(projectile);
                                }
                            }
                        }
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SLIME_ATTACK, SoundSource.HOSTILE, 1.2F, 1.4F);
                    }
                }
            }

            // Phase 1 attack cycle: dash, neuron slam, ichor beam
            if (mobRegistryName.equals("terra_entity:brain_of_cthulhu") && boss.isAlive() && !boss.getPersistentData().getBoolean("InfernumPhase2Triggered")) {
                // BrainPatternTimer counts ticks spent in the current attack state and is reset to
                // 0 on every state change.
                int patternTimer = boss.getPersistentData().getInt("BrainPatternTimer") + 1;
                boss.getPersistentData().putInt("BrainPatternTimer", patternTimer);

                // The states are 0 for idle with neurons firing, 1 for the neuron slam, 2 for the
                // dash and 3 for the ichor beam; a missing key reads as 0.
                int currentState = boss.getPersistentData().getInt("BrainAttackState");

                // After 300 idle ticks the next attack is taken from NextAttackQueue: 0 picks the
                // dash, 1 the slam and anything else the beam. Each branch stores the following
                // value, so the order is dash, slam, beam, then dash again.
                if (currentState == 0 && patternTimer >= 300) {
                    int nextAttackQueue = boss.getPersistentData().getInt("NextAttackQueue");

                    if (nextAttackQueue == 0) {
                        boss.getPersistentData().putInt("BrainAttackState", 2);
                        boss.getPersistentData().putInt("BrainPatternTimer", 0);
                        // nextInt(4) gives 0 to 3, so each dash attack makes 2 to 5 dashes.
                        int totalDashes = 2 + level.getRandom().nextInt(4); 
                        boss.getPersistentData().putInt("TotalDashesChosen", totalDashes);
                        boss.getPersistentData().putInt("DashesCountDown", totalDashes);
                        boss.getPersistentData().putInt("IndicatorTimer", 0);
                        // DashPhase 0 is the chime wind-up, 1 a short pause, 2 the dashes
                        // themselves and 3 the signal that the attack is over.
                        boss.getPersistentData().putInt("DashPhase", 0); 
                        boss.getPersistentData().putInt("NextAttackQueue", 1);
                    } 
                    else if (nextAttackQueue == 1) {
                        boss.getPersistentData().putInt("BrainAttackState", 1);
                        boss.getPersistentData().putInt("BrainPatternTimer", 0);
                        boss.getPersistentData().putInt("SlamAttackTimer", 0);
                        // The slam attack offers six pairings, one every 40 ticks.
                        boss.getPersistentData().putInt("SlamApproachesLeft", 6); 
                        boss.getPersistentData().putInt("NextAttackQueue", 2);

                        // Warning sound for the slam attack
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ZOMBIE_VILLAGER_CONVERTED, SoundSource.HOSTILE, 1.5F, 0.6F);
                    }
                    else {
                        boss.getPersistentData().putInt("BrainAttackState", 3);
                        boss.getPersistentData().putInt("BrainPatternTimer", 0);
                        boss.getPersistentData().putInt("NextAttackQueue", 0);
                    }
                }
                else if (currentState == 1 && patternTimer >= 250) {
                    boss.getPersistentData().putInt("BrainAttackState", 0);
                    boss.getPersistentData().putInt("BrainPatternTimer", 0);
                }
                else if (currentState == 2 && boss.getPersistentData().getInt("DashPhase") == 3) {
                    boss.getPersistentData().putInt("BrainAttackState", 0);
                    boss.getPersistentData().putInt("BrainPatternTimer", 0);
                }
                else if (currentState == 3 && patternTimer >= 140) {
                    boss.getPersistentData().putInt("BrainAttackState", 0);
                    boss.getPersistentData().putInt("BrainPatternTimer", 0);
                }

                // The state is read again, so an attack chosen this tick starts acting at once.
                // The local patternTimer still holds the value from before any reset, so
                // timer-based steps such as the beam's first aim start on the next tick.
                currentState = boss.getPersistentData().getInt("BrainAttackState");
                // Counts the neurons placed in formation this tick, so each one gets its own slot.
                int neuronIndex = 0;

                if (currentState == 2) {
                    int dashPhase = boss.getPersistentData().getInt("DashPhase");
                    int totalDashes = boss.getPersistentData().getInt("TotalDashesChosen");
                    int dashesLeft = boss.getPersistentData().getInt("DashesCountDown");

                    // In phases 0 and 1 the boss is held still; phase 2 leaves its motion to the
                    // dash code.
                    if (2 > dashPhase) {
                        boss.setDeltaMovement(0.0D, 0.0D, 0.0D);
                    }

                    if (dashPhase == 0) {
                        // One chime per upcoming dash
                        int indTimer = boss.getPersistentData().getInt("IndicatorTimer") + 1;
                        boss.getPersistentData().putInt("IndicatorTimer", indTimer);
                        if (indTimer % 4 == 0) {
                            int currentInd = indTimer / 4;
                            if (totalDashes >= currentInd) {
                                // The pitch rises by 0.1 per chime, so the first is 0.8 and the
                                // third 1.0, which lets the player count the dashes to come.
                                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.RECORDS, 1.4F, 0.7F + currentInd * 0.1F);
                                level.sendParticles(ParticleTypes.FIREWORK, boss.getX(), boss.getY() + boss.getBbHeight() / 2.0D, boss.getZ(), 10, 0.3, 0.3, 0.3, 0.1);
                            } else {
                                boss.getPersistentData().putInt("DashPhase", 1);
                                // IndicatorTimer is reused as a 20-tick countdown for the pause
                                // before the first dash.
                                boss.getPersistentData().putInt("IndicatorTimer", 20); 
                            }
                        }
                    }
                    else if (dashPhase == 1) {
                        // Counting down from 20 reaches 0 after 20 ticks, then the timer is set
                        // back to 0 for the dash phase.
                        int waitTicks = boss.getPersistentData().getInt("IndicatorTimer") - 1;
                        boss.getPersistentData().putInt("IndicatorTimer", waitTicks);
                        if (0 >= waitTicks) {
                            boss.getPersistentData().putInt("DashPhase", 2);
                            boss.getPersistentData().putInt("IndicatorTimer", 0); 
                        }
                    }
                    else if (dashPhase == 2) {
                        // Dashes come faster with each one already done
                        int dashCooldown = boss.getPersistentData().getInt("IndicatorTimer") + 1;
                        boss.getPersistentData().putInt("IndicatorTimer", dashCooldown);
                        int activeDashTicks = boss.getPersistentData().getInt("BrainDashActiveTicks");
                        int dashesDone = totalDashes - dashesLeft;
                        int currentMaxCooldown = Math.max(10, 40 - (dashesDone * 8));

                        // Because the modulus changes after each dash, the real gaps differ from
                        // the listed values. With 5 dashes they start at ticks 1, 33 (divide by
                        // 32), 49 (by 24), 65 (by 16) and 71 (by 10), gaps of 32, 16, 16 and 6
                        // ticks.
                        if (dashCooldown % currentMaxCooldown == 1 && dashesLeft > 0) {
                            boss.getPersistentData().putInt("DashesCountDown", dashesLeft - 1);
                            boss.getPersistentData().putInt("BrainDashActiveTicks", 10);
                            // The dash aims from the boss's feet toward the target's eyes, and the
                            // direction is saved, so the next 10 ticks keep the same heading even
                            // if the target moves.
                            Vec3 dashVec = new Vec3(target.getX() - boss.getX(), target.getEyeY() - boss.getY(), target.getZ() - boss.getZ()).normalize();
                            boss.getPersistentData().putDouble("DashDirX", dashVec.x);
                            boss.getPersistentData().putDouble("DashDirY", dashVec.y);
                            boss.getPersistentData().putDouble("DashDirZ", dashVec.z);
                            // Speed is 3.4 blocks per tick. hurtMarked makes the server send the
                            // new velocity to clients on this tick.
                            boss.setDeltaMovement(dashVec.x * 3.4D, dashVec.y * 3.4D, dashVec.z * 3.4D);
                            boss.hurtMarked = true;
                            level.playSound(null, player.getX(), player.getY(), player.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "king_angry")), SoundSource.RECORDS, 1.8F, 1.1F);
                        }

                        // activeDashTicks was read before the start above wrote 10, so the forced
                        // velocity covers the following 10 ticks and overrides any slowing the
                        // entity applies in between.
                        if (activeDashTicks > 0) {
                            boss.getPersistentData().putInt("BrainDashActiveTicks", activeDashTicks - 1);
                            boss.setDeltaMovement(boss.getPersistentData().getDouble("DashDirX") * 3.4D, boss.getPersistentData().getDouble("DashDirY") * 3.4D, boss.getPersistentData().getDouble("DashDirZ") * 3.4D);
                            boss.hurtMarked = true;
                        }

                        // The attack ends only after every dash is spent, the forced ticks have
                        // run out and the squared speed is under 0.05 (about 0.22 blocks per
                        // tick), so the boss has almost stopped.
                        if (dashesLeft <= 0 && activeDashTicks <= 0 && 0.05D > boss.getDeltaMovement().lengthSqr()) {
                            boss.getPersistentData().putInt("DashPhase", 3); 
                        }
                    }

                    // Neurons hold positions on a rotating sphere around the brain
                    if (aliveNeuronsCount > 0) {
                        // π(3 − √5) is the golden angle, about 2.4 radians. Stepping each neuron
                        // by it, while y goes evenly from 1 down to −1, spreads the neurons evenly
                        // over a sphere.
                        double phi = Math.PI * (3.0D - Math.sqrt(5.0D)); 
                        for (Mob neuron : neurons) {
                            if (BuiltInRegistries.ENTITY_TYPE.getKey(neuron.getType()).toString().equals("terra_entity:visual_neuron") && neuron.isAlive()) {
                                neuron.getPersistentData().putBoolean("isRitualInvulnerable", true);
                                neuron.setNoGravity(true);

                                // With a single neuron, Math.max keeps the divisor at 1, so y is 1
                                // and that neuron sits on top. With 5 neurons, y runs 1, 0.5, 0,
                                // −0.5, −1.
                                double y = 1.0D - ((double)neuronIndex / Math.max(1, aliveNeuronsCount - 1)) * 2.0D;
                                double radiusAtY = Math.sqrt(1.0D - y * y);
                                // Adding the boss's tick count times 0.05 turns the whole sphere
                                // about 0.05 radians per tick.
                                double theta = phi * neuronIndex + boss.tickCount * 0.05D;

                                // Each tick the neuron gets 35 percent of the gap to its slot as
                                // velocity, which is 3.5 blocks from the boss's mid-height. A
                                // neuron 2 blocks off moves 0.7 blocks and then follows the slot
                                // as it turns.
                                neuron.setDeltaMovement(new Vec3(boss.getX() + Math.cos(theta) * radiusAtY * 3.5D - neuron.getX(), boss.getY() + boss.getBbHeight() / 2.0D + y * 3.5D - neuron.getY(), boss.getZ() + Math.sin(theta) * radiusAtY * 3.5D - neuron.getZ()).scale(0.35D));
                                neuron.hurtMarked = true;

                                // Spore trails show only while the boss is moving fast, with
                                // squared speed over 0.5, during the dash phase.
                                if (dashPhase == 2 && boss.getDeltaMovement().lengthSqr() > 0.5D) {
                                    level.sendParticles(ParticleTypes.CRIMSON_SPORE, neuron.getX(), neuron.getY() + 0.3, neuron.getZ(), 2, 0.1, 0.1, 0.1, 0.0);
                                }
                                neuronIndex++;
                            }
                        }
                    }
                }
                else if (currentState == 3) {
                    // Every neuron of that type in the list is made immune and its fire cooldown
                    // set to 99. When the beam ends, the idle state then waits about 100 ticks
                    // before the neurons shoot again.
                    for (Mob neuron : neurons) {
                        if (BuiltInRegistries.ENTITY_TYPE.getKey(neuron.getType()).toString().equals("terra_entity:visual_neuron")) {
                            neuron.getPersistentData().putBoolean("isRitualInvulnerable", true);
                            neuron.getPersistentData().putInt("IchorFireCooldown", 99); 
                        }
                    }
                    boss.setDeltaMovement(0.0D, 0.0D, 0.0D); 

                    // Because of the re-read above, this first beam tick is the tick after the
                    // switch. The aim starts at the target's mid-height.
                    if (patternTimer == 1) {
                        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 1.8F, 0.8F);
                        boss.getPersistentData().putDouble("BeamAimX", target.getX());
                        boss.getPersistentData().putDouble("BeamAimY", target.getY() + target.getBbHeight() / 2.0D);
                        boss.getPersistentData().putDouble("BeamAimZ", target.getZ());
                    }

                    // The beam aim slowly follows the target
                    if (patternTimer > 20 && 120 >= patternTimer) {
                        double aimX = boss.getPersistentData().getDouble("BeamAimX");
                        double aimY = boss.getPersistentData().getDouble("BeamAimY");
                        double aimZ = boss.getPersistentData().getDouble("BeamAimZ");
                        aimX += (target.getX() - aimX) * 0.08D;
                        aimY += (target.getY() + target.getBbHeight() / 2.0D - aimY) * 0.08D;
                        aimZ += (target.getZ() - aimZ) * 0.08D;
                        boss.getPersistentData().putDouble("BeamAimX", aimX);
                        boss.getPersistentData().putDouble("BeamAimY", aimY);
                        boss.getPersistentData().putDouble("BeamAimZ", aimZ);

                        // One projectile is fired on each tick of the window, 100 in all, each at
                        // speed 7.
                        if (patternTimer % 1 == 0) {
                            EntityType<?> ichorPrjType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("confluence_infernum:ichor_prj"));
                            if (ichorPrjType == null) ichorPrjType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("confluence:ichor_prj"));
                            if (ichorPrjType != null) {
                                Projectile projectile = (Projectile) ichorPrjType.create(level);
                                if (projectile != null) {
                                    Vec3 start = new Vec3(boss.getX(), boss.getY() + boss.getBbHeight() / 2.0D, boss.getZ());
                                    Vec3 shootVec = new Vec3(aimX - start.x, aimY - start.y, aimZ - start.z).normalize();
                                    // Shots start 1.5 blocks out from the boss's centre along the
                                    // aim line rather than inside the boss.
                                    projectile.setPos(boss.getX() + shootVec.x * 1.5D, boss.getY() + boss.getBbHeight() / 2.0D + shootVec.y * 1.5D, boss.getZ() + shootVec.z * 1.5D);
                                    projectile.setOwner(boss);
                                    projectile.getPersistentData().putBoolean("isInfernumIchorPrj", true);
                                    projectile.shoot(shootVec.x, shootVec.y, shootVec.z, 7.0F, 0.0F);
                                    level.addFreshEntity(projectile);
                                }
                            }
                            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SLIME_ATTACK, SoundSource.HOSTILE, 1.3F, 1.3F);
                            level.sendParticles(ParticleTypes.FALLING_HONEY, boss.getX(), boss.getY() + boss.getBbHeight() / 2.0D, boss.getZ(), 10, 0.3, 0.3, 0.3, 0.1);
                        }
                    }
                }
                else if (currentState == 1) {
                    int slamTimer = boss.getPersistentData().getInt("SlamAttackTimer") + 1;
                    boss.getPersistentData().putInt("SlamAttackTimer", slamTimer);
                    int approachesLeft = boss.getPersistentData().getInt("SlamApproachesLeft");

                    // Every 40 ticks a pair of idle neurons starts a slam from opposite sides
                    if (slamTimer % 40 == 1 && approachesLeft > 0) {
                        boss.getPersistentData().putInt("SlamApproachesLeft", approachesLeft - 1);
                        Mob firstSlammer = null;
                        Mob secondSlammer = null;
                        for (Mob n : neurons) {
                            // Neurons already in a slam are skipped, so a pair never includes one
                            // still charging from an earlier pairing.
                            if (!BuiltInRegistries.ENTITY_TYPE.getKey(n.getType()).toString().equals("terra_entity:visual_neuron") || !n.isAlive() || n.getPersistentData().getBoolean("isSlamming")) continue;
                            if (firstSlammer == null) firstSlammer = n;
                            else if (secondSlammer == null) { secondSlammer = n; break; }
                        }

                        if (firstSlammer != null && secondSlammer != null) {
                            // The two neurons start at opposite sides (π apart) of the circle
                            // around the target, so they charge in from opposite directions and
                            // can meet in the middle.
                            double sharedAngle = level.getRandom().nextDouble() * Math.PI * 2.0D;
                            firstSlammer.getPersistentData().putBoolean("isSlamming", true);
                            firstSlammer.getPersistentData().putInt("SlamState", 1);
                            firstSlammer.getPersistentData().putInt("SlamTicks", 24);
                            firstSlammer.getPersistentData().putDouble("SlamStartAngle", sharedAngle);
                            secondSlammer.getPersistentData().putBoolean("isSlamming", true);
                            secondSlammer.getPersistentData().putInt("SlamState", 1);
                            secondSlammer.getPersistentData().putInt("SlamTicks", 24);
                            secondSlammer.getPersistentData().putDouble("SlamStartAngle", sharedAngle + Math.PI);
                        }
                    }

                    // Idle neurons circle 4.5 blocks from the boss at 0.07 radians per tick and
                    // bob up and down by one block.
                    double spinAngle = boss.tickCount * 0.07D;
                    for (Mob neuron : neurons) {
                        if (BuiltInRegistries.ENTITY_TYPE.getKey(neuron.getType()).toString().equals("terra_entity:visual_neuron") && neuron.isAlive()) {
                            neuron.getPersistentData().putBoolean("isRitualInvulnerable", true);
                            if (!neuron.getPersistentData().getBoolean("isSlamming")) {
                                // Spacing divides by the count of all living neurons, slamming
                                // ones included, so while a pair is away the remaining neurons
                                // leave gaps in the ring.
                                double angle = (2.0 * Math.PI / aliveNeuronsCount) * neuronIndex + spinAngle;
                                neuron.setDeltaMovement(new Vec3(boss.getX() + Math.cos(angle) * 4.5D - neuron.getX(), boss.getY() + Math.sin(boss.tickCount * 0.05D) * 1.0D + 0.5D - neuron.getY(), boss.getZ() + Math.sin(angle) * 4.5D - neuron.getZ()).scale(0.25D));
                                neuron.hurtMarked = true;
                                neuronIndex++;
                            }
                        }
                    }
                }
                else {
                    // Idle state: neurons lose their immunity and each shoots ichor on its own
                    // cooldown.
                    for (Mob neuron : neurons) {
                        if (BuiltInRegistries.ENTITY_TYPE.getKey(neuron.getType()).toString().equals("terra_entity:visual_neuron") && neuron.isAlive()) {
                            neuron.getPersistentData().putBoolean("isRitualInvulnerable", false);
                            int fireCooldown = neuron.getPersistentData().getInt("IchorFireCooldown");
                            if (0 >= fireCooldown) {
                                // The next shot waits 100 to 160 ticks, as nextInt(61) gives 0 to
                                // 60.
                                neuron.getPersistentData().putInt("IchorFireCooldown", 100 + level.getRandom().nextInt(61)); 
                                EntityType<?> ichorPrjType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("confluence_infernum:ichor_prj"));
                                if (ichorPrjType == null) ichorPrjType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("confluence:ichor_prj"));
                                if (ichorPrjType != null) {
                                    Projectile projectile = (Projectile) ichorPrjType.create(level);
                                    if (projectile != null) {
                                        projectile.setPos(neuron.getX(), neuron.getY() + neuron.getBbHeight() / 2.0D, neuron.getZ());
                                        projectile.setOwner(boss); 
                                        // The shot aims from the neuron's feet toward the target's
                                        // eyes and is fired at speed 2.8, slower than the rift and
                                        // beam shots.
                                        Vec3 shootVec = new Vec3(target.getX() - neuron.getX(), target.getEyeY() - neuron.getY(), target.getZ() - neuron.getZ()).normalize();
                                        projectile.getPersistentData().putBoolean("isInfernumIchorPrj", true);
                                        projectile.shoot(shootVec.x, shootVec.y, shootVec.z, 2.8F, 0.0F);
                                        level.addFreshEntity(projectile);
                                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SLIME_ATTACK, SoundSource.RECORDS, 1.0F, 1.3F);
                                        level.sendParticles(ParticleTypes.FALLING_HONEY, neuron.getX(), neuron.getY(), neuron.getZ(), 8, 0.2, 0.2, 0.2, 0.1);
                                    }
                                }
                            } else {
                                neuron.getPersistentData().putInt("IchorFireCooldown", fireCooldown - 1);
                            }
                        }
                    }
                }
            }

            // Slamming neurons circle the target, then charge; two charging neurons that meet explode
            for (Mob neuron : neurons) {
                // This loop runs for every boss pass in either phase, so slams already under way
                // finish after the slam state or phase 1 ends.
                if (BuiltInRegistries.ENTITY_TYPE.getKey(neuron.getType()).toString().equals("terra_entity:visual_neuron") && neuron.isAlive() && neuron.getPersistentData().getBoolean("isSlamming")) {
                    int slamState = neuron.getPersistentData().getInt("SlamState");
                    int slamTicks = neuron.getPersistentData().getInt("SlamTicks");

                    if (slamState == 1) {
                        neuron.getPersistentData().putInt("SlamTicks", slamTicks - 1);
                        neuron.setNoGravity(true);
                        // slamTicks is read before the decrement and counts down from 24, so the
                        // angle moves 0.15 radians per tick. Over the 24 circling ticks that is a
                        // 3.6-radian sweep, about 206 degrees, on a 7-block circle around the
                        // target.
                        double currentAngle = neuron.getPersistentData().getDouble("SlamStartAngle") + (24 - slamTicks) * 0.15D;
                        // Velocity is 55 percent of the gap to the point on the circle, so the
                        // neuron follows the target as it moves.
                        neuron.setDeltaMovement(new Vec3(target.getX() + Math.cos(currentAngle) * 7.0D - neuron.getX(), target.getY() + target.getBbHeight() / 2.0D - neuron.getY(), target.getZ() + Math.sin(currentAngle) * 7.0D - neuron.getZ()).scale(0.55D));
                        neuron.hurtMarked = true;

                        // Circling ends when the value read reaches 0. The charge direction is
                        // taken flat on the XZ plane toward where the target stands at that
                        // moment.
                        if (0 >= slamTicks) {
                            neuron.getPersistentData().putInt("SlamState", 2);
                            neuron.getPersistentData().putInt("SlamTicks", 15);
                            Vec3 chargeVec = new Vec3(target.getX() - neuron.getX(), 0, target.getZ() - neuron.getZ()).normalize();
                            neuron.getPersistentData().putDouble("ChargeX", chargeVec.x);
                            neuron.getPersistentData().putDouble("ChargeZ", chargeVec.z);
                            level.playSound(null, neuron.getX(), neuron.getY(), neuron.getZ(), SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 1.3F, 1.5F);
                        }
                    }
                    else if (slamState == 2) {
                        neuron.getPersistentData().putInt("SlamTicks", slamTicks - 1);
                        // The charge moves 3.4 blocks per tick horizontally with no vertical
                        // motion, for up to 15 ticks, about 51 blocks.
                        neuron.setDeltaMovement(neuron.getPersistentData().getDouble("ChargeX") * 3.4D, 0.0D, neuron.getPersistentData().getDouble("ChargeZ") * 3.4D);
                        neuron.hurtMarked = true;
                        level.sendParticles(ParticleTypes.CRIMSON_SPORE, neuron.getX(), neuron.getY() + 0.5D, neuron.getZ(), 5, 0.1, 0.1, 0.1, 0.0);

                        List<Mob> partners = level.getEntitiesOfClass(Mob.class, neuron.getBoundingBox().inflate(6.0D));
                        for (Mob partner : partners) {
                            // A partner must be another charging neuron within 2.5 blocks; the
                            // 6-block box only limits the search.
                            if (partner != neuron && BuiltInRegistries.ENTITY_TYPE.getKey(partner.getType()).toString().equals("terra_entity:visual_neuron") && partner.getPersistentData().getBoolean("isSlamming") && partner.getPersistentData().getInt("SlamState") == 2) {
                                if (2.5D >= neuron.distanceTo(partner)) {
                                    double midX = (neuron.getX() + partner.getX()) / 2.0D;
                                    double midY = (neuron.getY() + partner.getY()) / 2.0D;
                                    double midZ = (neuron.getZ() + partner.getZ()) / 2.0D;
                                    level.sendParticles(ParticleTypes.EXPLOSION, midX, midY, midZ, 1, 0.0, 0.0, 0.0, 0.0);
                                    level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, midX, midY, midZ, 15, 0.4, 0.4, 0.4, 0.2);
                                    level.playSound(null, midX, midY, midZ, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.4F, 1.2F);

                                    // 12.25 is 3.5 squared, so the target takes 16 explosion
                                    // damage only if it is within 3.5 blocks of the midpoint
                                    // between the two neurons.
                                    if (target.distanceToSqr(midX, midY, midZ) <= 12.25D) {
                                        target.hurt(level.damageSources().explosion(null, neuron), 16.0F); 
                                    }
                                    // Both neurons are reset here, so the partner's own pass later
                                    // in this loop no longer sees it charging and it cannot
                                    // explode a second time.
                                    neuron.getPersistentData().putBoolean("isSlamming", false);
                                    neuron.getPersistentData().putInt("SlamState", 0);
                                    neuron.setNoGravity(false);
                                    partner.getPersistentData().putBoolean("isSlamming", false);
                                    partner.getPersistentData().putInt("SlamState", 0);
                                    partner.setNoGravity(false);
                                    break;
                                }
                            }
                        }

                        // A neuron that charged for 15 ticks without meeting its partner stops
                        // with a dull sound. The isSlamming check skips neurons just reset by an
                        // explosion.
                        if (0 >= slamTicks && neuron.getPersistentData().getBoolean("isSlamming")) {
                            neuron.getPersistentData().putBoolean("isSlamming", false);
                            neuron.getPersistentData().putInt("SlamState", 0);
                            neuron.setNoGravity(false);
                            level.playSound(null, neuron.getX(), neuron.getY(), neuron.getZ(), SoundEvents.SLIME_BLOCK_STEP, SoundSource.HOSTILE, 1.3F, 0.6F);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after each player's tick and keeps the brain's music looping for every player within 64
     * blocks. It also removes tagged crimeras once this player is dead, a spectator, or no longer
     * near a living brain.
     */
    @SubscribeEvent
    public static void onPlayerMusicTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide() || !(player instanceof ServerPlayer sp)) return;
        if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get())
            return;

        ServerLevel level = (ServerLevel) player.level();
        List<Mob> bosses = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(64.0D));
        boolean brainIsPresent = false;

        for (Mob boss : bosses) {
            String name = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
            if (name.equals("terra_entity:brain_of_cthulhu") && boss.isAlive()) {
                brainIsPresent = true;
                // The track's timer runs once a game tick, however many players are near.
                if (boss.getPersistentData().getLong("BrainMusicPass") == level.getGameTime()) break;
                boss.getPersistentData().putLong("BrainMusicPass", level.getGameTime());
                // The music countdown drops by one per game tick because of the stamp check above.
                int musicTimer = boss.getPersistentData().getInt("BrainMusicTimer");
                if (musicTimer > 0) boss.getPersistentData().putInt("BrainMusicTimer", musicTimer - 1);

                // A new play starts only on a boss tick that is a multiple of 20, after the
                // countdown has run out, so the first play can come up to 19 ticks after the fight
                // starts.
                if (boss.tickCount % 20 == 0 && boss.getPersistentData().getInt("BrainMusicTimer") <= 0) {
                    SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blazing_brain"));
                    if (soundEvent != null) {
                        // Every player near the brain hears it, each at their own position.
                        for (ServerPlayer listener : level.getEntitiesOfClass(ServerPlayer.class, boss.getBoundingBox().inflate(64.0D)))
                            listener.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent), SoundSource.RECORDS, listener.getX(), listener.getY(), listener.getZ(), 1.0F, 1.0F, level.getRandom().nextLong()));
                    }
                    // 4320 ticks is 216 seconds.
                    boss.getPersistentData().putInt("BrainMusicTimer", 4320); 
                }
                // Only the first living brain found is handled for music, and the loop stops
                // there.
                break;
            }
        }

        // Remove the brain's crimeras once the fight is over for this player, but not those that
        // hunt another player still standing
        if (!player.isAlive() || player.isSpectator() || !brainIsPresent) {
            // The search covers 128 blocks around the player, twice the fight range, so crimeras
            // that flew out are caught too.
            List<Mob> allMonsters = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(128.0D));
            for (Mob monster : allMonsters) {
                String mName = BuiltInRegistries.ENTITY_TYPE.getKey(monster.getType()).toString();
                if (mName.equals("terra_entity:crimera") && monster.getPersistentData().getBoolean("isInfernumCrimera")
                        && !(monster.getTarget() instanceof Player other && other != player && other.isAlive() && !other.isSpectator())) {
                    level.sendParticles(ParticleTypes.SMOKE, monster.getX(), monster.getY() + 0.5D, monster.getZ(), 6, 0.2, 0.2, 0.2, 0.0);
                    monster.discard(); 
                }
            }
        }
    }

    /**
     * Cancels the impact of a tagged ichor shot that hits a brain or a neuron, so the boss's own
     * shots pass through its side.
     */
    @SubscribeEvent
    public static void onProjectileCollide(ProjectileImpactEvent event) {
        if (event.getProjectile().level().isClientSide() || event.getProjectile() == null) return;
        Projectile projectile = event.getProjectile();
        if (projectile.getPersistentData().getBoolean("isInfernumIchorPrj")) {
            if (event.getRayTraceResult() instanceof EntityHitResult entityHitResult) {
                Entity hitEntity = entityHitResult.getEntity();
                String hitEntityName = BuiltInRegistries.ENTITY_TYPE.getKey(hitEntity.getType()).toString();
                // contains matches any entity id holding those words, so brain_fake and
                // brain_of_cthulhu are both covered.
                if (hitEntityName.contains("brain") || hitEntityName.contains("visual_neuron")) {
                    event.setCanceled(true); 
                }
            }
        }
    }

    /**
     * Filters damage in order: immune neurons first, then crimeras during the battle, crimera hits
     * on players, and last the tagged ichor shots. Each branch that cancels returns or ends the
     * checks, so a hit is handled by one branch at most.
     */
    @SubscribeEvent
    public static void onIchorHit(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide() || event.getEntity() == null) return;
        LivingEntity target = event.getEntity();
        String targetName = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString();

        // isRitualInvulnerable is set by the slam, dash and beam states and cleared by the idle
        // state, so neurons can be hurt only between attacks.
        if (targetName.equals("terra_entity:visual_neuron") && target.getPersistentData().getBoolean("isRitualInvulnerable")) {
            event.setCanceled(true); 
            return;
        }

        // The battle is active while the rule is on and a brain and a living player are within
        // 128 blocks
        boolean battleIsActive = false;
        // The battle counts as active only while the rule is on and both a living brain and a
        // living non-spectator player are within 128 blocks of the entity being hurt.
        if (target.level() instanceof ServerLevel level && level.getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) {
            List<Mob> checkBosses = level.getEntitiesOfClass(Mob.class, target.getBoundingBox().inflate(128.0D));
            boolean brainAlive = false;
            boolean playerAlive = false;
            for (Mob b : checkBosses) {
                if (BuiltInRegistries.ENTITY_TYPE.getKey(b.getType()).toString().equals("terra_entity:brain_of_cthulhu") && b.isAlive()) {
                    brainAlive = true;
                }
            }
            List<?> players = level.getEntitiesOfClass(Player.class, target.getBoundingBox().inflate(128.0D));
            for (Object pObj : players) {
                if (pObj instanceof Player p && p.isAlive() && !p.isSpectator()) {
                    playerAlive = true;
                    break;
                }
            }
            if (brainAlive && playerAlive) battleIsActive = true;
        }

        // During the battle, crimeras take no damage at all.
        if (targetName.contains("crimera") && battleIsActive) {
            event.setCanceled(true); 
            return;
        }

        // A crimera hit on a player during the battle is replaced by 40 void damage
        if (event.getSource().getEntity() instanceof Mob attacker && target instanceof Player) {
            String attackerName = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()).toString();
            if (attackerName.contains("crimera") && battleIsActive) {
                event.setCanceled(true);
                target.hurt(target.level().damageSources().fellOutOfWorld(), 40.0F);
                return;
            }
        }

        // Tagged ichor never harms brains or neurons. Any other entity has the shot's own damage
        // cancelled and takes 6 fellOutOfWorld damage in its place, with honey particles and a
        // slime sound.
        if (event.getSource().getDirectEntity() instanceof Projectile projectile && projectile.getPersistentData().getBoolean("isInfernumIchorPrj")) {
            if (targetName.contains("brain") || targetName.contains("visual_neuron")) {
                event.setCanceled(true); 
            } else {
                event.setCanceled(true); 
                target.hurt(target.level().damageSources().fellOutOfWorld(), 6.0F);
                if (target.level() instanceof ServerLevel level) {
                    level.sendParticles(ParticleTypes.FALLING_HONEY, target.getX(), target.getY() + target.getBbHeight() / 2.0D, target.getZ(), 15, 0.3, 0.3, 0.3, 0.2);
                    level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.SLIME_BLOCK_BREAK, SoundSource.PLAYERS, 1.2F, 0.8F);
                }
            }
        }
    }

    /**
     * When the real brain dies with the rule on, each server player within 64 blocks has the music
     * stopped, gets every remaining criterion of the defeat advancement and is checked for the
     * boss rush. Then one reward item is dropped.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof Mob boss)) return;
        if (!boss.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get())
            return;

        String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
        if (mobRegistryName.equals("terra_entity:brain_of_cthulhu")) {
            ServerLevel level = (ServerLevel) boss.level();
            List<?> playersNearby = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(64.0D));

            for (Object obj : playersNearby) {
                if (obj instanceof Player player && player instanceof ServerPlayer sp) {
                    // Stops only the brain track in the RECORDS category for this player.
                    sp.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "blazing_brain"), SoundSource.RECORDS));
                    boss.getPersistentData().putInt("BrainMusicTimer", 999999);

                    if (level.getServer() != null && level.getServer().getAdvancements() != null) {
                        AdvancementHolder advBrain = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "brain_of_cthulhu_defeated"));
                        if (advBrain != null) {
                            // Awarding every remaining criterion completes the advancement
                            // whatever criteria it defines; a player who already has it has none
                            // left, so nothing is awarded again.
                            for (String criteria : sp.getAdvancements().getOrStartProgress(advBrain).getRemainingCriteria()) {
                                sp.getAdvancements().award(advBrain, criteria);
                            }
                        }
                    }
                    // The boss-rush check runs for each nearby player after that player's
                    // advancement is granted.
                    InfernumBossRushHelper.checkAllBossesDefeated(sp);
                }
            }

            // The reward is spawned once per death, however many players are nearby, including
            // when none are.
            Item rewardItem = ConfluenceInfernumModItems.INFERNAL_TISSUE_SAMPLE.get();
            if (rewardItem != null) {
                ItemEntity floatingTissue = new ItemEntity(level, boss.getX(), boss.getY() + 1.0D, boss.getZ(), new ItemStack(rewardItem));
                // The item floats still and glowing one block above where the boss died; the
                // pickup delay is 10 ticks.
                floatingTissue.setNoGravity(true); 
                floatingTissue.setDeltaMovement(0.0D, 0.0D, 0.0D); 
                floatingTissue.setGlowingTag(true); 
                floatingTissue.setPickUpDelay(10); 
                
                level.addFreshEntity(floatingTissue);
                level.sendParticles(ParticleTypes.CRIMSON_SPORE, boss.getX(), boss.getY() + 1.0D, boss.getZ(), 40, 0.5D, 0.5D, 0.5D, 0.1D);
                level.playSound(null, boss.getX(), boss.getY() + 1.0D, boss.getZ(), SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 1.4F, 0.7F); 
            }
        }
    }
}
