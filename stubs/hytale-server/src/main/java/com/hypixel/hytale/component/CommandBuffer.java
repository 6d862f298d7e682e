// Stand-in for the Hytale server API (not the real server): command buffer; reads go to the store.
package com.hypixel.hytale.component;

public class CommandBuffer<ECS> implements ComponentAccessor<ECS> {
    private final Store<ECS> store;

    CommandBuffer(Store<ECS> store) { this.store = store; }
    @Override public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) { return store.getComponent(ref, type); }
    @Override public ECS getExternalData() { return store.getExternalData(); }
}
