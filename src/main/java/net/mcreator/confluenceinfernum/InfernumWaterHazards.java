/*
 * Adds a status effect to players standing in water based on the biome they are in, and makes air
 * unbreathable high up. Both handlers run only on the server and only while the Infernum game rule
 * is on. The post-tick handler looks up the registry id of the biome at the player's block, picks
 * at most one effect by matching that id, and refreshes the effect to 120 ticks whenever it is
 * missing or has 40 or fewer ticks left. The breathe handler replaces vanilla air loss at Y 250
 * and above with a slower drain, followed by periodic drowning damage once air runs out.
 */
package net.mcreator.confluenceinfernum;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class InfernumWaterHazards {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // The client copy of the player is skipped, so effects are added only to the server-side
        // player.
        if (player == null || player.level().isClientSide()) return;
        // 检查规则是否开启，没开启直接跳过
        if (!player.level().getGameRules().getBoolean(InfernumCommands.INFERNUM_RULE)) return;

        // 只要泡在水里，实时无缝检测
        if (player.isInWater()) {
            // Resolves the biome at the player's block to its key in the biome registry. The
            // result is the full namespace:path id, so the substring tests below also see the
            // namespace.
            ResourceLocation biomeRL = player.level().registryAccess().registryOrThrow(Registries.BIOME).getKey(player.level().getBiome(player.blockPosition()).value());
            if (biomeRL == null) return;
            String biomeName = biomeRL.toString();

            // Exact ids are checked before the substring branches. This way the corruption and
            // crimson tundra biomes get their own effect instead of frost burn, even though their
            // ids contain tundra.
            if (biomeName.equals("confluence:the_corruption") || biomeName.equals("confluence:the_corruption_desert") || biomeName.equals("confluence:the_corruption_tundra")) {
                // 腐化群系：恶魔思绪
                var demonicEffect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "demonic_thoughts"));
                // When no effect is registered under that id, get returns null and the player is
                // left untouched.
                if (demonicEffect != null) {
                    var holder = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(demonicEffect);
                    if (!player.hasEffect(holder) || player.getEffect(holder).getDuration() <= 40) {
                        player.addEffect(new MobEffectInstance(holder, 120, 0, false, true));
                    }
                }
            } else if (biomeName.equals("confluence:the_crimson") || biomeName.equals("confluence:the_crimson_desert") || biomeName.equals("confluence:the_crimson_tundra")) {
                // 猩红群系：血染
                var bloodEffect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("confluence", "blood_butchered"));
                if (bloodEffect != null) {
                    var holder = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(bloodEffect);
                    if (!player.hasEffect(holder) || player.getEffect(holder).getDuration() <= 40) {
                        player.addEffect(new MobEffectInstance(holder, 120, 0, false, true));
                    }
                }
            } else if (biomeName.contains("jungle")) {
                // 丛林群系：中毒
                var holder = MobEffects.POISON;
                if (!player.hasEffect(holder) || player.getEffect(holder).getDuration() <= 40) {
                    player.addEffect(new MobEffectInstance(holder, 120, 0, false, true));
                }
            } else if (biomeName.contains("frozen") || biomeName.contains("ice") || biomeName.contains("tundra") || biomeName.contains("snowy")) {
                // 冰雪群系：寒霜之燃
                var frostBurnEffect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("terra_entity", "frost_burn"));
                if (frostBurnEffect != null) {
                    var holder = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(frostBurnEffect);
                    if (!player.hasEffect(holder) || player.getEffect(holder).getDuration() <= 40) {
                        player.addEffect(new MobEffectInstance(holder, 120, 0, false, true));
                    }
                }
            }
        }
    }

    // ===== 空气→溺水：Y>=250 且不在水中时无法呼吸 =====
    @SubscribeEvent
    public static void onPlayerBreathe(LivingBreatheEvent event) {
        // The pattern match drops non-player entities, and the client side is skipped as in the
        // tick handler.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        if (!player.level().getGameRules().getBoolean(InfernumCommands.INFERNUM_RULE)) return;

        // This applies only out of water at or above Y 250; below that, or once submerged, the
        // event is left as it came.
        if (!player.isInWater() && player.getY() >= 250.0) {
            event.setCanBreathe(false);
            // The normal drain of one air a tick is turned off, so only the drain below counts.
            event.setConsumeAirAmount(0);
            // 每 9 刻扣一点空气
            if (player.level().getGameTime() % 9 == 0) {
                int currentAir = player.getAirSupply();
                // Air stops at 0 instead of going negative. From then on, every ninth tick deals 2
                // drowning damage instead.
                if (currentAir > 0) {
                    player.setAirSupply(currentAir - 1);
                } else {
                    // 没气的时候造成2伤害
                    player.hurt(player.damageSources().drown(), 2.0F);
                }
            }
        }
    }
}
