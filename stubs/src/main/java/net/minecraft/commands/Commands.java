// Stand-in for the host (Minecraft): runs typed commands; a registered one runs, a vanilla one that is not rebuilt is logged, unless it is a fillbiome over too many blocks.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public class Commands {
	/** The vanilla commands that were run but are not rebuilt here, in order. */
	public final List<String> logged = new ArrayList<>();
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	/** The game's default commandModificationBlockLimit. */
	private static final int MODIFICATION_BLOCK_LIMIT = 32768;

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}

	public void performPrefixedCommand(CommandSourceStack source, String command) {
		String input = command.startsWith("/") ? command.substring(1) : command;
		String[] words = input.trim().split("\\s+");
		if (!dispatcher.has(words[0])) {
			if (!words[0].equals("fillbiome") || fillVolume(words) <= MODIFICATION_BLOCK_LIMIT)
				logged.add(input);
			return;
		}
		try {
			dispatcher.execute(input, source);
		} catch (CommandSyntaxException e) {
			source.sendSuccess(() -> Component.literal(e.getMessage()), false);
		}
	}

	/** The blocks that "fillbiome x1 y1 z1 x2 y2 z2 biome" counts: its corners go down to whole 4-block biome cells first. */
	private static long fillVolume(String[] words) {
		long volume = 1;
		for (int axis = 1; axis <= 3; axis++)
			volume *= Math.abs(Math.floorDiv(Integer.parseInt(words[axis + 3]), 4) - Math.floorDiv(Integer.parseInt(words[axis]), 4)) * 4 + 1;
		return volume;
	}
}
