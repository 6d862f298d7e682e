// Stand-in for the Hytale server API (not the real server): a game item quality tier asset.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;

import org.bson.BsonDocument;

public class ItemQuality {
    private static final IndexedAssetMap<ItemQuality> ASSET_MAP = new IndexedAssetMap<>();

    private final String id;

    public ItemQuality(String id) { this.id = id; }
    public static ItemQuality decode(String id, BsonDocument json) { return new ItemQuality(id); }
    public static IndexedAssetMap<ItemQuality> getAssetMap() { return ASSET_MAP; }
    public String getId() { return id; }
}
