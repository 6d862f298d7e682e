// Stand-in for the Hytale server API (not the real server): crafting queue.
package com.hypixel.hytale.builtin.crafting.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.stream.Stream;

public class CraftingManager {
    private int remainingQueueSize;

    public static ComponentType<EntityStore, CraftingManager> getComponentType() { return ComponentType.of(CraftingManager.class); }
    public int getRemainingQueueSize() { return remainingQueueSize; }
    public void setRemainingQueueSize(int size) { remainingQueueSize = size; }

    public static List<MaterialQuantity> getInputMaterials(CraftingRecipe recipe, int quantity) {
        return Stream.of(recipe.getInput()).map(in -> new MaterialQuantity(in.getItemId(), in.getQuantity() * quantity, in.getMetadata())).toList();
    }
}
