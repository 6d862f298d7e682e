// Stand-in for the Hytale server API (not the real server): an immutable stack of items with BSON metadata.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.protocol.ItemWithAllMetadata;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemQuality;

import org.bson.BsonDocument;

public final class ItemStack {
    /** Quality index override meaning "none". */
    public static final int NO_QUALITY_OVERRIDE = Integer.MIN_VALUE;

    private final String itemId;
    private final int quantity;
    private final double durability;
    private final double maxDurability;
    private final int qualityIndexOverride;
    private final BsonDocument metadata;

    /** Full durability as the item asset gives it, no metadata. */
    public ItemStack(String itemId, int quantity) {
        this(itemId, quantity, assetMax(itemId), assetMax(itemId), NO_QUALITY_OVERRIDE, null);
    }

    public ItemStack(String itemId, int quantity, double durability, double maxDurability,
            int qualityIndexOverride, BsonDocument metadata) {
        this.itemId = itemId;
        this.quantity = quantity;
        this.durability = durability;
        this.maxDurability = maxDurability;
        this.qualityIndexOverride = qualityIndexOverride;
        this.metadata = metadata == null || metadata.isEmpty() ? null : metadata.clone();
    }

    private static double assetMax(String itemId) {
        Item item = Item.getAssetMap().getAsset(itemId);
        return item != null ? item.getMaxDurability() : 0;
    }

    public String getItemId() { return itemId; }
    public int getQuantity() { return quantity; }
    public double getDurability() { return durability; }
    public double getMaxDurability() { return maxDurability; }
    public boolean isEmpty() { return quantity <= 0 || itemId == null || itemId.isEmpty(); }
    public boolean isBroken() { return maxDurability > 0 && durability <= 0; }

    /** The asset; an unknown id gives a blank placeholder item. */
    public Item getItem() {
        Item item = Item.getAssetMap().getAsset(itemId);
        return item != null ? item : Item.decode(itemId, new BsonDocument());
    }

    /** The override, else the asset's quality index, else 0. */
    public int getQualityIndex() {
        if (qualityIndexOverride != NO_QUALITY_OVERRIDE) {
            return qualityIndexOverride;
        }
        int index = ItemQuality.getAssetMap().getIndex(getItem().getQualityId());
        return Math.max(index, 0);
    }

    /** A copy, or null when there is none. */
    public BsonDocument getMetadata() { return metadata != null ? metadata.clone() : null; }

    public <T> T getFromMetadataOrNull(String key, Codec<T> codec) {
        return metadata != null && metadata.containsKey(key) ? codec.decode(metadata.get(key)) : null;
    }

    public <T> T getFromMetadataOrNull(KeyedCodec<T> codec) {
        return getFromMetadataOrNull(codec.getKey(), codec.getChildCodec());
    }

    public ItemStack withQuantity(int quantity) {
        return new ItemStack(itemId, quantity, durability, maxDurability, qualityIndexOverride, metadata);
    }

    /** Clamped to 0..max when the stack has a max. */
    public ItemStack withDurability(double durability) {
        double d = maxDurability > 0 ? Math.max(0, Math.min(maxDurability, durability)) : durability;
        return new ItemStack(itemId, quantity, d, maxDurability, qualityIndexOverride, metadata);
    }

    /** Current durability is capped at the new max. */
    public ItemStack withMaxDurability(double maxDurability) {
        return new ItemStack(itemId, quantity, Math.min(durability, maxDurability), maxDurability,
                qualityIndexOverride, metadata);
    }

    public ItemStack withQuality(int qualityIndex) {
        return new ItemStack(itemId, quantity, durability, maxDurability, qualityIndex, metadata);
    }

    /** Null means no metadata. */
    public ItemStack withMetadata(BsonDocument metadata) {
        return new ItemStack(itemId, quantity, durability, maxDurability, qualityIndexOverride, metadata);
    }

    /** A null value removes the key. */
    public <T> ItemStack withMetadata(String key, Codec<T> codec, T value) {
        BsonDocument doc = metadata != null ? metadata.clone() : new BsonDocument();
        if (value == null) {
            doc.remove(key);
        } else {
            doc.put(key, codec.encode(value));
        }
        return withMetadata(doc);
    }

    public <T> ItemStack withMetadata(KeyedCodec<T> codec, T value) {
        return withMetadata(codec.getKey(), codec.getChildCodec(), value);
    }

    public ItemWithAllMetadata toPacket() {
        return new ItemWithAllMetadata(itemId, quantity, metadata != null ? metadata.toJson() : null);
    }
}
