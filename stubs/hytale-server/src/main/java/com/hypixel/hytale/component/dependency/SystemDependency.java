// Stand-in for the Hytale server API (not the real server): dependency on a system class.
package com.hypixel.hytale.component.dependency;

import com.hypixel.hytale.component.system.ISystem;

public class SystemDependency<ECS> implements Dependency<ECS> {
    private final Order order;
    private final Class<?> type;

    public SystemDependency(Order order, Class<?> type) { this.order = order; this.type = type; }
    @Override public Order getOrder() { return order; }
    @Override public boolean matches(ISystem<ECS> system) { return type.isInstance(system); }
}
