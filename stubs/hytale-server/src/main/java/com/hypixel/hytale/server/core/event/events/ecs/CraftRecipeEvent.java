// Stand-in for the Hytale server API (not the real server): recipe crafted.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.EcsEvent;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;

public abstract class CraftRecipeEvent extends EcsEvent {
    private final CraftingRecipe craftedRecipe;
    private final int quantity;

    protected CraftRecipeEvent(CraftingRecipe recipe, int quantity) { craftedRecipe = recipe; this.quantity = quantity; }
    public CraftingRecipe getCraftedRecipe() { return craftedRecipe; }
    public int getQuantity() { return quantity; }

    public static class Pre extends CraftRecipeEvent {
        public Pre(CraftingRecipe recipe, int quantity) { super(recipe, quantity); }
    }
}
