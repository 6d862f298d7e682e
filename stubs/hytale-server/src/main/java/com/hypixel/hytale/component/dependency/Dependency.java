// Stand-in for the Hytale server API (not the real server): system dependency.
package com.hypixel.hytale.component.dependency;

import com.hypixel.hytale.component.system.ISystem;

public interface Dependency<ECS> {
    Order getOrder();
    boolean matches(ISystem<ECS> system);
}
