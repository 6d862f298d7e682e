// Stand-in for the Hytale server API (not the real server): an entity's stat values.
package com.hypixel.hytale.server.core.modules.entitystats;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.*;

public class EntityStatMap {
    private final Map<Integer, EntityStatValue> values = new HashMap<>();

    public EntityStatMap() {
        EntityStatType.getAssetMap().getAssetMap().forEach((id, t) -> values.put(EntityStatType.getAssetMap().getIndex(id),
                new EntityStatValue(t.getMin(), t.getMax(), t.getInitialValue())));
    }

    public static ComponentType<EntityStore, EntityStatMap> getComponentType() { return ComponentType.of(EntityStatMap.class); }
    public EntityStatValue get(int index) { return values.get(index); }

    public void setStatValue(int index, float value) {
        EntityStatValue stat = values.get(index);
        if (stat != null) stat.set(value);
    }
}
