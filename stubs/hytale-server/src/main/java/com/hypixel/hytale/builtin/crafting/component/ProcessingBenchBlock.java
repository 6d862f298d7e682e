// Stand-in for the Hytale server API (not the real server): processing bench.
package com.hypixel.hytale.builtin.crafting.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class ProcessingBenchBlock {
    private final ItemContainer inputContainer;

    public ProcessingBenchBlock(ItemContainer inputContainer) { this.inputContainer = inputContainer; }
    public static ComponentType<ChunkStore, ProcessingBenchBlock> getComponentType() { return ComponentType.of(ProcessingBenchBlock.class); }
    public ItemContainer getInputContainer() { return inputContainer; }
}
