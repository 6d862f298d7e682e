// Stand-in for the Hytale server API (not the real server): on-death systems.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.system.RefChangeSystem;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class DeathSystems {
    private DeathSystems() {}

    public abstract static class OnDeathSystem extends RefChangeSystem<EntityStore, DeathComponent> {
        @Override public ComponentType<EntityStore, DeathComponent> componentType() { return DeathComponent.getComponentType(); }
    }
}
