// Stand-in for Brigadier: the registered commands, each found by its first word and run by those it allows.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final Map<String, LiteralArgumentBuilder<S>> commands = new LinkedHashMap<>();

	public void register(LiteralArgumentBuilder<S> command) {
		commands.put(command.getLiteral(), command);
	}

	public boolean has(String literal) {
		return commands.containsKey(literal);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		String word = input.trim().split("\\s+")[0];
		LiteralArgumentBuilder<S> command = commands.get(word);
		// Any input longer than one word fails here; Brigadier would parse registered argument
		// nodes.
		if (command == null || !command.getRequirement().test(source) || !input.trim().equals(word))
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		return command.getCommand().run(new CommandContext<>(source));
	}
}
