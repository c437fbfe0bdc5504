/*
 * Runs a harder version of the terra_entity:deerclops boss on the server while the Infernum game
 * rule is on, driven from player ticks rather than from the boss itself. Each server player tick
 * first ages, moves and applies damage from the pillar and hand entities near that player. It then
 * finds deerclops within 128 blocks, removes any living one with no living player near, and runs
 * the intro roar, looping music, health phases and attacks. An attack goes from a cooldown to an
 * active flag and a short wind-up timer, and ends by spawning tagged pillar or hand entities that
 * the scans then age, hold still and use to hurt players. All state lives in the entities'
 * persistent data, and game-time stamps keep each boss and spawned entity to one step per game
 * tick however many players drive it, while death and leave handlers restore the daylight cycle,
 * stop the music, grant an advancement and drop a floating reward.
 */
package net.mcreator.confluenceinfernum;

import java.util.List;
import java.util.Optional;

import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceKey;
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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Has no fields; all boss, attack and spawned-entity state sits in each entity's persistent data
 * tag under string keys, so a key must be spelled the same where it is written and where the
 * damage scans read it.
 */
@EventBusSubscriber
public class InfernumDeerclops {
    /**
     * Fires after every player's tick, so boss behaviour advances only while some player within
     * 128 blocks is ticking on the server; with nobody near, cooldowns and timers stop where they
     * are.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Client ticks are dropped, which also makes the ServerLevel cast below hold.
        if (player == null || player.level().isClientSide()) {
            return;
        }

        // With the Infernum rule off nothing here runs, so pillars and hands already spawned keep
        // their remaining counts until the rule is turned back on.
        if (!player.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) {
            return;
        }

        ServerLevel level = (ServerLevel) player.level();

        // Bosses are looked up within 128 blocks of the ticking player and advanced from that
        // player's tick. A boss near several players runs its timers and attacks once a server
        // tick, on the first of those players' ticks.
        List<Monster> bosses = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(128.0D));

        // --- THE CENTRALIZED HIGH-PRECISION DAMAGE SYSTEM (Using Squared Distance) ---
        processActivePillarDamage(player, level);
        // The three scans run before the boss loop, so an entity a boss spawns in this pass is
        // first handled by a later scan, from another player's tick in the same game tick or from
        // the next tick.
        processActiveShadowHandDamage(player, level);
        processAntiAirHandMovement(player, level);

        for (Monster boss : bosses) {
            // Bosses are matched by their full registry id string; every other monster in the box
            // is skipped.
            String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
            if (!mobRegistryName.equals("terra_entity:deerclops")) {
                continue;
            }

            // The empty-arena check runs only for a living boss; a dead one still in the world
            // goes straight to the logic below.
            if (boss.isAlive()) {
                List<?> playersOnArena = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(128.0D));
                boolean anyPlayerAlive = false;
                for (Object pObj : playersOnArena) {
                    if (pObj instanceof Player p && p.isAlive() && !p.isSpectator()) {
                        anyPlayerAlive = true;
                        break;
                    }
                }

                // With no living non-spectator player within 128 blocks of the boss, it roars, the
                // daylight cycle is turned back on, and it is removed by discard, so no death
                // event, reward or advancement follows, though the leave handler still sees it go.
                if (!anyPlayerAlive) {
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.5F, 0.5F);
                    boss.getPersistentData().putBoolean("DeerclopsIntroRoarInit", false);
                    level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(true, level.getServer());
                    boss.discard();
                    continue;
                }
            }

            // Dead bosses reach here too; the music step checks isAlive itself, but the attack
            // logic after it runs either way.
            processBossLogicAndMusic(boss, player, level);
        }
    }

    // ==========================================
    // === PHASE TRACKING & PLAYER MUSIC ===
    // ==========================================
    private static void processBossLogicAndMusic(Monster boss, Player player, ServerLevel level) {
        // The pass stamp holds the game time of the last music pass, so the intro and music
        // counters drop once a game tick even when several players drive the same boss; only
        // server players drive this part.
        if (player instanceof ServerPlayer sp && boss.isAlive() && boss.getPersistentData().getLong("DeerclopsMusicPass") != level.getGameTime()) {
            boss.getPersistentData().putLong("DeerclopsMusicPass", level.getGameTime());
            // The intro flag starts unset, so the first pass arms a 20-tick roar timer; nothing in
            // this method sets the flag false again, so the roar comes once per boss.
            if (!boss.getPersistentData().getBoolean("DeerclopsIntroRoarInit")) {
                boss.getPersistentData().putBoolean("DeerclopsIntroRoarInit", true);
                boss.getPersistentData().putInt("IntroRoarTimer", 20);
            }

            int roarTimer = boss.getPersistentData().getInt("IntroRoarTimer");
            if (roarTimer > 0) {
                boss.getPersistentData().putInt("IntroRoarTimer", roarTimer - 1);
                // The timer is read before it is lowered: passes read 20, 19 and so on down to 1,
                // so the roar plays on the 20th pass, about one second after the boss is first
                // processed, and the timer then rests at 0.
                if (roarTimer == 1) {
                    SoundEvent angrySound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_angry"));
                    if (angrySound != null) {
                        // The roar is centred on the driving player's position, not the boss's.
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), angrySound, SoundSource.HOSTILE, 2.5F, 1.0F);
                    }
                }
            }

            // A fresh boss reads 0 here, so the theme first starts on the first pass whose boss
            // tick count is a multiple of 20.
            int musicTimer = boss.getPersistentData().getInt("DeerclopsMusicTimer");
            if (musicTimer > 0) {
                boss.getPersistentData().putInt("DeerclopsMusicTimer", musicTimer - 1);
            }

            // The theme repeats every 2340 ticks (117 seconds) but is checked only on every 20th
            // boss tick. It goes to every player within 128 blocks, each at their position, on the
            // records channel, so the death handler can stop it by sound id.
            if (boss.tickCount % 20 == 0 && boss.getPersistentData().getInt("DeerclopsMusicTimer") <= 0) {
                SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "lord_of_the_snows"));
                if (soundEvent != null) {
                    for (ServerPlayer listener : level.getEntitiesOfClass(ServerPlayer.class, boss.getBoundingBox().inflate(128.0D)))
                        listener.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent), SoundSource.RECORDS,
                                listener.getX(), listener.getY(), listener.getZ(), 0.6F, 1.0F, level.getRandom().nextLong()));
                }
                // Set even when the sound is not registered. Traced: set to 2340 at boss tick T,
                // the lowering step brings it to 0 at T+2340, again a multiple of 20, so with a
                // pass every tick the theme restarts exactly on schedule.
                boss.getPersistentData().putInt("DeerclopsMusicTimer", 2340);
            }
        }

        manageDeerclopsLogic(boss, player, level);
    }

    /**
     * Called once per driving player per pass; the anti-air step uses that player, while
     * everything after the game-time stamp runs only for the first player of the tick.
     */
    private static void manageDeerclopsLogic(Monster boss, Player player, ServerLevel level) {
        // --- ARENA ANTI-AIR HAND GENERATOR ---
        if (player.getY() > (boss.getEyeY()) && boss.isAlive()) {
            if (boss.tickCount % 5 == 0) {
                SoundEvent handsSound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_hands"));
                if (handsSound != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), handsSound, SoundSource.HOSTILE, 1.8F, 1.1F);
                }
                spawnAntiAirMissileHand(boss, player, level);
            }
        }

        // The rest runs once a game tick, however many players are near.
        if (boss.getPersistentData().getLong("InfernumLastPass") == level.getGameTime()) return;
        boss.getPersistentData().putLong("InfernumLastPass", level.getGameTime());

        // Initialize dynamic boss data tags exactly once per boss life-cycle
        if (!boss.getPersistentData().getBoolean("DeerclopsAttackInitDone")) {
            boss.getPersistentData().putBoolean("DeerclopsAttackInitDone", true);
            boss.getPersistentData().putInt("IcePillarCooldown", 60);
            boss.getPersistentData().putInt("IceRingCooldown", 160);
            boss.getPersistentData().putInt("ShadowHandCooldown", 260);
        }

        // A biome counts as cold when the path of its id, in any namespace, contains one of the
        // five words; snowy_plains or deep_frozen_ocean match, plains does not, and a biome with
        // no key stays not cold.
        boolean isColdBiome = false;
        Optional<ResourceKey<Biome>> biomeKeyOpt = level.getBiome(boss.blockPosition()).unwrapKey();
        if (biomeKeyOpt.isPresent()) {
            String biomeName = biomeKeyOpt.get().location().getPath().toLowerCase();
            if (biomeName.contains("ice") || biomeName.contains("cold") || biomeName.contains("snow") || biomeName.contains("frozen") || biomeName.contains("taiga")) {
                isColdBiome = true;
            }
        }

        // A boss-rush flag on the nearest player within 128 blocks counts as a cold biome, so the
        // full fight runs anywhere during a rush.
        Player rushPlayer = level.getNearestPlayer(boss, 128.0D);
        if (rushPlayer != null && rushPlayer.getPersistentData().getBoolean("InfernumBossRushActive")) {
            isColdBiome = true;
        }

        // Every branch below writes the base movement speed as a multiple of this fixed 0.25,
        // replacing whatever base the entity type had.
        double baseSpeed = 0.25D;
        AttributeInstance speedAttr = boss.getAttribute(Attributes.MOVEMENT_SPEED);

        // The three cooldowns fall by one per game tick whether or not an attack is running; the
        // locals keep the values read before lowering, and zero stays zero.
        int pillarCooldown = boss.getPersistentData().getInt("IcePillarCooldown");
        if (pillarCooldown > 0) boss.getPersistentData().putInt("IcePillarCooldown", pillarCooldown - 1);

        int ringCooldown = boss.getPersistentData().getInt("IceRingCooldown");
        if (ringCooldown > 0) boss.getPersistentData().putInt("IceRingCooldown", ringCooldown - 1);

        int shadowCooldown = boss.getPersistentData().getInt("ShadowHandCooldown");
        if (shadowCooldown > 0) boss.getPersistentData().putInt("ShadowHandCooldown", shadowCooldown - 1);

        // Outside the cold, each cooldown above 20 is cut to 20 from its value before lowering, so
        // 300 becomes 20 and 21 stays 20; speed is 1.25, and the rage phases with their night,
        // rain and speed changes are skipped.
        if (!isColdBiome) {
            if (pillarCooldown > 20) boss.getPersistentData().putInt("IcePillarCooldown", 20);
            if (ringCooldown > 20) boss.getPersistentData().putInt("IceRingCooldown", 20);
            if (shadowCooldown > 20) boss.getPersistentData().putInt("ShadowHandCooldown", 20);

            if (speedAttr != null) speedAttr.setBaseValue(baseSpeed * 5.0D);
            if (boss.tickCount % 5 == 0) {
                level.sendParticles(ParticleTypes.LAVA, boss.getX(), boss.getY() + 2.0D, boss.getZ(), 5, 0.4D, 0.4D, 0.4D, 0.1D);
            }
            // The trigger still scales new cooldowns by health, but the next tick's cut to 20
            // overrides that here.
            executeBossAttackTriggers(boss, player, level);
            return;
        }

        processDeerclopsRagePhases(boss, player, level, speedAttr, baseSpeed);
    }

    private static void processDeerclopsRagePhases(Monster boss, Player player, ServerLevel level, AttributeInstance speedAttr, double baseSpeed) {
        // Health over maximum health: with a maximum of 100, health 45 gives 0.45, the middle
        // phase, and health 20 gives 0.2, which the inclusive test puts in the last phase.
        float hpPercent = boss.getHealth() / boss.getMaxHealth();

        // The last phase repeats its effects every tick: speed 1.0, time of day held at 18000
        // (midnight) with the daylight cycle off, and 15 snowflakes in a 16 by 16 area around the
        // driving player; only the roar is gated by its flag, which the leave handler also reads.
        if (0.2F >= hpPercent) {
            if (speedAttr != null) speedAttr.setBaseValue(baseSpeed * 4.0D);
            level.setDayTime(18000L);
            level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, level.getServer());

            for (int i = 0; i < 15; i++) {
                double px = player.getX() + (level.getRandom().nextDouble() * 16.0D - 8.0D);
                double pz = player.getZ() + (level.getRandom().nextDouble() * 16.0D - 8.0D);
                double py = player.getY() + (level.getRandom().nextDouble() * 6.0D - 2.0D);
                level.sendParticles(ParticleTypes.SNOWFLAKE, px, py, pz, 1, 0.1D, 0.1D, 0.1D, 0.05D);
            }

            if (boss.tickCount % 2 == 0) {
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, boss.getX(), boss.getEyeY() + 0.5D, boss.getZ(), 2, 0.2D, 0.2D, 0.2D, 0.0D);
            }

            if (!boss.getPersistentData().getBoolean("TriggeredRage_20")) {
                boss.getPersistentData().putBoolean("TriggeredRage_20", true);
                SoundEvent angrySound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_angry"));
                if (angrySound != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), angrySound, SoundSource.HOSTILE, 2.5F, 0.6F);
                }
            }

        } else if (0.5F >= hpPercent) {
            // The middle phase sets speed 0.5 and each tick restarts rain for 6000 ticks with no
            // thunder and a clear time of zero; its roar, at pitch 0.8, plays once.
            if (speedAttr != null) speedAttr.setBaseValue(baseSpeed * 2.0D);
            level.setWeatherParameters(0, 6000, true, false);

            if (boss.tickCount % 5 == 0) {
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, boss.getX(), boss.getEyeY() + 0.5D, boss.getZ(), 1, 0.2D, 0.2D, 0.2D, 0.0D);
            }

            if (!boss.getPersistentData().getBoolean("TriggeredRage_50")) {
                boss.getPersistentData().putBoolean("TriggeredRage_50", true);
                SoundEvent angrySound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_angry"));
                if (angrySound != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), angrySound, SoundSource.HOSTILE, 2.5F, 0.8F);
                }
            }
        } else {
            // Above half health the speed returns to the 0.25 base, which also undoes the 1.25 of
            // the non-cold branch once the boss is back in the cold.
            if (speedAttr != null) speedAttr.setBaseValue(baseSpeed);
        }

        executeBossAttackTriggers(boss, player, level);
    }

    /**
     * Starts at most one attack a tick and only while none is running, checking shadow hands, then
     * pillars, then the ring; starting returns at once, so the wind-up first runs on the next
     * pass. Each start needs its cooldown at exactly zero and a minimum boss tick count.
     */
    private static void executeBossAttackTriggers(Monster boss, Player player, ServerLevel level) {
        float hpPercent = boss.getHealth() / boss.getMaxHealth();
        double cooldownMultiplier = 1.0D;
        // New cooldowns shrink with health: at or below half they are 0.75 of the base, at or
        // below a fifth 0.5, so the shadow cooldown of 900 becomes 675 or 450 and the pillar
        // cooldown of 300 becomes 225 or 150.
        if (0.2F >= hpPercent) cooldownMultiplier = 0.5D;
        else if (0.5F >= hpPercent) cooldownMultiplier = 0.75D;

        int pillarCooldown = boss.getPersistentData().getInt("IcePillarCooldown");
        int ringCooldown = boss.getPersistentData().getInt("IceRingCooldown");
        int shadowCooldown = boss.getPersistentData().getInt("ShadowHandCooldown");

        boolean isPillarActive = boss.getPersistentData().getBoolean("IcePillarAttackActive");
        boolean isRingActive = boss.getPersistentData().getBoolean("IceRingActive");
        boolean isShadowActive = boss.getPersistentData().getBoolean("ShadowAttackActive");

        if (!isPillarActive && !isRingActive && !isShadowActive) {
            if (shadowCooldown == 0 && boss.tickCount > 120) {
                boss.getPersistentData().putBoolean("ShadowAttackActive", true);
                boss.getPersistentData().putInt("ShadowAttackTimer", 20);
                boss.getPersistentData().putInt("ShadowHandCooldown", (int)(900 * cooldownMultiplier));
                // The target is fixed where the player stood when the attack started and only
                // places the warning particles; the hands later ring wherever the player is at the
                // end.
                boss.getPersistentData().putDouble("ShadowTargetX", player.getX());
                boss.getPersistentData().putDouble("ShadowTargetY", player.getY());
                boss.getPersistentData().putDouble("ShadowTargetZ", player.getZ());

                SoundEvent angrySound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_angry"));
                if (angrySound != null) level.playSound(null, player.getX(), player.getY(), player.getZ(), angrySound, SoundSource.HOSTILE, 2.0F, 1.0F);
                return;
            }

            if (pillarCooldown == 0 && boss.tickCount > 60) {
                boss.getPersistentData().putBoolean("IcePillarAttackActive", true);
                boss.getPersistentData().putInt("IcePillarTimer", 30);
                boss.getPersistentData().putInt("IcePillarCooldown", (int)(300 * cooldownMultiplier));

                // Twelve spots are drawn in a 24 by 24 square centred on the player; the stored Y
                // is the heightmap height minus one, the top block, and the pillars later stand
                // one above it.
                for (int i = 1; i <= 12; i++) {
                    double rx = player.getX() + (level.getRandom().nextDouble() * 24.0D - 12.0D);
                    double rz = player.getZ() + (level.getRandom().nextDouble() * 24.0D - 12.0D);
                    double ry = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(rx), (int) Math.floor(rz)) - 1;
                    boss.getPersistentData().putDouble("PillarX_" + i, rx);
                    boss.getPersistentData().putDouble("PillarY_" + i, ry);
                    boss.getPersistentData().putDouble("PillarZ_" + i, rz);
                }
                return;
            }

            if (ringCooldown == 0 && boss.tickCount > 100) {
                boss.getPersistentData().putBoolean("IceRingActive", true);
                boss.getPersistentData().putInt("IceRingTimer", 20);
                boss.getPersistentData().putInt("IceRingCooldown", (int)(400 * cooldownMultiplier));
                return;
            }
        }

        // Each running attack advances one step per game tick through its wind-up method, which
        // clears its own flag on its final step.
        if (boss.getPersistentData().getBoolean("IcePillarAttackActive")) processPillarPreparation(boss, player, level);
        if (boss.getPersistentData().getBoolean("IceRingActive")) processIceRingPreparation(boss, player, level);
        if (boss.getPersistentData().getBoolean("ShadowAttackActive")) processShadowPreparation(boss, player, level);
    }

    // === 1. STRUCTURAL ICE PILLARS ===
    private static void processPillarPreparation(Monster boss, Player player, ServerLevel level) {
        // The timer starts at 30; each pass draws a 7-particle column at all 12 spots, 84
        // particles, and the pass that reads 1 clears the flag and raises the pillars, about 1.5
        // seconds after the attack began.
        int timer = boss.getPersistentData().getInt("IcePillarTimer");
        if (timer > 0) {
            boss.getPersistentData().putInt("IcePillarTimer", timer - 1);

            for (int i = 1; i <= 12; i++) {
                double px = boss.getPersistentData().getDouble("PillarX_" + i);
                double py = boss.getPersistentData().getDouble("PillarY_" + i);
                double pz = boss.getPersistentData().getDouble("PillarZ_" + i);

                for (int height = 0; height <= 6; height++) {
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, py + height, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
            }

            if (timer == 1) {
                boss.getPersistentData().putBoolean("IcePillarAttackActive", false);

                SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "underground_ice"));
                if (soundEvent != null) level.playSound(null, player.getX(), player.getY(), player.getZ(), soundEvent, SoundSource.HOSTILE, 2.0F, 1.0F);

                // A missing entity type skips the spawn, but the attack still ends and its sound
                // still plays.
                EntityType<?> pillarType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "ice_pillar"));

                for (int i = 1; i <= 12; i++) {
                    double px = boss.getPersistentData().getDouble("PillarX_" + i);
                    double py = boss.getPersistentData().getDouble("PillarY_" + i);
                    double pz = boss.getPersistentData().getDouble("PillarZ_" + i);
                    if (pillarType != null) {
                        Entity pillar = pillarType.create(level);
                        if (pillar != null) {
                            // Adding one sets the pillar on top of the block chosen at the start;
                            // the spots are not measured again, so terrain changes during the
                            // wind-up are ignored.
                            pillar.setPos(px, py + 1.0D, pz);
                            // These tags are what processActivePillarDamage looks for: the flag
                            // marks the pillar, 40 is its life in game ticks, and the ring flag
                            // set false gives 30 damage and frost burn level 0.
                            pillar.getPersistentData().putBoolean("isInfernumIcePillar", true);
                            pillar.getPersistentData().putInt("PillarDamageTicks", 40);
                            pillar.getPersistentData().putBoolean("isStarBlastType", false);
                            pillar.getPersistentData().putUUID("BossParentUUID", boss.getUUID()); // Tracks parent
                            level.addFreshEntity(pillar);
                        }
                    }
                }
            }
        }
    }

    // === 2. STAR BLAST - RADIAL ICE RING ===
    private static void processIceRingPreparation(Monster boss, Player player, ServerLevel level) {
        // The boss is held still through the 20-tick wind-up by zeroing its motion every pass, and
        // the warning rays follow its current position each tick.
        int timer = boss.getPersistentData().getInt("IceRingTimer");
        if (timer > 0) {
            boss.getPersistentData().putInt("IceRingTimer", timer - 1);
            boss.setDeltaMovement(Vec3.ZERO);

            double bx = boss.getX();
            double by = boss.getY();
            double bz = boss.getZ();

            // Eight rays 45 degrees apart; with sin for X and cos for Z, angle 0 points along +Z
            // and 90 along +X, and each ray marks 15 blocks at surface height.
            for (int angle = 0; angle < 360; angle += 45) {
                double rad = Math.toRadians(angle);
                double dx = Math.sin(rad);
                double dz = Math.cos(rad);

                for (int dist = 1; dist <= 15; dist++) {
                    double lx = bx + dx * dist;
                    double lz = bz + dz * dist;
                    double ly = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(lx), (int) Math.floor(lz));
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, lx, ly + 0.5D, lz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
            }

            if (timer == 1) {
                // Fires on the pass that reads 1, the 20th, after which the timer rests at 0.
                executeIceRingBlast(boss, player, level);
            }
        }
    }

    private static void executeIceRingBlast(Monster boss, Player player, ServerLevel level) {
        // The flag is cleared first, so the ring fires once even when the pillar type is missing.
        boss.getPersistentData().putBoolean("IceRingActive", false);
        double bx = boss.getX();
        double bz = boss.getZ();

        SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "ice_pillar"));
        if (soundEvent != null) level.playSound(null, player.getX(), player.getY(), player.getZ(), soundEvent, SoundSource.HOSTILE, 2.5F, 0.8F);

        EntityType<?> pillarType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "ice_pillar"));

        // 45 Degrees steps = 8 directions total
        for (int angle = 0; angle < 360; angle += 45) {
            double rad = Math.toRadians(angle);
            double dx = Math.sin(rad);
            double dz = Math.cos(rad);

            // Pillars go every two blocks from 2 to 14 along each ray, 7 per ray and 56 in all, at
            // surface height around where the boss stands at blast time.
            for (int dist = 2; dist <= 15; dist += 2) {
                double lx = bx + dx * dist;
                double lz = bz + dz * dist;
                double ly = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(lx), (int) Math.floor(lz));

                if (pillarType != null) {
                    Entity pillar = pillarType.create(level);
                    if (pillar != null) {
                        pillar.setPos(lx, ly, lz);
                        pillar.getPersistentData().putBoolean("isInfernumIcePillar", true);
                        pillar.getPersistentData().putInt("PillarDamageTicks", 40);
                        // Marked as the ring type, so each hit does 40 damage and frost burn level
                        // 1.
                        pillar.getPersistentData().putBoolean("isStarBlastType", true);
                        pillar.getPersistentData().putUUID("BossParentUUID", boss.getUUID()); // Tracks parent
                        level.addFreshEntity(pillar);
                    }
                }
            }
        }
    }

    // === 3. SHADOW HANDS ===
    private static void processShadowPreparation(Monster boss, Player player, ServerLevel level) {
        // A 20-tick wind-up that holds the boss still and draws 30 random witch particles a pass
        // within 5 blocks of the stored target.
        int timer = boss.getPersistentData().getInt("ShadowAttackTimer");
        if (timer > 0) {
            boss.getPersistentData().putInt("ShadowAttackTimer", timer - 1);
            boss.setDeltaMovement(Vec3.ZERO);

            double tx = boss.getPersistentData().getDouble("ShadowTargetX");
            double ty = boss.getPersistentData().getDouble("ShadowTargetY");
            double tz = boss.getPersistentData().getDouble("ShadowTargetZ");

            for (int i = 0; i < 30; i++) {
                double angle = level.getRandom().nextDouble() * 360.0D;
                double rad = Math.toRadians(angle);
                double dist = level.getRandom().nextDouble() * 5.0D;
                double px = tx + Math.sin(rad) * dist;
                double pz = tz + Math.cos(rad) * dist;
                double py = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(px), (int) Math.floor(pz));

                level.sendParticles(ParticleTypes.WITCH, px, py + 0.2D, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }

            if (timer == 1) {
                boss.getPersistentData().putBoolean("ShadowAttackActive", false);

                // Fetch the player's CURRENT location dynamically at the execution tick
                double currentX = player.getX();
                double currentZ = player.getZ();

                // One of the eight slots, 0 to 7, is left empty as a gap; the index counts every
                // slot, skipped or not, so slot k is angle 45 times k, and seven hands are placed
                // 3.5 blocks out from the player.
                int luckySafeHoleIndex = level.getRandom().nextInt(8);
                int currentIndex = 0;
                EntityType<?> handType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "shadow_hand"));

                if (handType != null) {
                    for (int angle = 0; angle < 360; angle += 45) {
                        if (currentIndex == luckySafeHoleIndex) {
                            currentIndex++;
                            continue;
                        }
                        currentIndex++;

                        double rad = Math.toRadians(angle);
                        // Spawn coordinates offset relative to the CURRENT player position
                        double hx = currentX + Math.sin(rad) * 3.5D;
                        double hz = currentZ + Math.cos(rad) * 3.5D;
                        double hy = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(hx), (int) Math.floor(hz));

                        Entity hand = handType.create(level);
                        if (hand != null) {
                            hand.setPos(hx, hy + 0.5D, hz);

                            // Calculate facing angle towards the player
                            double lookX = player.getX() - hx;
                            double lookZ = player.getZ() - hz;
                            float targetYaw = (float) Math.toDegrees(Math.atan2(lookX, lookZ));
                            hand.setYRot(targetYaw);

                            // AI is switched off on monster-type hands so they stay where placed;
                            // the damage scan also zeroes their motion each tick.
                            if (hand instanceof Monster handMob) handMob.setNoAi(true);

                            hand.getPersistentData().putBoolean("isInfernumShadowHand", true);
                            // Forty ticks of life; the hand hits for 10 on the counts 40, 30, 20
                            // and 10 in processActiveShadowHandDamage.
                            hand.getPersistentData().putInt("ShadowHandDamageTicks", 40);
                            hand.getPersistentData().putUUID("BossParentUUID", boss.getUUID()); // Tracks parent
                            level.addFreshEntity(hand);
                        }
                    }
                }
            }
        }
    }

    // === ANTI-AIR MISSILE HAND CONTROLLER ===
    private static void spawnAntiAirMissileHand(Monster boss, Player player, ServerLevel level) {
        // A missing hand type spawns nothing, though the caller's sound has already played.
        EntityType<?> handType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "shadow_hand"));
        if (handType == null) return;

        // The hand appears up to 6 blocks off horizontally and 2 vertically from the player.
        double sx = player.getX() + (level.getRandom().nextDouble() * 12.0D - 6.0D);
        double sy = player.getY() + (level.getRandom().nextDouble() * 4.0D - 2.0D);
        double sz = player.getZ() + (level.getRandom().nextDouble() * 12.0D - 6.0D);

        Entity airHand = handType.create(level);
        if (airHand != null) {
            airHand.setPos(sx, sy, sz);
            // The heading is fixed at spawn; the hand keeps flying along it even when the player
            // moves.
            Vec3 vectorToPlayer = new Vec3(player.getX() - sx, player.getY() - sy, player.getZ() - sz).normalize();
            float targetYaw = (float) Math.toDegrees(Math.atan2(vectorToPlayer.x, vectorToPlayer.z));
            airHand.setYRot(targetYaw);

            airHand.getPersistentData().putBoolean("isAntiAirHand", true);
            airHand.getPersistentData().putInt("AirHandLife", 60);
            // Stored as 1.2 blocks per tick, so over its 60-tick life a hand covers up to 72
            // blocks.
            airHand.getPersistentData().putDouble("AAVecX", vectorToPlayer.x * 1.2D);
            airHand.getPersistentData().putDouble("AAVecY", vectorToPlayer.y * 1.2D);
            airHand.getPersistentData().putDouble("AAVecZ", vectorToPlayer.z * 1.2D);
            airHand.getPersistentData().putUUID("BossParentUUID", boss.getUUID()); // Tracks parent
            level.addFreshEntity(airHand);
        }
    }

    // === STATIC BOSS HELPERS ===

    private static void processActivePillarDamage(Player player, ServerLevel level) {
        List<?> rawEntities = level.getEntities((Entity) null, player.getBoundingBox().inflate(64.0D));
        MobEffect frostBurnEffect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("confluence", "frost_burn"));

        for (Object obj : rawEntities) {
            if (obj instanceof Entity pillar && pillar.getPersistentData().getBoolean("isInfernumIcePillar")) {
                // The counter falls once a game tick, and every player's scan in that tick reads
                // the same count.
                boolean firstScan = pillar.getPersistentData().getLong("InfernumLastPass") != level.getGameTime();
                pillar.getPersistentData().putLong("InfernumLastPass", level.getGameTime());
                // Undoes this tick's lowering for later scans: with 40 stored at the start of the
                // tick, the first scan reads 40 and stores 39, and a second player's scan reads 39
                // plus 1, also 40, so both test hits against the same count.
                int damageTicksLeft = pillar.getPersistentData().getInt("PillarDamageTicks") + (firstScan ? 0 : 1);
                if (damageTicksLeft > 0) {
                    if (firstScan) pillar.getPersistentData().putInt("PillarDamageTicks", damageTicksLeft - 1);
                    // Motion is zeroed on every scan so the pillar stays where it was placed.
                    pillar.setDeltaMovement(Vec3.ZERO);
                    pillar.hurtMarked = true;

                    Vec3 playerPos = player.position();
                    // The pillar point is moved to the player's height, so only horizontal
                    // distance counts: 2.25 squared means a 1.5-block radius at any height.
                    Vec3 pillarPos = new Vec3(pillar.getX(), player.getY(), pillar.getZ());
                    double squaredDist = playerPos.distanceToSqr(pillarPos);

                    if (squaredDist <= 2.25D) {
                        // Hits land only on counts 40, 30, 20 and 10, so a player who stays inside
                        // takes at most four hits from one pillar, 120 or 160 damage in all.
                        if (damageTicksLeft % 10 == 0) {
                            boolean isStarType = pillar.getPersistentData().getBoolean("isStarBlastType");
                            float damageAmount = isStarType ? 40.0F : 30.0F;
                            player.hurt(player.damageSources().magic(), damageAmount);

                            if (frostBurnEffect != null) {
                                int amplifier = isStarType ? 1 : 0;
                                // Frost burn lasts 100 ticks and is skipped when the effect id is
                                // not registered.
                                player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(frostBurnEffect), 100, amplifier, false, true));
                            }
                        }
                    }
                } else {
                    // Once the counter reaches zero, the next scan removes the entity, so a pillar
                    // lasts about 41 ticks.
                    pillar.discard();
                }
            }
        }
    }

    private static void processActiveShadowHandDamage(Player player, ServerLevel level) {
        // The same 64-block scan as for pillars, looking for hands tagged by the shadow attack.
        List<?> rawHands = level.getEntities((Entity) null, player.getBoundingBox().inflate(64.0D));
        for (Object obj : rawHands) {
            if (obj instanceof Entity hand && hand.getPersistentData().getBoolean("isInfernumShadowHand")) {
                // Counted like the pillars: once a game tick, the same count for every player.
                boolean firstScan = hand.getPersistentData().getLong("InfernumLastPass") != level.getGameTime();
                hand.getPersistentData().putLong("InfernumLastPass", level.getGameTime());
                int shadowTicksLeft = hand.getPersistentData().getInt("ShadowHandDamageTicks") + (firstScan ? 0 : 1);
                if (shadowTicksLeft > 0) {
                    if (firstScan) hand.getPersistentData().putInt("ShadowHandDamageTicks", shadowTicksLeft - 1);
                    hand.setDeltaMovement(Vec3.ZERO);
                    hand.hurtMarked = true;

                    Vec3 playerPos = player.position();
                    Vec3 handPos = new Vec3(hand.getX(), player.getY(), hand.getZ());

                    // The same 1.5-block horizontal radius; 10 damage on counts 40, 30, 20 and 10,
                    // at most 40 per hand.
                    if (playerPos.distanceToSqr(handPos) <= 2.25D) {
                        if (shadowTicksLeft % 10 == 0) player.hurt(player.damageSources().magic(), 10.0F);
                    }
                } else {
                    hand.discard();
                }
            }
        }
    }

    private static void processAntiAirHandMovement(Player player, ServerLevel level) {
        // Anti-air hands carry their own tag and move instead of standing still.
        List<?> rawAA = level.getEntities((Entity) null, player.getBoundingBox().inflate(64.0D));
        for (Object obj : rawAA) {
            if (obj instanceof Entity aaHand && aaHand.getPersistentData().getBoolean("isAntiAirHand")) {
                // The hand ages and moves once a game tick; each player's scan tests its own hit.
                boolean firstScan = aaHand.getPersistentData().getLong("InfernumLastPass") != level.getGameTime();
                aaHand.getPersistentData().putLong("InfernumLastPass", level.getGameTime());
                int lifeLeft = aaHand.getPersistentData().getInt("AirHandLife") + (firstScan ? 0 : 1);
                if (lifeLeft > 0) {
                    // Only the first scan of a tick lowers the life and moves the hand by its
                    // stored step with setPos, which places it directly without checking for
                    // blocks in the way.
                    if (firstScan) {
                        aaHand.getPersistentData().putInt("AirHandLife", lifeLeft - 1);
                        double ax = aaHand.getPersistentData().getDouble("AAVecX");
                        double ay = aaHand.getPersistentData().getDouble("AAVecY");
                        double az = aaHand.getPersistentData().getDouble("AAVecZ");
                        aaHand.setPos(aaHand.getX() + ax, aaHand.getY() + ay, aaHand.getZ() + az);
                    }
                    aaHand.setDeltaMovement(Vec3.ZERO);
                    aaHand.hurtMarked = true;

                    level.sendParticles(ParticleTypes.WITCH, aaHand.getX(), aaHand.getY() + 0.3D, aaHand.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
                    // Tested by box overlap in full 3D, unlike the horizontal test of the pillars;
                    // a hit deals 40 and removes the hand, so each hand hits once.
                    if (aaHand.getBoundingBox().intersects(player.getBoundingBox())) {
                        player.hurt(player.damageSources().magic(), 40.0F);
                        aaHand.discard();
                    }
                } else {
                    aaHand.discard();
                }
            }
        }
    }

    // The night that the lowest health phase held comes to an end when the boss leaves the world,
    // dead or not, as when it despawns or its chunk is unloaded with no player near.
    @SubscribeEvent
    public static void onBossLeave(EntityLeaveLevelEvent event) {
        // Acts only on the server with the Infernum rule on; with the rule off the daylight cycle
        // is left as the last phase set it.
        if (!(event.getLevel() instanceof ServerLevel level) || !level.getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;
        // The rage flag lives in the boss's own data, so only a boss that reached the last phase
        // turns the cycle back on.
        if (BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()).toString().equals("terra_entity:deerclops") && event.getEntity().getPersistentData().getBoolean("TriggeredRage_20")) {
            level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(true, level.getServer());
        }
    }

    // ==========================================
    // === BOSS DEATH TRIGGER ===
    // ==========================================
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        // Every monster's death comes through here; only the deerclops id goes further.
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof Monster boss)) return;
        if (!boss.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) return;
        String mobRegistryName = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString();
        if (mobRegistryName.equals("terra_entity:deerclops")) {
            ServerLevel level = (ServerLevel) boss.level();
            // Daylight is restored on every deerclops death, whatever phase was reached.
            level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(true, level.getServer());

            // Loop through nearby players to clean up and send awards
            List<?> playersNearby = level.getEntitiesOfClass(Player.class, boss.getBoundingBox().inflate(128.0D));
            for (Object obj : playersNearby) {
                if (obj instanceof Player player) {
                    if (player instanceof ServerPlayer sp) {
                        sp.connection.send(new ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "lord_of_the_snows"), SoundSource.RECORDS));
                        boss.getPersistentData().putInt("DeerclopsMusicTimer", 999999);

                        if (level.getServer() != null && level.getServer().getAdvancements() != null) {
                            AdvancementHolder adv = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "deerclops_defeated"));
                            if (adv != null) {
                                // Every criterion still missing is granted, completing the
                                // advancement however many criteria it has; a player who already
                                // has it gains nothing new.
                                for (String criteria : sp.getAdvancements().getOrStartProgress(adv).getRemainingCriteria()) {
                                    sp.getAdvancements().award(adv, criteria);
                                }
                            }
                        }

                        // Runs for each nearby server player, after that player's award.
                        InfernumBossRushHelper.checkAllBossesDefeated(sp);
                    }
                }
            }

            // --- ITEM REWARD SPAWN ---
            Item rewardItem = ConfluenceInfernumModItems.INFERNAL_FUR.get();
            if (rewardItem != null) {
                // One fur per death, a block above the body; with no gravity and zero motion it
                // hangs there, glowing, and can be picked up after 10 ticks. The snowflake burst
                // and sound come only with it.
                ItemEntity floatingFur = new ItemEntity(level, boss.getX(), boss.getY() + 1.0D, boss.getZ(), new ItemStack(rewardItem));
                floatingFur.setNoGravity(true); // FLOAT IN MID-AIR
                floatingFur.setDeltaMovement(0.0D, 0.0D, 0.0D);
                floatingFur.setGlowingTag(true); // OUTLINE GLOW
                floatingFur.setPickUpDelay(10);

                level.addFreshEntity(floatingFur);

                level.sendParticles(ParticleTypes.SNOWFLAKE, boss.getX(), boss.getY() + 1.0D, boss.getZ(), 35, 0.5D, 0.5D, 0.5D, 0.1D);
                level.playSound(null, boss.getX(), boss.getY() + 1.0D, boss.getZ(), SoundEvents.PHANTOM_DEATH, SoundSource.HOSTILE, 1.4F, 0.6F);
            }
        }
    }

}
