// Stand-in for net.minecraft.block.AbstractBlock (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.function.ToIntFunction;

/**
 * Settings keep only strength, opacity and light level. The collision shape always equals the
 * outline shape, because these settings cannot turn collision off as Minecraft's can.
 */
public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.fullCube(); }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return method_9530(state, world, pos, context); }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) { return class_1269.field_5811; }

    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) { return state; }

    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.getBlock() instanceof class_2343 && !newState.method_27852(state.method_26204())) world.removeBlockEntity(pos);
    }

    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    public static class class_2251 {
        public float strength;
        public boolean opaque = true;
        public ToIntFunction<class_2680> luminance = state -> 0;

        public static class_2251 create() { return new class_2251(); }

        public static class_2251 method_9630(class_4970 block) {
            class_2251 s = new class_2251();
            s.strength = block.settings.strength;
            s.opaque = block.settings.opaque;
            s.luminance = block.settings.luminance;
            return s;
        }

        public class_2251 method_22488() { opaque = false; return this; }
        /**
         * One value is stored, where Minecraft sets both hardness and blast resistance from it.
         */
        public class_2251 method_9632(float strength) { this.strength = strength; return this; }
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }
    }
}
