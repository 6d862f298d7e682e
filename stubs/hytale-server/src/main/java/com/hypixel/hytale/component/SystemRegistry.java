// Stand-in for the Hytale server API (not the real server): registered systems and their order.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.dependency.*;
import com.hypixel.hytale.component.system.ISystem;

import java.util.*;

public class SystemRegistry<ECS> {
    private final List<ISystem<ECS>> systems = new ArrayList<>();

    public synchronized void registerSystem(ISystem<ECS> system) { systems.add(system); }
    public synchronized List<ISystem<ECS>> getSystems() { return List.copyOf(systems); }

    /** Ungrouped first, then by group; dependency-sorted. */
    @SuppressWarnings("unchecked")
    <S> List<S> ordered(Class<?> kind) {
        List<ISystem<ECS>> list = new ArrayList<>(getSystems());
        list.removeIf(s -> !kind.isInstance(s));
        list.sort(Comparator.comparingInt(s -> s.getGroup() != null ? s.getGroup().order : -1));
        List<ISystem<ECS>> out = new ArrayList<>();
        for (int i = 0, j; i < list.size(); i = j) {
            for (j = i + 1; j < list.size() && list.get(j).getGroup() == list.get(i).getGroup(); j++) {
            }
            out.addAll(sorted(list.subList(i, j)));
        }
        return (List<S>) out;
    }

    private static <ECS> List<ISystem<ECS>> sorted(List<ISystem<ECS>> in) {
        int n = in.size();
        boolean[][] before = new boolean[n][n];
        for (int a = 0; a < n; a++) {
            for (Dependency<ECS> d : in.get(a).getDependencies()) {
                for (int b = 0; b < n; b++) {
                    if (a != b && d.matches(in.get(b))) {
                        before[d.getOrder() == Order.BEFORE ? a : b][d.getOrder() == Order.BEFORE ? b : a] = true;
                    }
                }
            }
        }
        List<ISystem<ECS>> out = new ArrayList<>();
        boolean[] done = new boolean[n];
        while (out.size() < n) {
            int pick = -1;
            for (int a = 0; a < n && pick < 0; a++) {
                boolean free = !done[a];
                for (int b = 0; b < n && free; b++) free = done[b] || !before[b][a];
                if (free) pick = a;
            }
            if (pick < 0) for (pick = 0; done[pick]; pick++) {} // a cycle
            done[pick] = true;
            out.add(in.get(pick));
        }
        return out;
    }
}
