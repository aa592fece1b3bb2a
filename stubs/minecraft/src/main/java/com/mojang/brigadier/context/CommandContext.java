// Stand-in for Brigadier: CommandContext, written from the callers in favoriteitems.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/**
 * Keeps no parsed arguments, unlike Brigadier's context, which gives each one by name through
 * getArgument.
 */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final CommandNode<S> node;

    public CommandContext(S source, String input, CommandNode<S> node) {
        this.source = source;
        this.input = input;
        this.node = node;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public CommandNode<S> getNode() {
        return node;
    }
}
