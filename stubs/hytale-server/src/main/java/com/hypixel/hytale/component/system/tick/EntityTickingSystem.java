// Stand-in for the Hytale server API (not the real server): ticking system.
package com.hypixel.hytale.component.system.tick;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.ISystem;

public abstract class EntityTickingSystem<ECS> implements ISystem<ECS> {
    public abstract Query<ECS> getQuery();
    public abstract void tick(float dt, int index, ArchetypeChunk<ECS> chunk, Store<ECS> store, CommandBuffer<ECS> cb);
}
