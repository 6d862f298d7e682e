// Stand-in for the Hytale server API (not the real server): entity add/remove system.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.component.query.Query;

public abstract class RefSystem<ECS> implements ISystem<ECS> {
    public abstract Query<ECS> getQuery();
    public abstract void onEntityAdded(Ref<ECS> ref, AddReason reason, Store<ECS> store, CommandBuffer<ECS> cb);
    public abstract void onEntityRemove(Ref<ECS> ref, RemoveReason reason, Store<ECS> store, CommandBuffer<ECS> cb);
}
