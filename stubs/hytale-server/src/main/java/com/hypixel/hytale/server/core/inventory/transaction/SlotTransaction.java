// Stand-in for the Hytale server API (not the real server): a change of one container slot.
package com.hypixel.hytale.server.core.inventory.transaction;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class SlotTransaction implements Transaction {
    private final boolean ok;
    private final short slot;
    private final ItemStack before;
    private final ItemStack after;

    public SlotTransaction(boolean ok, short slot, ItemStack before, ItemStack after) {
        this.ok = ok;
        this.slot = slot;
        this.before = before;
        this.after = after;
    }

    @Override
    public boolean succeeded() { return ok; }
    public short getSlot() { return slot; }
    public ItemStack getSlotBefore() { return before; }
    public ItemStack getSlotAfter() { return after; }
}
