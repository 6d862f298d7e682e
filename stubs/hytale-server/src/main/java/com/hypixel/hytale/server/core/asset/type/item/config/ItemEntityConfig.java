// Stand-in for the Hytale server API (not the real server): how a dropped item behaves and glows.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.codec.util.BsonFields;

import org.bson.BsonDocument;

public class ItemEntityConfig {
    private BsonDocument physicsValues;
    private float pickupRadius = 1.0f;
    private float mergeRadius = 1.0f;
    private float ttl = 300.0f;
    private boolean showItemParticles;
    private String particleSystemId;
    private String particleColor;

    /** Null particle id and colour leave the glow out. */
    public ItemEntityConfig(String particleSystemId, String particleColor, boolean showItemParticles) {
        this.particleSystemId = particleSystemId;
        this.particleColor = particleColor;
        this.showItemParticles = showItemParticles;
    }

    public static ItemEntityConfig decode(BsonDocument json) {
        ItemEntityConfig c = new ItemEntityConfig(BsonFields.str(json, "ParticleSystemId", null),
                BsonFields.str(json, "ParticleColor", null), BsonFields.bool(json, "ShowItemParticles", true));
        c.physicsValues = BsonFields.doc(json, "PhysicsValues");
        c.pickupRadius = (float) BsonFields.num(json, "PickupRadius", c.pickupRadius);
        c.mergeRadius = (float) BsonFields.num(json, "MergeRadius", c.mergeRadius);
        c.ttl = (float) BsonFields.num(json, "Ttl", c.ttl);
        return c;
    }

    public BsonDocument getPhysicsValues() { return physicsValues; }
    public float getPickupRadius() { return pickupRadius; }
    public float getMergeRadius() { return mergeRadius; }
    public float getTtl() { return ttl; }
    public boolean isShowItemParticles() { return showItemParticles; }
    public String getParticleSystemId() { return particleSystemId; }
    public String getParticleColor() { return particleColor; }
}
