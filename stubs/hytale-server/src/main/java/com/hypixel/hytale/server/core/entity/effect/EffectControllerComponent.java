// Stand-in for the Hytale server API (not the real server): active effects.
package com.hypixel.hytale.server.core.entity.effect;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.*;

public class EffectControllerComponent {
    private final Map<Integer, Float> activeEffects = new LinkedHashMap<>();

    public static ComponentType<EntityStore, EffectControllerComponent> getComponentType() { return ComponentType.of(EffectControllerComponent.class); }
    public Map<Integer, Float> getActiveEffects() { return activeEffects; }
}
