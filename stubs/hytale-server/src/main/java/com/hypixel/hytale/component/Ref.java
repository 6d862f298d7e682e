// Stand-in for the Hytale server API (not the real server): entity handle.
package com.hypixel.hytale.component;

public final class Ref<ECS> {
    private final Store<ECS> store;
    boolean valid = true;

    Ref(Store<ECS> store) { this.store = store; }
    public boolean isValid() { return valid; }
    public Store<ECS> getStore() { return store; }
}
