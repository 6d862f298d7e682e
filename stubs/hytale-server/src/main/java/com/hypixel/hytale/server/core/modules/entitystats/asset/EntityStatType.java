// Stand-in for the Hytale server API (not the real server): an entity stat asset (range, start value).
package com.hypixel.hytale.server.core.modules.entitystats.asset;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;
import com.hypixel.hytale.codec.util.BsonFields;

import org.bson.BsonDocument;

public class EntityStatType {
    private static final IndexedAssetMap<EntityStatType> ASSET_MAP = new IndexedAssetMap<>();

    private final String id;
    private final float min;
    private final float max;
    private final float initialValue;

    private EntityStatType(String id, BsonDocument json) {
        this.id = id;
        this.min = (float) BsonFields.num(json, "Min", 0);
        this.max = (float) BsonFields.num(json, "Max", 0);
        this.initialValue = (float) BsonFields.num(json, "InitialValue", 0);
    }

    public static EntityStatType decode(String id, BsonDocument json) { return new EntityStatType(id, json); }

    public static IndexedAssetMap<EntityStatType> getAssetMap() { return ASSET_MAP; }
    public String getId() { return id; }
    public float getMin() { return min; }
    public float getMax() { return max; }
    public float getInitialValue() { return initialValue; }

    /** False: not shown to the player. */
}
