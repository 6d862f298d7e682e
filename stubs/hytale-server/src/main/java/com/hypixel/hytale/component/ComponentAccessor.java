// Stand-in for the Hytale server API (not the real server): component access.
package com.hypixel.hytale.component;

public interface ComponentAccessor<ECS> {
    <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type);
    ECS getExternalData();
}
