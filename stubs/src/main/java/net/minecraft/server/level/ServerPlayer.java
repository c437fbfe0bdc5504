// Stand-in for the host (Minecraft): a player on the server, with its connection, chat, advancements and respawn point.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;

public class ServerPlayer extends Player {
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
	/** The chat lines that this player's client shows. */
	public final List<Component> chat = new ArrayList<>();
	public final MinecraftServer server;
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
	private final PlayerAdvancements advancements;
	private BlockPos respawnPosition;
	private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
		super(level, gameProfile);
		this.server = server;
		this.advancements = server.getPlayerList().getPlayerAdvancements(gameProfile.getId());
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	public ServerLevel serverLevel() {
		return (ServerLevel) level();
	}

	public PlayerAdvancements getAdvancements() {
		return advancements;
	}

	@Override
	public void sendSystemMessage(Component message) {
		chat.add(message);
	}

	/** The source of the commands that this player types: an operator has level 4, anyone else 0. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, position(), Vec2.ZERO, serverLevel(), server.getPlayerList().isOp(getGameProfile()) ? 4 : 0, getGameProfile().getName(), Component.literal(getGameProfile().getName()), server, this);
	}

	public BlockPos getRespawnPosition() {
		return respawnPosition;
	}

	public ResourceKey<Level> getRespawnDimension() {
		return respawnDimension;
	}

	public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos) {
		respawnDimension = dimension;
		respawnPosition = pos;
	}

	/** Moves the player to another level, or within its own. */
	public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
		if (target != level())
			target.addFreshEntity(this);
		teleportTo(x, y, z);
		setYRot(yRot);
		setXRot(xRot);
	}
}
