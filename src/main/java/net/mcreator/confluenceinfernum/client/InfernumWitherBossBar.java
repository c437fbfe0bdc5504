/*
 * Replaces the boss bar display with a textured bar while a wither is near the local player. Both
 * client handlers search a box 128 blocks around the player for a wither whose deathTime is 0 to
 * 19, and the two tests must stay the same. One handler cancels every vanilla boss bar when such a
 * wither exists; the other draws the custom bar after the boss overlay layer. While the wither is
 * still invulnerable, the fill follows its spawn countdown whenever that is ahead of its health
 * ratio.
 */
package net.mcreator.confluenceinfernum.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class InfernumWitherBossBar {

    private static final ResourceLocation BAR_BG = ResourceLocation.fromNamespaceAndPath("confluence_infernum", "textures/screens/wither_bar_bg.png");
    private static final ResourceLocation BAR_FILL = ResourceLocation.fromNamespaceAndPath("confluence_infernum", "textures/screens/wither_bar_fill.png");

    // 拦截原版 BossBar
    @SubscribeEvent
    public static void onRenderVanillaBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        AABB checkArea = mc.player.getBoundingBox().inflate(128.0D);
        List<WitherBoss> withers = mc.level.getEntitiesOfClass(WitherBoss.class, checkArea);

        boolean hasActiveWither = false;
        for (WitherBoss w : withers) {
            // A deathTime below 20 keeps the bar only for the first 20 ticks of dying.
            if (w.deathTime >= 0 && 20 > w.deathTime) {
                hasActiveWither = true;
                break;
            }
        }

        // 附近有凋灵时，取消所有原版boss条
        if (hasActiveWither) {
            // This hides every vanilla boss bar, not only the wither's.
            event.setCanceled(true);
        }
    }

    // 渲染我们的自定义 BossBar
    @SubscribeEvent
    public static void onRenderCustomBossBar(RenderGuiLayerEvent.Post event) {
        // Drawn once a frame, after the boss bar layer.
        if (!event.getName().equals(VanillaGuiLayers.BOSS_OVERLAY)) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        AABB searchBox = mc.player.getBoundingBox().inflate(128.0D);
        List<WitherBoss> withers = mc.level.getEntitiesOfClass(WitherBoss.class, searchBox);

        WitherBoss targetWither = null;
        // The first match in search order is the one shown.
        for (WitherBoss wither : withers) {
            if (wither.deathTime >= 0 && 20 > wither.deathTime) {
                targetWither = wither;
                break;
            }
        }

        if (targetWither == null) return;

        float hpPercent = targetWither.getHealth() / targetWither.getMaxHealth();

        // 凋零登场处于无敌状态时，用生成进度填充血条，让其看起来平滑增长
        int invulTicks = targetWither.getInvulnerableTicks();
        if (invulTicks > 0) {
            // With 110 invulnerable ticks left, progress is (220 - 110) / 220 = 0.5. At 220 it is
            // 0, and a larger count gives a negative value that the clamp below raises to 0.
            float spawnProgress = (220.0F - invulTicks) / 220.0F; // 假设220是原版无敌最大时长
            // The larger of the two ratios wins, so the bar never shows less than the wither's
            // real health.
            if (spawnProgress > hpPercent) {
                hpPercent = spawnProgress;
            }
        }

        // Clamping happens after the spawn blend, so neither ratio can push the fill past the
        // 234-pixel texture or below zero.
        if (hpPercent > 1.0F) hpPercent = 1.0F;
        if (hpPercent < 0.0F) hpPercent = 0.0F;

        GuiGraphics graphics = event.getGuiGraphics();

        // 游戏画面大画布标准位置计算
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int barWidth = 234;
        int barHeight = 42;
        // Centres the bar horizontally, rounding an odd leftover down; a width of 427 gives x =
        // 96.
        int x = (screenWidth - barWidth) / 2;
        int y = 8;

        graphics.blit(BAR_BG, x, y, 0, 0, barWidth, barHeight, barWidth, barHeight);

        // The cast truncates, so a half-full bar is 117 pixels, and anything under one pixel skips
        // the fill draw.
        int fillWidth = (int) (barWidth * hpPercent);
        if (fillWidth > 0) {
            // Equal source and destination widths crop the fill texture from the left instead of
            // scaling it.
            graphics.blit(BAR_FILL, x, y, 0, 0, fillWidth, barHeight, barWidth, barHeight);
        }
    }
}
