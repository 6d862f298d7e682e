// Stand-in for the Hytale server API (not the real server): chunk store data.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.universe.world.World;

public class ChunkStore {
    private final World world;
    private final Store<ChunkStore> store;

    public ChunkStore(World world, SystemRegistry<ChunkStore> systems) { this.world = world; this.store = new Store<>(this, systems); }
    public World getWorld() { return world; }
    public Store<ChunkStore> getStore() { return store; }
}
