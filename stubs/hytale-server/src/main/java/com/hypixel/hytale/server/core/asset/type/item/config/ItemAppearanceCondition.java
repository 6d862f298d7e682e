// Stand-in for the Hytale server API (not the real server): particles an item shows while a stat is in range.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.util.BsonFields;

import org.bson.BsonArray;
import org.bson.BsonDocument;

public class ItemAppearanceCondition {
    public static final Codec<ItemAppearanceCondition> CODEC =
            Codec.of(c -> c.json.clone(), v -> decode(v.asDocument()));

    private final BsonDocument json;
    private final float conditionMin;
    private final float conditionMax;
    private final String[] particleSystemIds;

    private ItemAppearanceCondition(BsonDocument json) {
        this.json = json.clone();
        BsonArray range = json.getArray("Condition", new BsonArray());
        this.conditionMin = range.size() > 0 ? (float) range.get(0).asNumber().doubleValue() : Float.NEGATIVE_INFINITY;
        this.conditionMax = range.size() > 1 ? (float) range.get(1).asNumber().doubleValue() : Float.POSITIVE_INFINITY;
        this.particleSystemIds = systemIds(json.getArray("Particles", new BsonArray()));
    }

    public static ItemAppearanceCondition decode(BsonDocument json) { return new ItemAppearanceCondition(json); }

    private static String[] systemIds(BsonArray particles) {
        return particles.stream().map(p -> BsonFields.str(p.asDocument(), "SystemId", null)).toArray(String[]::new);
    }

    public float getConditionMin() { return conditionMin; }
    public float getConditionMax() { return conditionMax; }
    public String[] getParticleSystemIds() { return particleSystemIds; }
}
