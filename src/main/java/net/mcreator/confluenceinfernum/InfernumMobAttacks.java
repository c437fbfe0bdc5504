/*
 * Gives hostile mobs extra timed attacks and buffs on the server while the Infernum game rule is
 * on. onMobTick runs after each monster's tick and stops early on the client, with the rule off,
 * or with no target. It then runs the skeleton, wither skeleton, zombie and creeper sections and
 * hands spiders, endermen and blazes to handleSpiderEndermanAndBlaze. Mobs from the terra_entity
 * namespace are matched by their exact registry id string. Timing comes from each mob's tickCount
 * modulo a period, so no schedule is stored. onArrowSpawn separately strengthens skeleton-owned
 * arrows when they join a level, once per arrow.
 */
package net.mcreator.confluenceinfernum;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class InfernumMobAttacks {

	@SubscribeEvent
	public static void onMobTick(EntityTickEvent.Post event) {
		Entity entity = event.getEntity();
		if (!(entity instanceof Monster mob))
			return;
		if (mob.level().isClientSide())
			return;

		// The rule is read from the mob's own level, so each dimension follows its own rule value.
		if (!mob.level().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) {
			return;
		}

		LivingEntity target = mob.getTarget();
		if (target == null)
			return;

		ServerLevel level = (ServerLevel) mob.level();

		// Ids are compared with equals, so only an exact id such as "terra_entity:blood_zombie"
		// matches; a mob of any other id falls through to the class checks alone.
		String mobRegistryName = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();

		// ===== 骸骨 / 万恶之源 弓箭增强 =====
		boolean isDecayeder = mobRegistryName.equals("terra_entity:decayeder");

		if (mob instanceof net.minecraft.world.entity.monster.Skeleton || isDecayeder) {

			// 普通箭
			if (mob.tickCount % 30 == 0) {
				// Fires every 30 ticks along the look vector rather than at the target, and adds
				// to whatever the mob's own attack AI fires.
				net.minecraft.world.phys.Vec3 lookVec = mob.getLookAngle();

				net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(level, mob, new ItemStack(Items.ARROW), null);

				arrow.setPos(mob.getX(), mob.getEyeY() - 0.1, mob.getZ());
				// Power 1.6 with an inaccuracy of 1.0 gives a small random spread around the look
				// direction.
				arrow.shoot(lookVec.x, lookVec.y, lookVec.z, 1.6F, 1.0F);

				// For a Skeleton, onArrowSpawn multiplies again when the arrow joins, so a base of
				// 2.0 becomes 3.0 here and 4.5 in the world.
				arrow.setBaseDamage(arrow.getBaseDamage() * 1.5);

				if (isDecayeder) {
					// The effect is looked up again for every shot, and the arrow carries it only
					// if the lookup returns one; 100 ticks at amplifier 0 is five seconds at level
					// I.
					net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "demonic_thoughts"));
					if (effect != null) {
						arrow.addEffect(new MobEffectInstance(
								net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect),
								100, 0
						));
					}
				}

				level.addFreshEntity(arrow);

				level.playSound(
						null,
						mob.getX(), mob.getY(), mob.getZ(),
						SoundEvents.SKELETON_SHOOT,
						SoundSource.HOSTILE,
						1.0F,
						1.0F
				);
			}

			// 定时超级箭
			if (mob.tickCount % 100 == 0) {
				// At a tickCount such as 300, divisible by both 30 and 100, the single arrow and
				// this volley fire on the same tick.
				net.minecraft.world.phys.Vec3 lookVec = mob.getLookAngle();

				// Looking along +X, the look vector (1, 0, 0) gives the directions (1, 0, -0.2),
				// (1, 0, 0) and (1, 0, 0.2); shoot scales them to the given power.
				for (double offset : new double[]{-0.2, 0, 0.2}) {

					net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(level, mob, new ItemStack(Items.ARROW), null);

					arrow.setPos(mob.getX(), mob.getEyeY() - 0.1, mob.getZ());

					// The offset is taken across the mob's facing, so the three arrows spread
					// whichever way it looks. An inaccuracy of 0 keeps all three arrows on exactly
					// these directions.
					arrow.shoot(lookVec.x - lookVec.z * offset, lookVec.y, lookVec.z + lookVec.x * offset, 2.5F, 0.0F);

					arrow.setBaseDamage(arrow.getBaseDamage() * 1.5);

					if (isDecayeder) {
						net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "demonic_thoughts"));
						if (effect != null) {
							arrow.addEffect(new MobEffectInstance(
									net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect),
									100, 0
							));
						}
					}

					level.addFreshEntity(arrow);
				}

				// One sound plays for the whole volley, pitched higher than the single shot.
				level.playSound(
						null,
						mob.getX(), mob.getY(), mob.getZ(),
						SoundEvents.SKELETON_SHOOT,
						SoundSource.HOSTILE,
						1.0F,
						1.2F
				);
			}
		}

		// ===== 凋零骷髅 定时发射凋灵弹 =====
		if (mob instanceof net.minecraft.world.entity.monster.WitherSkeleton witherSkeleton) {
			// WitherSkeleton and Skeleton are separate classes, so wither skeletons get only this
			// skull every 200 ticks, not the arrow sections above.
			if (witherSkeleton.tickCount % 200 == 0) {
				net.minecraft.world.phys.Vec3 lookVec = witherSkeleton.getLookAngle();
				// The skull flies along the look vector and is placed at eye height below; its
				// damage is not scaled.
				net.minecraft.world.entity.projectile.WitherSkull skull = new net.minecraft.world.entity.projectile.WitherSkull(level, witherSkeleton, lookVec);
				skull.setPos(witherSkeleton.getX(), witherSkeleton.getEyeY() - 0.1, witherSkeleton.getZ());
				level.addFreshEntity(skull);
				level.playSound(null, witherSkeleton.getX(), witherSkeleton.getY(), witherSkeleton.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 1.0F, 1.0F);
			}
		}

		// ===== 僵尸 / 血腐僵尸 / 鬼脸怪 定时回血 (六点) =====
		boolean isFaceMonster = mobRegistryName.equals("terra_entity:face_monster");
		boolean isBloodZombie = mobRegistryName.equals("terra_entity:blood_zombie");
		// Zombie subclasses such as husks and drowned are covered too; the heal check runs every
		// 200 ticks.
		if ((mob instanceof net.minecraft.world.entity.monster.Zombie || isFaceMonster || isBloodZombie) && mob.tickCount % 200 == 0) {
			float currentHp = mob.getHealth();
			float maxHp = mob.getMaxHealth();
			// 只有受伤才回血
			if (maxHp - currentHp > 0) {
				// Healing is capped at max health: at 17 of 20 the mob goes to 20, not 23.
				mob.setHealth(Math.min(maxHp, currentHp + 6.0f));
				// The custom sound is resolved from the registry on each heal.
				level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "mob_boost")), SoundSource.HOSTILE, 1.0F, 1.0F);

				level.sendParticles(net.minecraft.core.particles.ParticleTypes.INSTANT_EFFECT, mob.getX(), mob.getY() + 1.0D, mob.getZ(), 15, 0.2D, 0.4D, 0.2D, 0.0D);
				level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, mob.getX(), mob.getY() + 1.0D, mob.getZ(), 5, 0.3D, 0.3D, 0.3D, 0.02D);
			}
		}

		// ===== 苦力怕 / 血瘤感染体 定时加速 =====
		boolean isBloodySpore = mobRegistryName.equals("terra_entity:bloody_spore");
		if ((mob instanceof net.minecraft.world.entity.monster.Creeper || isBloodySpore) && mob.tickCount % 200 == 0) {
			// 给予速度 3 持续 3 秒
			mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 2, false, true));
			level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("confluence_infernum", "mob_boost")), SoundSource.HOSTILE, 1.1F, 1.1F);
			// 药水效果粒子
			level.sendParticles(net.minecraft.core.particles.ColorParticleOption.create(net.minecraft.core.particles.ParticleTypes.ENTITY_EFFECT, 0x7CAFC6), mob.getX(), mob.getY() + 0.5D, mob.getZ(), 20, 0.3D, 0.3D, 0.3D, 0.05D);
			// Flame particles sit at the feet, below the effect particles, to mark the boost.
			level.sendParticles(net.minecraft.core.particles.ParticleTypes.FLAME, mob.getX(), mob.getY(), mob.getZ(), 8, 0.2D, 0.1D, 0.2D, 0.05D);
		}

		// Called only after the checks above, so target is non-null and level is a ServerLevel.
		handleSpiderEndermanAndBlaze(mob, target, level, mobRegistryName);
	}

	private static void handleSpiderEndermanAndBlaze(Monster mob, LivingEntity target, ServerLevel level, String mobRegistryName) {
		// ===== 蜘蛛 / 血腐冲击者 给予中毒/缓慢 =====
		boolean isBloodCrawler = mobRegistryName.equals("terra_entity:blood_crawler");
		// Every 400 ticks; Spider subclasses such as cave spiders take the vanilla branch.
		if ((mob instanceof net.minecraft.world.entity.monster.Spider || isBloodCrawler) && mob.tickCount % 400 == 0) {
			if (isBloodCrawler) {
				// 血腐冲击者：施加血斩易伤 3秒
				net.minecraft.world.effect.MobEffect bloodEffect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("confluence", "blood_butchered"));
				// The effect is applied only if the lookup returns one, but the particles below
				// still show.
				if (bloodEffect != null) {
					target.addEffect(new MobEffectInstance(
							net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.wrapAsHolder(bloodEffect),
							60, 0, false, true
					));
				}
				// 伤害指示粒子
				level.sendParticles(net.minecraft.core.particles.ParticleTypes.DAMAGE_INDICATOR, target.getX(), target.getY() + 0.5, target.getZ(), 10, 0.2, 0.2, 0.2, 0.02);
			} else {
				if (mob.getRandom().nextBoolean()) {
					target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0, false, true));
					level.sendParticles(net.minecraft.core.particles.ParticleTypes.SNEEZE, target.getX(), target.getY() + 1.0D, target.getZ(), 10, 0.3D, 0.3D, 0.3D, 0.01D);
				} else {
					target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1, false, true));
					level.sendParticles(net.minecraft.core.particles.ParticleTypes.ITEM_SLIME, target.getX(), target.getY() + 0.5D, target.getZ(), 12, 0.3D, 0.3D, 0.3D, 0.01D);
				}
			}
			// The sound plays after either branch.
			level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.SPIDER_HURT, SoundSource.HOSTILE, 1.0F, 0.5F);
		}

		// ===== 末影人 心眼攻击减少视线 =====
		if (mob instanceof net.minecraft.world.entity.monster.EnderMan && mob.tickCount % 20 == 0) {
			// 借用黑暗效果模拟心眼
			if (!target.hasEffect(MobEffects.DARKNESS)) {
				// The check runs every 20 ticks but adds Darkness only when the target lacks it,
				// so the scream comes at most once per 100-tick effect.
				target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0, false, true));
				level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.ENDERMAN_SCREAM, SoundSource.HOSTILE, 1.0F, 0.8F);
			}
		}

		// ===== 烈焰人 交错发射 =====
		if (mob instanceof net.minecraft.world.entity.monster.Blaze blaze) {
			// The large-fireball check comes first, so at a tickCount such as 600, divisible by
			// both 200 and 30, only the large fireball fires that tick.
			if (blaze.tickCount % 200 == 0) {
				// 巨大火球
				double dX = target.getX() - blaze.getX();
				// Aims from the blaze's mid-height to the target's mid-height; the vector is not
				// normalised here.
				double dY = target.getY(0.5D) - blaze.getY(0.5D);
				double dZ = target.getZ() - blaze.getZ();
				// The 3 is the fireball's explosion power.
				net.minecraft.world.entity.projectile.LargeFireball megaBall = new net.minecraft.world.entity.projectile.LargeFireball(level, blaze, new net.minecraft.world.phys.Vec3(dX, dY, dZ), 3);
				megaBall.setPos(blaze.getX(), blaze.getY() + 1.0D, blaze.getZ());
				level.addFreshEntity(megaBall);
				level.playSound(null, blaze.getX(), blaze.getY(), blaze.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.0F, 0.8F);
				level.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION, blaze.getX(), blaze.getY() + 1.0D, blaze.getZ(), 5, 0.2D, 0.2D, 0.2D, 0.1D);
			} else if (blaze.tickCount % 30 == 0) {
				// 小火球
				double dX = target.getX() - blaze.getX();
				double dY = target.getY(0.5D) - blaze.getY(0.5D);
				double dZ = target.getZ() - blaze.getZ();
				net.minecraft.world.entity.projectile.SmallFireball smallBall = new net.minecraft.world.entity.projectile.SmallFireball(level, blaze, new net.minecraft.world.phys.Vec3(dX, dY, dZ));
				smallBall.setPos(blaze.getX(), blaze.getY() + 1.0D, blaze.getZ());
				level.addFreshEntity(smallBall);
				level.playSound(null, blaze.getX(), blaze.getY(), blaze.getZ(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.0F, 1.0F);
			}
		}
	}

	@SubscribeEvent
	public static void onArrowSpawn(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
		// Arrows also join on the client, where the change would not affect the server's damage.
		if (event.getLevel().isClientSide())
			return;

		if (!event.getLevel().getGameRules().getRule(InfernumCommands.INFERNUM_RULE).get()) {
			return;
		}

		// AbstractArrow also covers spectral and other arrow types a Skeleton owns.
		if (event.getEntity() instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow) {
			// This covers every arrow owned by a Skeleton, both its normal shots and the extra
			// ones fired in onMobTick.
			// Once per arrow: it joins again when its chunk is loaded again.
			if (arrow.getOwner() instanceof net.minecraft.world.entity.monster.Skeleton && !arrow.getPersistentData().getBoolean("InfernumBoosted")) {
				arrow.getPersistentData().putBoolean("InfernumBoosted", true);
				double baseDamage = arrow.getBaseDamage();
				// Together with the onMobTick boost, a Skeleton's extra arrow ends at 2.25 times
				// its base damage.
				arrow.setBaseDamage(baseDamage * 1.5);
				try {
					// The private field is read by name through reflection; any exception leaves
					// the arrow with only the damage boost.
					java.lang.reflect.Field pierceField = net.minecraft.world.entity.projectile.AbstractArrow.class.getDeclaredField("pierceLevel");
					pierceField.setAccessible(true);
					// A pierce level of 1 lets the arrow pass through one entity before it stops.
					pierceField.setByte(arrow, (byte) 1);
				} catch (Exception e) {
					// Ignore if field name differs
				}
			}
		}
	}
}
