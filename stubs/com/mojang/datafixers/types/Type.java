// Stand-in for com.mojang.datafixers.types.Type (DataFixerUpper, used by Minecraft 1.20.1); not the real library: the mod only passes null.
package com.mojang.datafixers.types;

public interface Type<A> {
}
