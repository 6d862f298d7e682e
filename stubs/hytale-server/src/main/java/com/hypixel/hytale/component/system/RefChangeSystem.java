// Stand-in for the Hytale server API (not the real server): component-added system.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.component.query.Query;

public abstract class RefChangeSystem<ECS, T> implements ISystem<ECS> {
    public abstract ComponentType<ECS, T> componentType();
    public abstract Query<ECS> getQuery();
    public abstract void onComponentAdded(Ref<ECS> ref, T component, Store<ECS> store, CommandBuffer<ECS> cb);
}
