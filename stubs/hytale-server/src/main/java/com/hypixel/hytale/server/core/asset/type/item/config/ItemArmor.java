// Stand-in for the Hytale server API (not the real server): an item's armor profile.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.codec.util.BsonFields;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.ResistanceModifier;

import java.util.Map;

import org.bson.BsonDocument;

public class ItemArmor {
    private final double baseDamageResistance;
    private final Map<String, ResistanceModifier[]> resistances;

    private ItemArmor(BsonDocument json) {
        this.baseDamageResistance = BsonFields.num(json, "BaseDamageResistance", 0);
        this.resistances = ResistanceModifier.decodeMap(BsonFields.doc(json, "DamageResistance"));
    }

    public static ItemArmor decode(BsonDocument json) { return new ItemArmor(json); }

    public double getBaseDamageResistance() { return baseDamageResistance; }

    /** Keyed by the loaded cause assets; causes not loaded are left out. */
    public Map<DamageCause, ResistanceModifier[]> getDamageResistanceValues() {
        return ResistanceModifier.resolve(resistances);
    }
}
