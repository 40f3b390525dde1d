// Stand-in for net.minecraft.state.StateManager (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/** Holds one canonical state for every combination of the property values. */
public class class_2689<O, S> {
    private final List<S> states;

    private class_2689(List<S> states) { this.states = states; }

    public S method_11664() { return states.get(0); }

    public static class class_2690<O, S> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) { this.owner = owner; }

        /**
         * No checks here, so a duplicate or single-valued property is accepted, where the game's
         * builder throws.
         */
        public class_2690<O, S> method_11667(class_2769<?>... props) {
            properties.addAll(List.of(props));
            return this;
        }

        /** factory: (owner, values, table of all states by their values). */
        public class_2689<O, S> build(StateFactory<O, S> factory) {
            List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (class_2769<?> p : properties) {
                List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<class_2769<?>, Comparable<?>> c : combos) {
                    for (Comparable<?> v : p.getValues()) {
                        Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                        m.put(p, v);
                        next.add(m);
                    }
                }
                combos = next;
            }
            Map<Map<class_2769<?>, Comparable<?>>, S> table = new HashMap<>();
            List<S> states = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> c : combos) {
                S state = factory.create(owner, c, table);
                table.put(c, state);
                states.add(state);
            }
            return new class_2689<>(states);
        }
    }

    public interface StateFactory<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> values, Map<Map<class_2769<?>, Comparable<?>>, S> table);
    }
}
