// Stand-in for the Hytale server API (not the real server): attach hook.
package com.hypixel.hytale.component;

public interface Component<ECS> {
    void onAttached(Ref<ECS> ref);
}
