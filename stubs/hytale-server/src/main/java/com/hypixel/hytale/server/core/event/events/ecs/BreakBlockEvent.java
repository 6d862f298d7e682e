// Stand-in for the Hytale server API (not the real server): block broken.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.EcsEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;

public class BreakBlockEvent extends EcsEvent {
    private final ItemStack itemInHand;

    public BreakBlockEvent(ItemStack itemInHand) { this.itemInHand = itemInHand; }
    public ItemStack getItemInHand() { return itemInHand; }
}
