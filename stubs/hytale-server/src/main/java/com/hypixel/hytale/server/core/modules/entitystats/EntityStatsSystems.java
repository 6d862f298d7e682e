// Stand-in for the Hytale server API (not the real server): stat systems.
package com.hypixel.hytale.server.core.modules.entitystats;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class EntityStatsSystems {
    private EntityStatsSystems() {}

    /** Placeholder holding its place in the order; no-op. */
    public static class Recalculate extends EntityTickingSystem<EntityStore> {
        @Override public Query<EntityStore> getQuery() { return EntityStatMap.getComponentType(); }
        @Override public void tick(float dt, int i, ArchetypeChunk<EntityStore> c, Store<EntityStore> s, CommandBuffer<EntityStore> cb) {}
    }
}
