// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Brigadier, used by Minecraft 1.20.1); not the real library.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
