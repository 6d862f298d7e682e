// Stand-in for the Hytale server API (not the real server): inventory sections by id.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.inventory.InventoryComponent.*;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class InventoryUtils {
    private InventoryUtils() {}

    public static ItemContainer getSectionById(Ref<EntityStore> ref, int id, ComponentAccessor<EntityStore> acc) {
        InventoryComponent section = switch (id) {
            case -1 -> acc.getComponent(ref, Hotbar.getComponentType());
            case -2 -> acc.getComponent(ref, Storage.getComponentType());
            case -3 -> acc.getComponent(ref, Armor.getComponentType());
            case -8 -> acc.getComponent(ref, Tool.getComponentType());
            case -9 -> acc.getComponent(ref, Backpack.getComponentType());
            default -> null;
        };
        return section != null ? section.getInventory() : null;
    }
}
