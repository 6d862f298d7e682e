// Stand-in for the Hytale server API (not the real server): item being picked up.
package com.hypixel.hytale.server.core.modules.entity.item;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class PickupItemComponent {
    public static ComponentType<EntityStore, PickupItemComponent> getComponentType() { return ComponentType.of(PickupItemComponent.class); }
}
