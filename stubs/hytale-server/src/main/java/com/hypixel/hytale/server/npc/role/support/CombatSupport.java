// Stand-in for the Hytale server API (not the real server): marks an NPC able to fight.
package com.hypixel.hytale.server.npc.role.support;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class CombatSupport {
    public static ComponentType<EntityStore, CombatSupport> getComponentType() { return ComponentType.of(CombatSupport.class); }
}
