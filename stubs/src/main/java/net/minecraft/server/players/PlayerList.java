// Stand-in for the host (Minecraft): the players on the server, their advancement progress, and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
	private final Set<UUID> ops = new HashSet<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public PlayerAdvancements getPlayerAdvancements(UUID player) {
		return advancements.computeIfAbsent(player, id -> new PlayerAdvancements());
	}

	/** Whether the player is an operator: here, as in a single-player game with cheats on, the first to join, who owns it. */
	public boolean isOp(GameProfile profile) {
		return ops.contains(profile.getId());
	}

	/** A player joins the game in a level, at a position. */
	public ServerPlayer placeNewPlayer(ServerPlayer player, ServerLevel level, double x, double y, double z) {
		if (players.isEmpty() && ops.isEmpty())
			ops.add(player.getGameProfile().getId());
		player.setPos(x, y, z);
		players.add(player);
		level.addFreshEntity(player);
		return player;
	}

	/**
	 * Replaces a player with a new one, after death or on the way back from the End, and posts
	 * PlayerEvent.Clone. After death the new player stands at its respawn point in the overworld.
	 */
	public ServerPlayer respawn(ServerPlayer old, boolean fromEnd) {
		old.discard();
		players.remove(old);
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		ServerPlayer player = new ServerPlayer(server, overworld, old.getGameProfile());
		player.setRespawnPosition(old.getRespawnDimension(), old.getRespawnPosition());
		NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, !fromEnd));
		var pos = old.getRespawnPosition() != null ? old.getRespawnPosition() : overworld.getSharedSpawnPos();
		return placeNewPlayer(player, overworld, pos.getX(), pos.getY(), pos.getZ());
	}
}
