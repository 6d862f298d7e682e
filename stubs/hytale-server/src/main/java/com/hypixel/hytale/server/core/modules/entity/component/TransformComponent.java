// Stand-in for the Hytale server API (not the real server): entity position.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class TransformComponent {
    private final Vector3d position;

    public TransformComponent(Vector3d position) { this.position = position; }
    public static ComponentType<EntityStore, TransformComponent> getComponentType() { return ComponentType.of(TransformComponent.class); }
    public Vector3d getPosition() { return position; }
}
