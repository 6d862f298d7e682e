// Stand-in for the Hytale server API (not the real server): several containers seen as one, slots in order.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.SlotTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.Transaction;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Changes go through the parts, which report them with their own slot numbers. */
public class CombinedItemContainer extends ItemContainer {
    private final ItemContainer[] parts;

    public CombinedItemContainer(ItemContainer... parts) { this.parts = parts.clone(); }

    @Override
    public short getCapacity() {
        return (short) Arrays.stream(parts).mapToInt(ItemContainer::getCapacity).sum();
    }

    private record Loc(ItemContainer part, short slot) {}

    /** The part holding a combined slot and the slot inside it, or null. */
    private Loc locate(short slot) {
        int local = slot;
        for (ItemContainer part : parts) {
            if (local >= 0 && local < part.getCapacity()) return new Loc(part, (short) local);
            local -= part.getCapacity();
        }
        return null;
    }

    @Override
    public ItemStack getItemStack(short slot) {
        Loc at = locate(slot);
        return at != null ? at.part().getItemStack(at.slot()) : null;
    }

    @Override
    protected void putSlot(short slot, ItemStack stack) {
        Loc at = locate(slot);
        at.part().putSlot(at.slot(), stack);
    }

    @Override
    public void registerChangeListener(Consumer<Transaction> listener) {
        for (ItemContainer part : parts) {
            part.registerChangeListener(listener);
        }
    }

    @Override
    public SlotTransaction setItemStackForSlot(short slot, ItemStack stack) {
        Loc at = locate(slot);
        return at != null ? at.part().setItemStackForSlot(at.slot(), stack)
                : new SlotTransaction(false, slot, null, null);
    }

    @Override
    public ItemStackTransaction addItemStack(ItemStack stack) {
        for (ItemContainer part : parts) {
            ItemStackTransaction t = part.addItemStack(stack);
            if (t.succeeded()) {
                return t;
            }
        }
        return new ItemStackTransaction(false, List.of());
    }

    @Override
    public SlotTransaction removeItemStackFromSlot(short slot, int quantity) {
        Loc at = locate(slot);
        return at != null ? at.part().removeItemStackFromSlot(at.slot(), quantity)
                : new SlotTransaction(false, slot, null, null);
    }
}
