// Stand-in for the Hytale server API (not the real server): a status effect asset.
package com.hypixel.hytale.server.core.asset.type.entityeffect.config;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;
import com.hypixel.hytale.codec.util.BsonFields;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.ResistanceModifier;

import java.util.Map;

import org.bson.BsonDocument;

public class EntityEffect {
    private static final IndexedAssetMap<EntityEffect> ASSET_MAP = new IndexedAssetMap<>();

    private final String id;
    private final Map<String, ResistanceModifier[]> resistances;

    private EntityEffect(String id, BsonDocument json) {
        this.id = id;
        this.resistances = ResistanceModifier.decodeMap(BsonFields.doc(json, "DamageResistance"));
    }

    public static EntityEffect decode(String id, BsonDocument json) { return new EntityEffect(id, json); }

    public static IndexedAssetMap<EntityEffect> getAssetMap() { return ASSET_MAP; }
    public String getId() { return id; }

    /** Keyed by the loaded cause assets; causes not loaded are left out. */
    public Map<DamageCause, ResistanceModifier[]> getDamageResistanceValues() {
        return ResistanceModifier.resolve(resistances);
    }
}
