// Stand-in for the Hytale server API (not the real server): a damage cause asset.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;
import com.hypixel.hytale.codec.util.BsonFields;

import org.bson.BsonDocument;

public class DamageCause {
    private static final IndexedAssetMap<DamageCause> ASSET_MAP = new IndexedAssetMap<>();

    private final String id;
    private final String inherits;
    private final boolean bypassResistances;

    private DamageCause(String id, BsonDocument json) {
        this.id = id;
        this.inherits = BsonFields.str(json, "Inherits", null);
        this.bypassResistances = BsonFields.bool(json, "BypassResistances", false);
    }

    public static DamageCause decode(String id, BsonDocument json) { return new DamageCause(id, json); }

    public static IndexedAssetMap<DamageCause> getAssetMap() { return ASSET_MAP; }
    public String getId() { return id; }

    /** Parent cause id, or null. */
    public String getInherits() { return inherits; }
    public boolean doesBypassResistances() { return bypassResistances; }

    @Override
    public boolean equals(Object o) { return o instanceof DamageCause c && id.equals(c.id); }

    @Override
    public int hashCode() { return id.hashCode(); }
}
