// Stand-in for the host (Minecraft): a level on the server; its tick moves every entity and posts the tick events.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
	/** The particles sent to clients, in order. */
	public final List<SentParticles> particles = new ArrayList<>();
	private final MinecraftServer server;
	private final EndDragonFight dragonFight;
	private boolean raining;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false, server.registryAccess());
		this.server = server;
		this.dragonFight = dimension == Level.END ? new EndDragonFight(this) : null;
	}

	@Override
	public List<ServerPlayer> players() {
		return getEntityList().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
	}

	public Entity getEntity(UUID uuid) {
		return getEntityList().stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
	}

	/** Weather is not rebuilt: only whether it rains is kept. */
	public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
		this.raining = raining;
	}

	public boolean isRaining() {
		return raining;
	}

	public EndDragonFight getDragonFight() {
		return dragonFight;
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	@Override
	public GameRules getGameRules() {
		return server.getGameRules();
	}

	@Override
	public Difficulty getDifficulty() {
		return server.getDifficulty();
	}

	public void setDayTime(long dayTime) {
		this.dayTime = dayTime;
	}

	public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		particles.add(new SentParticles(type, x, y, z, count));
		return count;
	}

	public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		particles.add(new SentParticles(type, x, y, z, count));
		return true;
	}

	/** Tells clients to play an entity's effect; clients are not rebuilt, so nothing is kept. */
	public void broadcastEntityEvent(Entity entity, byte event) {
	}

	public Iterable<Entity> getAllEntities() {
		return getEntityList();
	}

	/** One tick: time moves on, then each entity ticks, followed by its tick events; an entity that is removed or gone elsewhere leaves. */
	public void tick() {
		gameTime++;
		if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT))
			dayTime++;
		for (Entity entity : getEntityList()) {
			if (entity.isRemoved() || entity.level() != this)
				continue;
			entity.tick();
			NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
			if (entity instanceof Player player)
				NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
		}
		List<Entity> leaving = entities.stream().filter(e -> e.isRemoved() || e.level() != this).toList();
		entities.removeAll(leaving);
		leaving.forEach(e -> NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this)));
	}

	public record SentParticles(ParticleOptions type, double x, double y, double z, int count) {
	}
}
