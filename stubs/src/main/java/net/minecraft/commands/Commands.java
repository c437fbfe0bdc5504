// Stand-in for the host (Minecraft): runs typed commands; a registered one runs, a vanilla one that is not rebuilt is logged.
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

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}

	public void performPrefixedCommand(CommandSourceStack source, String command) {
		String input = command.startsWith("/") ? command.substring(1) : command;
		if (!dispatcher.has(input.trim().split("\\s+")[0])) {
			logged.add(input);
			return;
		}
		try {
			dispatcher.execute(input, source);
		} catch (CommandSyntaxException e) {
			source.sendSuccess(() -> Component.literal(e.getMessage()), false);
		}
	}
}
