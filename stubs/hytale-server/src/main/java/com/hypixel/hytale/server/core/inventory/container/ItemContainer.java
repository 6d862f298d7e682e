// Stand-in for the Hytale server API (not the real server): slots of item stacks with change listeners.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackSlotTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.SlotTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.Transaction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public abstract class ItemContainer {
    private final List<Consumer<Transaction>> listeners = new CopyOnWriteArrayList<>();

    public abstract short getCapacity();

    /** Null when the slot is empty or out of range. */
    public abstract ItemStack getItemStack(short slot);

    /** Raw write, no checks, no listeners. */
    protected abstract void putSlot(short slot, ItemStack stack);

    /** Called with every successful change of this container. */
    public void registerChangeListener(Consumer<Transaction> listener) {
        listeners.add(listener);
    }

    protected <T extends Transaction> T changed(T transaction) {
        if (transaction.succeeded()) {
            listeners.forEach(l -> l.accept(transaction));
        }
        return transaction;
    }

    protected boolean inRange(short slot) { return slot >= 0 && slot < getCapacity(); }

    /** A null or empty stack clears the slot. */
    public SlotTransaction setItemStackForSlot(short slot, ItemStack stack) {
        if (!inRange(slot)) {
            return new SlotTransaction(false, slot, null, null);
        }
        ItemStack before = getItemStack(slot);
        ItemStack after = stack == null || stack.isEmpty() ? null : stack;
        putSlot(slot, after);
        return changed(new SlotTransaction(true, slot, before, after));
    }

    /** Puts the stack into the first empty slot. */
    public ItemStackTransaction addItemStack(ItemStack stack) {
        if (stack != null && !stack.isEmpty()) {
            for (short slot = 0; slot < getCapacity(); slot++) {
                if (getItemStack(slot) == null) {
                    putSlot(slot, stack);
                    return changed(new ItemStackTransaction(true,
                            List.of(new ItemStackSlotTransaction(true, slot, null, stack))));
                }
            }
        }
        return new ItemStackTransaction(false, List.of());
    }

    /** Fails when the slot holds fewer than quantity items. */
    public SlotTransaction removeItemStackFromSlot(short slot, int quantity) {
        ItemStack before = inRange(slot) ? getItemStack(slot) : null;
        if (before == null || quantity <= 0 || before.getQuantity() < quantity) {
            return new SlotTransaction(false, slot, before, before);
        }
        ItemStack after = before.getQuantity() == quantity ? null : before.withQuantity(before.getQuantity() - quantity);
        putSlot(slot, after);
        return changed(new SlotTransaction(true, slot, before, after));
    }
}
