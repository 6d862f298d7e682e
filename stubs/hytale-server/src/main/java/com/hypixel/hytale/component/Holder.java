// Stand-in for the Hytale server API (not the real server): components of a new entity.
package com.hypixel.hytale.component;

import java.util.*;

public final class Holder<ECS> {
    final Map<ComponentType<ECS, ?>, Object> components = new LinkedHashMap<>();

    public <T> Holder<ECS> addComponent(ComponentType<ECS, T> type, T component) {
        components.put(type, component);
        return this;
    }
}
