/*
 * Tests that quality-tagged ingredient stacks have their metadata removed while a craft or a
 * processing bench would consume them, and that the original stacks come back afterwards. The
 * first test places one plain bar and three tagged bar stacks, fires a pre-craft event for the
 * iron sword, and checks which stacks are stripped. It then uses the crafting queue size to
 * control when the stripped stack is restored. The second test spawns a processing bench whose
 * input holds a tagged stack and checks that a single tick strips it while keeping the original
 * retrievable.
 */
package prinelio.qualitycrafting.quality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prinelio.qualitycrafting.Boot.HOTBAR;

import com.hypixel.hytale.builtin.crafting.component.CraftingManager;
import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.component.AddReason;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.event.events.ecs.CraftRecipeEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.nio.file.Path;

import org.bson.BsonDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prinelio.qualitycrafting.Boot;

class MetadataIngredientsTest {

    @TempDir
    Path dir;

    /**
     * Every tagged stack carries the same RARE tag, so only the quality index (the fifth argument)
     * tells them apart. The two zeros before it are durability and max durability.
     */
    private static ItemStack taggedBars(int quantity, int qualityIndex) {
        return new ItemStack("Ingredient_Bar_Iron", quantity, 0, 0, qualityIndex,
                BsonDocument.parse("{\"RQC_Quality\": \"RARE\"}"));
    }

    @Test
    void craftingStripsTheLowestTaggedStacksNeededAndRestoresThemAfter() throws Exception {
        try (Boot boot = Boot.start(dir, null)) {
            ItemContainer hotbar = boot.section(HOTBAR);
            hotbar.setItemStackForSlot((short) 0, new ItemStack("Ingredient_Bar_Iron", 1));
            ItemStack best = taggedBars(2, 4);
            ItemStack low = taggedBars(1, 1);
            ItemStack mid = taggedBars(1, 3);
            hotbar.setItemStackForSlot((short) 1, best);
            hotbar.setItemStackForSlot((short) 2, low);
            hotbar.setItemStackForSlot((short) 3, mid);
            CraftingRecipe swordRecipe = CraftingRecipe.getAssetMap().getAsset("Weapon_Sword_Iron");

            // Two bars are wanted and one is plain: the lowest tagged stack alone makes up the rest.
            boot.store.invoke(boot.player, new CraftRecipeEvent.Pre(swordRecipe, 1));
            // assertSame checks object identity, so an untouched slot must keep the exact instance
            // and not merely an equal copy.
            assertSame(best, hotbar.getItemStack((short) 1));
            assertNull(hotbar.getItemStack((short) 2).getMetadata());
            // Slot 2 holds the stack with the lowest index (1). Only one more bar is needed, and
            // this one-bar stack covers it alone.
            assertTrue(StrippedStacks.isStripped(hotbar.getItemStack((short) 2)));
            // The mid stack (index 3) is still lower than best (index 4), yet it stays tagged
            // because low already made up the shortfall.
            assertSame(mid, hotbar.getItemStack((short) 3));

            CraftingManager crafting = boot.store.getComponent(boot.player, CraftingManager.getComponentType());
            // A queue size of 1 stands for a craft still in progress, so the tick that follows
            // must leave the stack stripped.
            crafting.setRemainingQueueSize(1);
            boot.tick(1);
            assertNull(hotbar.getItemStack((short) 2).getMetadata());
            crafting.setRemainingQueueSize(0);
            boot.tick(1);
            // Once the queue is empty, the next tick puts back the very instance that was
            // stripped.
            assertSame(low, hotbar.getItemStack((short) 2));

            // Enough plain bars: nothing is stripped.
            hotbar.setItemStackForSlot((short) 0, new ItemStack("Ingredient_Bar_Iron", 2));
            boot.store.invoke(boot.player, new CraftRecipeEvent.Pre(swordRecipe, 1));
            // Low is still the same instance, which shows no stack was stripped this time.
            assertSame(low, hotbar.getItemStack((short) 2));
        }
    }

    @Test
    void benchInputsAreStripped() throws Exception {
        try (Boot boot = Boot.start(dir, null)) {
            SimpleItemContainer input = new SimpleItemContainer((short) 2);
            input.setItemStackForSlot((short) 0, taggedBars(3, 3));
            // The bench is added as a chunk-store entity, and stripping is expected on the next
            // tick, not at spawn.
            boot.world.getChunkStore().getStore().addEntity(new Holder<ChunkStore>()
                    .addComponent(ProcessingBenchBlock.getComponentType(), new ProcessingBenchBlock(input)), AddReason.SPAWN);
            boot.tick(1);

            ItemStack stripped = input.getItemStack((short) 0);
            assertNull(stripped.getMetadata());
            // Stripping removes only the metadata and leaves the quantity of 3 intact.
            assertEquals(3, stripped.getQuantity());
            assertNotNull(StrippedStacks.takeOriginal(stripped));
        }
    }
}
