// Stand-in for the Hytale server API (not the real server): an amount of an item a recipe needs.
package com.hypixel.hytale.server.core.inventory;

import org.bson.BsonDocument;

public class MaterialQuantity {
    private final String itemId;
    private final int quantity;
    private final BsonDocument metadata;

    public MaterialQuantity(String itemId, int quantity) {
        this(itemId, quantity, null);
    }

    public MaterialQuantity(String itemId, int quantity, BsonDocument metadata) {
        this.itemId = itemId;
        this.quantity = quantity;
        this.metadata = metadata != null ? metadata.clone() : null;
    }

    public String getItemId() { return itemId; }
    public int getQuantity() { return quantity; }

    /** Metadata the input must carry, or null for a plain item. */
    public BsonDocument getMetadata() { return metadata != null ? metadata.clone() : null; }
}
