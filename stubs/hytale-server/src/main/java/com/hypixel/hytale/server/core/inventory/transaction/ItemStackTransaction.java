// Stand-in for the Hytale server API (not the real server): adding a stack, over the slots it touched.
package com.hypixel.hytale.server.core.inventory.transaction;

import java.util.List;

public class ItemStackTransaction implements Transaction {
    private final boolean ok;
    private final List<ItemStackSlotTransaction> slots;

    public ItemStackTransaction(boolean ok, List<ItemStackSlotTransaction> slots) {
        this.ok = ok;
        this.slots = List.copyOf(slots);
    }

    @Override
    public boolean succeeded() { return ok; }
    public List<ItemStackSlotTransaction> getSlotTransactions() { return slots; }
}
