// Stand-in for the Hytale server API (not the real server): damage system groups.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class DamageModule {
    private static final DamageModule INSTANCE = new DamageModule();
    private final SystemGroup<EntityStore> gather = new SystemGroup<>();
    private final SystemGroup<EntityStore> filter = new SystemGroup<>();
    private final SystemGroup<EntityStore> inspect = new SystemGroup<>();

    public static DamageModule get() { return INSTANCE; }
    public SystemGroup<EntityStore> getGatherDamageGroup() { return gather; }
    public SystemGroup<EntityStore> getFilterDamageGroup() { return filter; }
    public SystemGroup<EntityStore> getInspectDamageGroup() { return inspect; }
}
