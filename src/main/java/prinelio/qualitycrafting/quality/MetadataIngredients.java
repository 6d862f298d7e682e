package prinelio.qualitycrafting.quality;

import com.hypixel.hytale.builtin.crafting.component.CraftingManager;
import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.CraftRecipeEvent;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.inventory.container.CombinedItemContainer;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lets quality-tagged stacks serve as crafting ingredients for recipes that ask for plain items.
 *
 * <p>Tagged stacks are swapped for metadata-free copies via {@link StrippedStacks}, and the
 * originals are put back when the copies are still around afterwards.
 *
 * <p>Three cooperating systems:
 * <ul>
 *   <li>{@link CraftPre} strips tagged stacks when the plain ones do not cover a recipe input.
 *   <li>{@link BenchInputs} strips tagged stacks in processing bench input slots.
 *   <li>{@link Restore} puts the originals back once the player's crafting queue is empty.
 * </ul>
 */
public final class MetadataIngredients {

    private MetadataIngredients() {}

    /**
     * Before a craft, strips enough tagged stacks from the player's inventory to cover every
     * plain input the recipe needs.
     */
    public static class CraftPre extends EntityEventSystem<EntityStore, CraftRecipeEvent.Pre> {

        public CraftPre() {
            super(CraftRecipeEvent.Pre.class);
        }

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            return Player.getComponentType();
        }

        @Override
        public void handle(
                int index,
                @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store,
                @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull CraftRecipeEvent.Pre event) {
            // Cancelled crafts are left alone so nothing is stripped for a craft that does not
            // run.
            if (event.isCancelled()) {
                return;
            }

            CraftingRecipe recipe = event.getCraftedRecipe();
            if (recipe == null) {
                return;
            }

            Ref<EntityStore> ref = chunk.getReferenceTo(index);

            CombinedItemContainer inventory = InventoryComponent.getCombined(
                    store, ref, InventoryComponent.BACKPACK_STORAGE_HOTBAR);
            if (inventory == null) {
                return;
            }

            for (MaterialQuantity input : CraftingManager.getInputMaterials(recipe, event.getQuantity())) {
                String wanted = input.getItemId();
                if (wanted == null || input.getMetadata() != null) {
                    continue; // only inputs asking for a plain item by id
                }
                prepare(inventory, wanted, input.getQuantity());
            }
        }
    }

    /**
     * Strips just enough tagged {@code wanted} stacks to cover what the plain stacks are short of.
     */
    static void prepare(@Nonnull ItemContainer inv, @Nonnull String wanted, int need) {
        // Example: need 5, plain stacks total 2, tagged stacks of quality index 3 (x2) and 1 (x4).
        // The index-1 stack is stripped first, plain becomes 6 and the loop stops before the
        // index-3 stack. Whole stacks are stripped, so the total may overshoot need.
        int plain = 0;
        List<Short> taggedSlots = new ArrayList<>();
        for (short slot = 0; slot < inv.getCapacity(); slot++) {
            ItemStack stack = inv.getItemStack(slot);
            if (stack == null || stack.isEmpty() || !wanted.equals(stack.getItemId())) {
                continue;
            }
            if (stack.getMetadata() == null) {
                plain += stack.getQuantity();
            } else {
                taggedSlots.add(slot);
            }
        }

        // Nothing to do when the plain stacks already suffice, or when no tagged stack could make
        // up the shortfall.
        if (plain >= need || taggedSlots.isEmpty()) {
            return;
        }

        // Lowest quality first, so the best stacks are the last to be used.
        taggedSlots.sort(Comparator.comparingInt(slot -> inv.getItemStack(slot).getQualityIndex()));

        for (short slot : taggedSlots) {
            if (plain >= need) {
                break;
            }
            ItemStack stack = inv.getItemStack(slot);
            // The copy takes the original's slot; the original stays parked in StrippedStacks
            // until Restore puts it back.
            inv.setItemStackForSlot(slot, StrippedStacks.strip(stack));
            plain += stack.getQuantity();
        }
    }

    /**
     * Strips tagged stacks in the input slots of every processing bench, each tick.
     */
    public static class BenchInputs extends EntityTickingSystem<ChunkStore> {

        @Nonnull
        @Override
        public Query<ChunkStore> getQuery() {
            return ProcessingBenchBlock.getComponentType();
        }

        @Override
        public void tick(
                float dt,
                int index,
                @Nonnull ArchetypeChunk<ChunkStore> chunk,
                @Nonnull Store<ChunkStore> store,
                @Nonnull CommandBuffer<ChunkStore> commandBuffer) {
            ProcessingBenchBlock bench = chunk.getComponent(index, ProcessingBenchBlock.getComponentType());
            ItemContainer input = bench != null ? bench.getInputContainer() : null;
            if (input == null) {
                return;
            }

            // Every tagged input is stripped, with no shortage check. Stripped copies carry no
            // metadata, so later ticks skip them. Restore scans only player inventories, so a
            // bench copy gets its original back only if it later reaches one.
            for (short slot = 0; slot < input.getCapacity(); slot++) {
                ItemStack stack = input.getItemStack(slot);
                if (stack == null || stack.isEmpty() || stack.getMetadata() == null) {
                    continue;
                }
                input.setItemStackForSlot(slot, StrippedStacks.strip(stack));
            }
        }
    }

    /**
     * Returns stripped stacks to their originals once the player has no crafting job queued.
     */
    public static class Restore extends EntityTickingSystem<EntityStore> {

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            return Player.getComponentType();
        }

        @Override
        public void tick(
                float dt,
                int index,
                @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store,
                @Nonnull CommandBuffer<EntityStore> commandBuffer) {
            // Nothing parked.
            if (StrippedStacks.isEmpty()) {
                return;
            }

            Ref<EntityStore> ref = chunk.getReferenceTo(index);

            CraftingManager crafting = store.getComponent(ref, CraftingManager.getComponentType());
            // Waiting for an empty queue keeps copies in place while a queued craft may still use
            // them.
            if (crafting != null && crafting.getRemainingQueueSize() > 0) {
                return;
            }

            CombinedItemContainer inventory = InventoryComponent.getCombined(
                    store, ref, InventoryComponent.BACKPACK_STORAGE_HOTBAR);
            if (inventory == null) {
                return;
            }

            // Only copies still in this player's inventory are restored; copies used up by a craft
            // stay parked until strip purges entries older than an hour.
            for (short slot = 0; slot < inventory.getCapacity(); slot++) {
                ItemStack stack = inventory.getItemStack(slot);
                if (stack == null || !StrippedStacks.isStripped(stack)) {
                    continue;
                }
                // takeOriginal removes the entry, so each original is handed back at most once.
                ItemStack original = StrippedStacks.takeOriginal(stack);
                if (original != null) {
                    inventory.setItemStackForSlot(slot, original);
                }
            }
        }
    }
}
