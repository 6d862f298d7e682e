/*
 * Reacts to inventory changes on entities by working out which slots a successful transaction
 * filled, recording each as a container, slot and item id. Those records are replayed later as a
 * task on the world, where each slot is re-read and handed to QualityStacks.normalize for tagging,
 * alias conversion or re-rendering. Because the replay is deferred, every record is checked
 * against the slot's current contents before anything is written. The public scanContainer offers
 * the same normalization synchronously for a whole container and reports how many stacks it
 * replaced.
 */
package prinelio.qualitycrafting.quality;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.event.events.ecs.InventoryChangeEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackSlotTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.ListTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.MoveTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.MoveType;
import com.hypixel.hytale.server.core.inventory.transaction.SlotTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.Transaction;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Assigns quality to items as they appear in inventories.
 *
 * <p>The changed slots are read from the event's transaction: one slot, a batch of slots, a
 * move between containers, or a list of these. Any other transaction type falls back to a
 * scan of the whole container.
 */
public final class QualityAssigner extends EntityEventSystem<EntityStore, InventoryChangeEvent> {

    public QualityAssigner() {
        super(InventoryChangeEvent.class);
    }

    @Override
    public Query<EntityStore> getQuery() {
        // No component is required, so the event is handled for whatever entity raises it.
        return Query.any();
    }

    @Override
    public void handle(
            int index,
            @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
            @Nonnull Store<EntityStore> store,
            @Nonnull CommandBuffer<EntityStore> commandBuffer,
            @Nonnull InventoryChangeEvent event) {
        Transaction transaction = event.getTransaction();
        ItemContainer container = event.getItemContainer();
        // A failed transaction placed nothing new, so there is nothing to tag.
        if (transaction == null || container == null || !transaction.succeeded()) {
            return;
        }

        // Gather what needs changing now; rewrite it later on the world thread.
        List<Pending> pending = new ArrayList<>();
        collect(transaction, container, pending);
        if (pending.isEmpty()) {
            return;
        }

        // The task runs after this handler returns, so slots may have changed by then; rewrite
        // re-validates each record for that reason.
        store.getExternalData().getWorld().execute(() -> {
            for (Pending p : pending) {
                rewrite(p);
            }
        });
    }

    /**
     * The item id is captured at event time so rewrite can detect that the slot now holds a
     * different item.
     */
    private record Pending(@Nonnull ItemContainer container, short slot, @Nonnull String itemId) {}

    private void collect(@Nonnull Transaction transaction, @Nonnull ItemContainer container, @Nonnull List<Pending> out) {
        if (transaction instanceof SlotTransaction slotTransaction) {
            // getSlotAfter is the stack as the transaction left it; an emptied slot is then
            // dropped by add.
            add(out, container, slotTransaction.getSlot(), slotTransaction.getSlotAfter());
        } else if (transaction instanceof ItemStackTransaction itemStackTransaction) {
            List<ItemStackSlotTransaction> slots = itemStackTransaction.getSlotTransactions();
            if (slots == null) {
                return;
            }
            for (ItemStackSlotTransaction slotTransaction : slots) {
                // Failed per-slot parts of a batch changed nothing and are skipped.
                if (slotTransaction.succeeded()) {
                    add(out, container, slotTransaction.getSlot(), slotTransaction.getSlotAfter());
                }
            }
        } else if (transaction instanceof MoveTransaction<?> moveTransaction) {
            Transaction inner = moveTransaction.getAddTransaction();
            if (inner == null || !inner.succeeded()) {
                return;
            }
            // When moving from self, the added items land in the other container.
            ItemContainer other = moveTransaction.getOtherContainer();
            // Any other move type, or a move without another container, keeps the event's own
            // container.
            ItemContainer inventory =
                    moveTransaction.getMoveType() == MoveType.MOVE_FROM_SELF && other != null ? other : container;
            // The inner add transaction can itself be any supported kind, so it goes back through
            // collect against the container that received the items.
            collect(inner, inventory, out);
        } else if (transaction instanceof ListTransaction<?> listTransaction) {
            List<? extends Transaction> inner = listTransaction.getList();
            if (inner == null) {
                return;
            }
            for (Transaction item : inner) {
                if (item != null && item.succeeded()) {
                    // Entries of a list all belong to the event's container.
                    collect(item, container, out);
                }
            }
        } else {
            // Unknown transaction type: scan the whole container.
            for (short slot = 0; slot < container.getCapacity(); slot++) {
                // add discards empty slots, so only occupied slots are queued.
                add(out, container, slot, container.getItemStack(slot));
            }
        }
    }

    private static void add(@Nonnull List<Pending> out, @Nonnull ItemContainer container, short slot, ItemStack stack) {
        // Without an item id there is nothing to compare against when the record is replayed.
        if (stack == null || stack.isEmpty() || stack.getItemId() == null) {
            return;
        }
        out.add(new Pending(container, slot, stack.getItemId()));
    }

    private static void rewrite(@Nonnull Pending p) {
        // Errors are swallowed per record, so one bad slot does not stop the remaining records in
        // the task's loop.
        try {
            if (p.slot() < 0 || p.slot() >= p.container().getCapacity()) {
                return; // the container shrank
            }
            ItemStack current = p.container().getItemStack(p.slot());
            if (current == null || current.isEmpty() || !p.itemId().equals(current.getItemId())) {
                return; // the slot was cleared or now holds another item
            }
            // normalize returns null when the stack needs no change, for example a stripped copy
            // or a stack already tagged under DISPLAY_VERSION, and the slot is then left alone.
            ItemStack normalized = QualityStacks.normalize(current);
            if (normalized != null) {
                p.container().setItemStackForSlot(p.slot(), normalized);
            }
        } catch (Exception e) {
            // best effort: failures are ignored
        }
    }

    /**
     * Normalizes every stack in a container.
     *
     * @return the number of stacks actually rewritten
     */
    public static int scanContainer(@Nonnull ItemContainer container) {
        int changed = 0;
        try {
            // Capacity is read once before the loop rather than on each pass.
            short capacity = container.getCapacity();
            for (short slot = 0; slot < capacity; slot++) {
                ItemStack stack = container.getItemStack(slot);
                if (stack == null || stack.isEmpty()) {
                    continue;
                }

                ItemStack normalized = QualityStacks.normalize(stack);
                if (normalized != null) {
                    container.setItemStackForSlot(slot, normalized);
                    // Only replacements count: a container holding two stacks already tagged under
                    // the current version plus one untagged eligible stack returns 1.
                    changed++;
                }
            }
        } catch (Exception e) {
            // best effort: failures are ignored
        }
        // If an exception stops the scan, the count reached before it is returned.
        return changed;
    }
}
