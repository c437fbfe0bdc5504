/*
 * Checks the client side against a bare client rebuilt before each test: the mod is loaded, then
 * an overworld client level is made and a local player is added to it. drawBars renders the
 * in-game GUI into a fresh GuiGraphics and reads back each blit as texture path and width. That is
 * how the boss bar tests see which bar was drawn and how full it is. The moon test joins a server
 * player whose profile the client player shares and counts the draws BufferUploader records around
 * renderLevel. The last test checks renderer, model layer and particle registrations.
 */
package net.mcreator.confluenceinfernum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;

import net.mcreator.confluenceinfernum.client.model.ModelTooth;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModEntities;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModItems;
import net.mcreator.confluenceinfernum.init.ConfluenceInfernumModParticleTypes;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;

class ClientTest {
	private Minecraft mc;

	@BeforeEach
	void client() {
		ModLoader.load(ConfluenceInfernumMod.class);
		mc = Minecraft.getInstance();
		mc.level = new ClientLevel(Level.OVERWORLD);
		mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Alex"));
		mc.level.addFreshEntity(mc.player);
	}

	/**
	 * Every entity sits at y = 64, z = 0, so x alone sets how far apart the entities placed here
	 * are.
	 */
	private <T extends Entity> T add(EntityType<T> type, double x) {
		T entity = type.create(mc.level);
		entity.setPos(x, 64, 0);
		mc.level.addFreshEntity(entity);
		return entity;
	}

	private List<String> drawBars() {
		GuiGraphics graphics = new GuiGraphics();
		mc.gui.render(graphics);
		// Each blit becomes "path width", for example "textures/screens/wither_bar_fill.png 58".
		return graphics.blits.stream().map(b -> b.texture().getPath() + " " + b.width()).toList();
	}

	@Test
	void witherBarReplacesTheVanillaOneNearbyAndFillsByHealthOrSpawnProgress() {
		WitherBoss wither = add(EntityType.WITHER, 100);
		// 75 of the wither's 300 max health is a quarter, and a quarter of 234 is 58.5, drawn as
		// 58; 110 invulnerable ticks draw 117, exactly half.
		wither.setHealth(75);
		assertEquals(List.of("textures/screens/wither_bar_bg.png 234", "textures/screens/wither_bar_fill.png 58"), drawBars());
		wither.setInvulnerableTicks(110);
		assertEquals("textures/screens/wither_bar_fill.png 117", drawBars().get(1));
		// A dying wither, or one moved out to x = 200, gets the plain 182-wide vanilla bar
		// instead.
		wither.deathTime = 20;
		assertEquals(List.of(Gui.VANILLA_BOSS_BAR.getPath() + " 182"), drawBars());
		wither.deathTime = 0;
		wither.setPos(200, 64, 0);
		assertEquals(List.of(Gui.VANILLA_BOSS_BAR.getPath() + " 182"), drawBars());
	}

	@Test
	void dragonBarReachesTwiceAsFarAndLastsThroughItsDeath() {
		@SuppressWarnings("unchecked")
		EnderDragon dragon = add((EntityType<EnderDragon>) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("minecraft:ender_dragon")), 200);
		// At x = 200 and deathTime 150 the dragon's own bar still shows: 150 of its 200 health
		// fills 234 × 0.75 = 175.5, drawn as 175; at x = 300 the vanilla bar returns.
		dragon.setHealth(150);
		dragon.deathTime = 150;
		assertEquals(List.of("textures/screens/ender_dragon_bar_bg.png 234", "textures/screens/ender_dragon_bar_fill.png 175"), drawBars());
		dragon.setPos(300, 64, 0);
		assertEquals(List.of(Gui.VANILLA_BOSS_BAR.getPath() + " 182"), drawBars());
	}

	@Test
	void bossRushMoonIsLitByTheSoulOnTheServerAndPutOutWhenTheRushEnds() {
		MinecraftServer server = Host.server();
		ServerPlayer player = Host.join(server, "Alex", server.overworld(), 0, 64, 0);
		// The client player takes the server player's profile, so both sides refer to the same
		// player.
		mc.player = new LocalPlayer(mc.level, player.getGameProfile());
		// Draws are counted from here: none before the soul is used, exactly one after, and none
		// added once the player dies.
		int before = BufferUploader.DRAWN.size();
		mc.levelRenderer.renderLevel(new DeltaTracker(0.5F));
		assertEquals(before, BufferUploader.DRAWN.size());
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ConfluenceInfernumModItems.INFERNUM_SOUL.get()));
		player.gameMode.useItem(InteractionHand.MAIN_HAND);
		mc.levelRenderer.renderLevel(new DeltaTracker(0.5F));
		assertEquals(before + 1, BufferUploader.DRAWN.size());
		BufferUploader.Draw moon = BufferUploader.DRAWN.get(before);
		assertEquals("confluence_infernum:textures/boss_rush_moon.png", moon.texture().toString());
		assertEquals(4, moon.mesh().vertices().size());
		assertFalse(moon.depthTest());
		assertTrue(moon.blend());
		// After the moon the render state is back to depth test and depth writes on with blending
		// off, so later drawing starts from the usual state.
		assertTrue(RenderSystem.isDepthTest() && RenderSystem.isDepthMask() && !RenderSystem.isBlend());
		player.kill();
		mc.levelRenderer.renderLevel(new DeltaTracker(0.5F));
		assertEquals(before + 1, BufferUploader.DRAWN.size());
	}

	@Test
	void projectilesGetTheirItemRenderersAndTheToothLayerAndParticlesAreRegistered() {
		for (EntityType<? extends Entity> type : List.of(ConfluenceInfernumModEntities.BLOOD_PRJ.get(), ConfluenceInfernumModEntities.CTHULHU_TOOTH.get(), ConfluenceInfernumModEntities.ICHOR_PRJ.get(),
				ConfluenceInfernumModEntities.CURSED_PRJ.get())) {
			// Each projectile's registered provider must build an item renderer, and each new
			// projectile must carry a non-empty item for it to show.
			assertInstanceOf(ThrownItemRenderer.class, EntityRenderers.PROVIDERS.get(type).create(new EntityRendererProvider.Context()));
			assertFalse(((ItemSupplier) type.create(mc.level)).getItem().isEmpty());
		}
		assertEquals("confluence_infernum:tooth_prj", ((ItemSupplier) ConfluenceInfernumModEntities.CTHULHU_TOOTH.get().create(mc.level)).getItem().getItem().toString());
		// The tooth layer's mesh holds exactly one cube under its tooth part.
		assertEquals(1, ModelLayers.LAYERS.get(ModelTooth.LAYER_LOCATION).get().mesh().getRoot().getChildren().get("tooth").getCubes().getCubes().size());
		for (var type : List.of(ConfluenceInfernumModParticleTypes.BLOOD, ConfluenceInfernumModParticleTypes.ICHOR, ConfluenceInfernumModParticleTypes.CURSED_FLAME)) {
			// Spawned at 0, 65, 0 moving up at 0.1; each particle must be a sprite particle whose
			// texture path is built from its type id.
			var particle = mc.particleEngine.createParticle(type.get(), mc.level, 0, 65, 0, 0, 0.1, 0);
			assertInstanceOf(TextureSheetParticle.class, particle);
			assertEquals("confluence_infernum:textures/particle/" + type.getId().getPath() + ".png", ((TextureSheetParticle) particle).getSprite().texture().toString());
		}
	}
}
