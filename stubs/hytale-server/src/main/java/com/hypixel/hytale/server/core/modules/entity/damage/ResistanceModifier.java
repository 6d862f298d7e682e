// Stand-in for the Hytale server API (not the real server): one flat or percent damage resistance.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.codec.util.BsonFields;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bson.BsonDocument;
import org.bson.BsonValue;

public class ResistanceModifier {
    public enum ResistanceCalculationType { FLAT, PERCENT }

    private final float amount;
    private final ResistanceCalculationType calculationType;

    public ResistanceModifier(float amount, ResistanceCalculationType calculationType) {
        this.amount = amount;
        this.calculationType = calculationType;
    }

    public float getAmount() { return amount; }
    public ResistanceCalculationType getCalculationType() { return calculationType; }

    /** Reads {@code {"Physical": [{"Amount": 2, "CalculationType": "Flat"}]}} keyed by cause id. */
    public static Map<String, ResistanceModifier[]> decodeMap(BsonDocument json) {
        Map<String, ResistanceModifier[]> out = new LinkedHashMap<>();
        if (json == null) {
            return out;
        }
        for (Map.Entry<String, BsonValue> e : json.entrySet()) {
            ResistanceModifier[] mods = e.getValue().asArray().stream().map(v -> new ResistanceModifier(
                    (float) BsonFields.num(v.asDocument(), "Amount", 0),
                    ResistanceCalculationType.valueOf(BsonFields.str(v.asDocument(), "CalculationType", "Flat")
                            .toUpperCase(Locale.ROOT)))).toArray(ResistanceModifier[]::new);
            out.put(e.getKey(), mods);
        }
        return out;
    }

    /** Resolves cause ids against the loaded causes; unknown causes are left out. */
    public static Map<DamageCause, ResistanceModifier[]> resolve(Map<String, ResistanceModifier[]> byId) {
        Map<DamageCause, ResistanceModifier[]> out = new LinkedHashMap<>();
        byId.forEach((id, mods) -> {
            DamageCause cause = DamageCause.getAssetMap().getAsset(id);
            if (cause != null) {
                out.put(cause, mods.clone());
            }
        });
        return out;
    }
}
