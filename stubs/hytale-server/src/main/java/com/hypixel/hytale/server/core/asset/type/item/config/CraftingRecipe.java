// Stand-in for the Hytale server API (not the real server): a crafting recipe asset.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;
import com.hypixel.hytale.codec.util.BsonFields;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

import org.bson.BsonArray;
import org.bson.BsonDocument;

public class CraftingRecipe {
    private static final IndexedAssetMap<CraftingRecipe> ASSET_MAP = new IndexedAssetMap<>();

    private final String id;
    private final MaterialQuantity[] input;

    /** The id is the output item id. */
    public CraftingRecipe(String outputItemId, MaterialQuantity... input) {
        this.id = outputItemId;
        this.input = input.clone();
    }

    /** Reads {@code {"Input": [{"ItemId": "X", "Quantity": 2}]}}. */
    public static CraftingRecipe decode(String outputItemId, BsonDocument json) {
        MaterialQuantity[] input = json.getArray("Input", new BsonArray()).stream()
                .map(v -> new MaterialQuantity(BsonFields.str(v.asDocument(), "ItemId", null),
                        (int) BsonFields.num(v.asDocument(), "Quantity", 1), BsonFields.doc(v.asDocument(), "Metadata")))
                .toArray(MaterialQuantity[]::new);
        return new CraftingRecipe(outputItemId, input);
    }

    public static IndexedAssetMap<CraftingRecipe> getAssetMap() { return ASSET_MAP; }
    public String getId() { return id; }
    public MaterialQuantity[] getInput() { return input.clone(); }
}
