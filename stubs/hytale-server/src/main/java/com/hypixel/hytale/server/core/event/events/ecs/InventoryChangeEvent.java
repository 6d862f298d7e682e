// Stand-in for the Hytale server API (not the real server): inventory changed.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.EcsEvent;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.transaction.Transaction;

public class InventoryChangeEvent extends EcsEvent {
    private final ItemContainer itemContainer;
    private final Transaction transaction;

    public InventoryChangeEvent(ItemContainer c, Transaction t) { itemContainer = c; transaction = t; }
    public ItemContainer getItemContainer() { return itemContainer; }
    public Transaction getTransaction() { return transaction; }
}
