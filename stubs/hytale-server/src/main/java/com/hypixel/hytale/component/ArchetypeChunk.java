// Stand-in for the Hytale server API (not the real server): entities a system runs on.
package com.hypixel.hytale.component;

import java.util.List;

public class ArchetypeChunk<ECS> {
    private final Store<ECS> store;
    private final List<Ref<ECS>> refs;

    ArchetypeChunk(Store<ECS> store, List<Ref<ECS>> refs) { this.store = store; this.refs = refs; }
    public Ref<ECS> getReferenceTo(int index) { return refs.get(index); }
    public <T> T getComponent(int index, ComponentType<ECS, T> type) { return store.getComponent(refs.get(index), type); }
}
