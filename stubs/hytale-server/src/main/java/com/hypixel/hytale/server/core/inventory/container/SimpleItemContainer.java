// Stand-in for the Hytale server API (not the real server): a fixed number of slots.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class SimpleItemContainer extends ItemContainer {
    private final ItemStack[] slots;

    public SimpleItemContainer(short capacity) { this.slots = new ItemStack[capacity]; }

    @Override
    public short getCapacity() { return (short) slots.length; }

    @Override
    public synchronized ItemStack getItemStack(short slot) { return inRange(slot) ? slots[slot] : null; }

    @Override
    protected synchronized void putSlot(short slot, ItemStack stack) {
        slots[slot] = stack;
    }
}
