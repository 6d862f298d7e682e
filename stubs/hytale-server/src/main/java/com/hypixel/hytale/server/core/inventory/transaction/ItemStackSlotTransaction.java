// Stand-in for the Hytale server API (not the real server): one slot touched while adding a stack.
package com.hypixel.hytale.server.core.inventory.transaction;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class ItemStackSlotTransaction extends SlotTransaction {
    public ItemStackSlotTransaction(boolean ok, short slot, ItemStack before, ItemStack after) {
        super(ok, slot, before, after);
    }
}
