// Stand-in for the host (Minecraft's client): the level that the client shows.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final GameRules gameRules = new GameRules();

	public ClientLevel(ResourceKey<Level> dimension) {
		super(dimension, true, new RegistryAccess());
	}

	/** How far through the day it is, from 0 to 1. */
	public float getTimeOfDay(float partialTick) {
		return ((dayTime + partialTick) % 24000) / 24000.0F;
	}

	@Override
	public MinecraftServer getServer() {
		return null;
	}

	@Override
	public GameRules getGameRules() {
		return gameRules;
	}

	@Override
	public Difficulty getDifficulty() {
		return Difficulty.NORMAL;
	}
}
