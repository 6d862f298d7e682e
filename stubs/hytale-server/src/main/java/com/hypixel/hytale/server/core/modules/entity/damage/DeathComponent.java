// Stand-in for the Hytale server API (not the real server): marks an entity dead.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class DeathComponent {
    private final Damage deathInfo;

    public DeathComponent(Damage deathInfo) { this.deathInfo = deathInfo; }
    public static ComponentType<EntityStore, DeathComponent> getComponentType() { return ComponentType.of(DeathComponent.class); }
    public Damage getDeathInfo() { return deathInfo; }
}
