// Stand-in for the Hytale server API (not the real server): section with an active slot.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.inventory.container.ItemContainer;

public abstract class ActiveSlotInventoryComponent extends InventoryComponent {
    private int activeSlot;

    protected ActiveSlotInventoryComponent(ItemContainer inventory) { super(inventory); }
    public int getActiveSlot() { return activeSlot; }
    public void setActiveSlot(int slot) { activeSlot = slot; }

    public ItemStack getActiveItem() {
        ItemContainer c = getInventory();
        return activeSlot >= 0 && activeSlot < c.getCapacity() ? c.getItemStack((short) activeSlot) : null;
    }
}
