// Stand-in for com.mojang.brigadier.CommandDispatcher (Brigadier, used by Minecraft 1.20.1); not the real library:
// splits the line on spaces and walks the registered literal and argument builders.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.put(command.getLiteral(), command); }

    public Set<String> getRootLiterals() { return roots.keySet(); }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Splits on runs of spaces; Brigadier instead reads the line with its own reader, which
        // keeps quoted strings whole.
        String[] words = input.trim().split(" +");
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = roots.get(words[0]);
        if (node == null || !node.getRequirement().test(source)) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        for (int i = 1; i < words.length; i++) {
            node = child(node, words[i], source, arguments);
            if (node == null) throw new CommandSyntaxException("Incorrect argument for command: " + input);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = node.getChildren();
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word) && child.getRequirement().test(source)) return child;
        }
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.getRequirement().test(source)) {
                // Takes the first argument child whose requirement passes, and a parse failure
                // ends the command, whereas Brigadier tries each candidate child before failing.
                arguments.put(argument.getName(), argument.getType().parse(word));
                return child;
            }
        }
        return null;
    }
}
