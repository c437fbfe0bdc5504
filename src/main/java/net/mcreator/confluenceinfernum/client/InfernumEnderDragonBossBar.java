/*
 * Replaces the boss bar display with a textured bar while an ender dragon is near the local
 * player. Both client handlers run the same search, for an ender dragon within 256 blocks of the
 * player's bounding box whose deathTime is 0 to 199, and the two searches must stay identical. One
 * handler hides every vanilla boss bar when such a dragon exists; the other draws the custom bar
 * after the boss overlay layer, using the first dragon found.
 */
package net.mcreator.confluenceinfernum.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(Dist.CLIENT)
public class InfernumEnderDragonBossBar {

    /**
     * Both textures are treated as 234 by 42 pixels when drawn, and the fill is cropped from its
     * left edge rather than stretched.
     */
    private static final ResourceLocation BAR_BG = ResourceLocation.fromNamespaceAndPath("confluence_infernum", "textures/screens/ender_dragon_bar_bg.png");
    private static final ResourceLocation BAR_FILL = ResourceLocation.fromNamespaceAndPath("confluence_infernum", "textures/screens/ender_dragon_bar_fill.png");

    // 拦截原版 BossBar
    @SubscribeEvent
    public static void onRenderVanillaBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        // inflate grows the box by 256 in every direction, so the search covers a cube a little
        // over 512 blocks wide, not a sphere.
        AABB checkArea = mc.player.getBoundingBox().inflate(256.0D);
        List<EnderDragon> dragons = mc.level.getEntitiesOfClass(EnderDragon.class, checkArea);

        boolean hasActiveDragon = false;
        for (EnderDragon d : dragons) {
            // A dragon still counts through its death animation until deathTime reaches 200.
            if (d.deathTime >= 0 && 200 > d.deathTime) {
                hasActiveDragon = true;
                break;
            }
        }

        // 附近有末影龙时，取消所有原版boss条
        if (hasActiveDragon) {
            // Cancelling drops every vanilla boss bar for that frame, including the bars of other
            // bosses.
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

        AABB searchBox = mc.player.getBoundingBox().inflate(256.0D);
        List<EnderDragon> dragons = mc.level.getEntitiesOfClass(EnderDragon.class, searchBox);

        EnderDragon targetDragon = null;
        // Only the first match, in the order the search returns, is shown; any other dragons get
        // no bar.
        for (EnderDragon dragon : dragons) {
            if (dragon.deathTime >= 0 && 200 > dragon.deathTime) {
                targetDragon = dragon;
                break;
            }
        }

        if (targetDragon == null) return;

        // 确保百分比在 0 ~ 1 之间
        float hpPercent = targetDragon.getHealth() / targetDragon.getMaxHealth();
        if (hpPercent > 1.0F) hpPercent = 1.0F;
        if (hpPercent < 0.0F) hpPercent = 0.0F;

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int barWidth = 234;
        int barHeight = 42;
        // Centres the bar; on a 480-wide scaled screen, x = (480 - 234) / 2 = 123.
        int x = (screenWidth - barWidth) / 2;
        int y = 8;

        // 底色
        graphics.blit(BAR_BG, x, y, 0, 0, barWidth, barHeight, barWidth, barHeight);

        // 血条填充
        int fillWidth = (int) (barWidth * hpPercent);
        // The cast truncates, so at 100 of 200 health the fill is 117 pixels, and below 1/234 of
        // full health it is 0 and the draw is skipped. A max health of zero gives NaN, which
        // passes both clamps and then casts to 0.
        if (fillWidth > 0) {
            // Source and destination widths are equal, so only the leftmost fillWidth columns of
            // the texture appear.
            graphics.blit(BAR_FILL, x, y, 0, 0, fillWidth, barHeight, barWidth, barHeight);
        }
    }
}
