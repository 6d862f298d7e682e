// Stand-in for the Hytale server API (not the real server): server damage stages.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.server.core.modules.entity.AllLegacyLivingEntityTypesQuery;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class DamageSystems {
    private DamageSystems() {}

    /** Vanilla armor stage: placeholder holding its place in the order; no-op. */
    public static class ArmorDamageReduction extends DamageEventSystem {
        @Override public SystemGroup<EntityStore> getGroup() { return DamageModule.get().getFilterDamageGroup(); }
        @Override public Query<EntityStore> getQuery() { return AllLegacyLivingEntityTypesQuery.INSTANCE; }
        @Override public void handle(int i, ArchetypeChunk<EntityStore> c, Store<EntityStore> s, CommandBuffer<EntityStore> cb, Damage d) {}
    }
}
