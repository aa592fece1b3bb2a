// Stand-in for Brigadier: CommandSyntaxException, written from the callers in favoriteitems.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
