// Stand-in for the Hytale server API (not the real server): store resource kind.
package com.hypixel.hytale.component;

import java.util.function.Supplier;

public final class ResourceType<ECS, T> {
    final Supplier<T> factory;

    public ResourceType(Supplier<T> factory) { this.factory = factory; }
}
