// Stand-in for the Hytale server API (not the real server): block hit.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.EcsEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;

public class DamageBlockEvent extends EcsEvent {
    private final ItemStack itemInHand;
    private float damage;

    public DamageBlockEvent(ItemStack itemInHand, float damage) { this.itemInHand = itemInHand; this.damage = damage; }
    public ItemStack getItemInHand() { return itemInHand; }
    public float getDamage() { return damage; }
    public void setDamage(float damage) { this.damage = damage; }
}
