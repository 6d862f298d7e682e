// Stand-in for the Hytale server API (not the real server): dropped item stack.
package com.hypixel.hytale.server.core.modules.entity.item;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class ItemComponent {
    private ItemStack itemStack;

    public ItemComponent(ItemStack itemStack) { this.itemStack = itemStack; }
    public static ComponentType<EntityStore, ItemComponent> getComponentType() { return ComponentType.of(ItemComponent.class); }
    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }
}
