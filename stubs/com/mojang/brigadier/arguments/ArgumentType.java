// Stand-in for com.mojang.brigadier.arguments.ArgumentType (Brigadier, used by Minecraft 1.20.1); not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
