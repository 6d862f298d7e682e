// Stand-in for the Hytale server API (not the real server): a world's gameplay settings.
package com.hypixel.hytale.server.core.asset.type.gameplay;

public class GameplayConfig {
    private final ItemDurabilityConfig itemDurabilityConfig;

    /** Defaults: no broken-item penalties set. */
    public GameplayConfig() {
        this(new ItemDurabilityConfig(new BrokenPenalties(null)));
    }

    public GameplayConfig(ItemDurabilityConfig itemDurabilityConfig) {
        this.itemDurabilityConfig = itemDurabilityConfig;
    }

    public ItemDurabilityConfig getItemDurabilityConfig() { return itemDurabilityConfig; }

    /** The world's item durability rules. */
    public record ItemDurabilityConfig(BrokenPenalties brokenPenalties) {
        public BrokenPenalties getBrokenPenalties() { return brokenPenalties; }
    }
}
