// Stand-in for the Hytale server API (not the real server): item rules.
package com.hypixel.hytale.server.core.entity;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class ItemUtils {
    private ItemUtils() {}

    /** Players only. */
    public static boolean canApplyItemStackPenalties(Ref<EntityStore> ref, ComponentAccessor<EntityStore> acc) {
        return acc.getComponent(ref, Player.getComponentType()) != null;
    }
}
