// Stand-in for the Hytale server API (not the real server): entity event system.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.component.query.Query;

public abstract class EntityEventSystem<ECS, E extends EcsEvent> implements ISystem<ECS> {
    private final Class<E> eventType;

    protected EntityEventSystem(Class<E> eventType) { this.eventType = eventType; }
    public Class<E> getEventType() { return eventType; }
    public abstract Query<ECS> getQuery();
    public abstract void handle(int index, ArchetypeChunk<ECS> chunk, Store<ECS> store, CommandBuffer<ECS> cb, E event);
    protected boolean shouldProcessEvent(E event) { return true; }

    public final void dispatch(int index, ArchetypeChunk<ECS> chunk, Store<ECS> store, CommandBuffer<ECS> cb, EcsEvent event) {
        E e = eventType.cast(event);
        if (shouldProcessEvent(e)) handle(index, chunk, store, cb, e);
    }
}
