// Stand-in for the Hytale server API (not the real server): component kind.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentType<ECS, T> implements Query<ECS> {
    private static final Map<Class<?>, ComponentType<?, ?>> BY_CLASS = new ConcurrentHashMap<>();
    private final Class<T> type;

    public ComponentType(Class<T> type) { this.type = type; }
    public Class<T> getTypeClass() { return type; }
    @Override public boolean test(Store<ECS> store, Ref<ECS> ref) { return store.getComponent(ref, this) != null; }

    @SuppressWarnings("unchecked")
    public static <ECS, T> ComponentType<ECS, T> of(Class<T> type) { return (ComponentType<ECS, T>) BY_CLASS.computeIfAbsent(type, ComponentType::new); }
}
