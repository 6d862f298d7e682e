// Stand-in for the Hytale server API (not the real server): entity store data.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.universe.world.World;

public class EntityStore {
    private final World world;
    private final Store<EntityStore> store;

    public EntityStore(World world, SystemRegistry<EntityStore> systems) { this.world = world; this.store = new Store<>(this, systems); }
    public World getWorld() { return world; }
    public Store<EntityStore> getStore() { return store; }
}
