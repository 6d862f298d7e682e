// Stand-in for the Hytale server API (not the real server): inventory sections.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.event.events.ecs.InventoryChangeEvent;
import com.hypixel.hytale.server.core.inventory.container.*;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Objects;
import java.util.stream.IntStream;

public abstract class InventoryComponent implements Component<EntityStore> {
    public static final int HOTBAR = -1, STORAGE = -2, ARMOR = -3, TOOLS = -8, BACKPACK = -9;
    public static final int[] BACKPACK_STORAGE_HOTBAR = {BACKPACK, STORAGE, HOTBAR};

    private final ItemContainer inventory;
    private Ref<EntityStore> owner;

    protected InventoryComponent(ItemContainer inventory) {
        this.inventory = inventory;
        inventory.registerChangeListener(t -> {
            if (owner != null && owner.isValid()) owner.getStore().invoke(owner, new InventoryChangeEvent(inventory, t));
        });
    }

    @Override public void onAttached(Ref<EntityStore> ref) { owner = ref; }
    public ItemContainer getInventory() { return inventory; }

    /** Sections joined in order; null if none. */
    public static CombinedItemContainer getCombined(ComponentAccessor<EntityStore> acc, Ref<EntityStore> ref, int[] sections) {
        ItemContainer[] parts = IntStream.of(sections).mapToObj(id -> InventoryUtils.getSectionById(ref, id, acc))
                .filter(Objects::nonNull).toArray(ItemContainer[]::new);
        return parts.length > 0 ? new CombinedItemContainer(parts) : null;
    }

    /** Tool section while using the tools item, else hotbar. */
    public static ItemStack getItemInHand(ComponentAccessor<EntityStore> acc, Ref<EntityStore> ref) {
        Tool tool = acc.getComponent(ref, Tool.getComponentType());
        ActiveSlotInventoryComponent hand = tool != null && tool.isUsingToolsItem() ? tool : acc.getComponent(ref, Hotbar.getComponentType());
        return hand != null ? hand.getActiveItem() : null;
    }

    public static class Hotbar extends ActiveSlotInventoryComponent {
        public Hotbar(ItemContainer inventory) { super(inventory); }
        public static ComponentType<EntityStore, Hotbar> getComponentType() { return ComponentType.of(Hotbar.class); }
    }

    public static class Storage extends InventoryComponent {
        public Storage(ItemContainer inventory) { super(inventory); }
        public static ComponentType<EntityStore, Storage> getComponentType() { return ComponentType.of(Storage.class); }
    }

    public static class Armor extends InventoryComponent {
        public Armor(ItemContainer inventory) { super(inventory); }
        public static ComponentType<EntityStore, Armor> getComponentType() { return ComponentType.of(Armor.class); }
    }

    public static class Tool extends ActiveSlotInventoryComponent {
        private boolean usingToolsItem;

        public Tool(ItemContainer inventory) { super(inventory); }
        public static ComponentType<EntityStore, Tool> getComponentType() { return ComponentType.of(Tool.class); }
        public boolean isUsingToolsItem() { return usingToolsItem; }
        public void setUsingToolsItem(boolean using) { usingToolsItem = using; }
    }

    public static class Backpack extends InventoryComponent {
        public Backpack(ItemContainer inventory) { super(inventory); }
        public static ComponentType<EntityStore, Backpack> getComponentType() { return ComponentType.of(Backpack.class); }
    }
}
