// Stand-in for the Hytale server API (not the real server): NPC component.
package com.hypixel.hytale.server.npc.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.attitude.Attitude;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.concurrent.CopyOnWriteArrayList;

public class NPCEntity {
    private static final CopyOnWriteArrayList<String> ROLES = new CopyOnWriteArrayList<>();
    private final String role;
    private final Attitude playerAttitude;

    public NPCEntity(String role, Attitude playerAttitude) {
        this.role = role;
        this.playerAttitude = playerAttitude;
        if (role != null) ROLES.addIfAbsent(role);
    }

    public static ComponentType<EntityStore, NPCEntity> getComponentType() { return ComponentType.of(NPCEntity.class); }
    public String getRole() { return role; }
    public int getRoleIndex() { return ROLES.indexOf(role); }
    public Attitude getPlayerAttitude() { return playerAttitude; }
}
