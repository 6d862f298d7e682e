// Stand-in for the Hytale server API (not the real server): an item asset.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;
import com.hypixel.hytale.codec.util.BsonFields;
import com.hypixel.hytale.server.core.Message;

import java.util.Map;

import org.bson.BsonDocument;

public class Item {
    private static final IndexedAssetMap<Item> ASSET_MAP = new IndexedAssetMap<>();

    private final String id;
    private String translationKey;
    private String descriptionTranslationKey;
    private String qualityId;
    private double maxDurability;
    private ItemWeapon weapon;
    private ItemArmor armor;
    private ItemTool tool;
    private ItemEntityConfig itemEntityConfig;
    private Map<String, ItemAppearanceCondition[]> itemAppearanceConditions;

    private Item(String id) {
        this.id = id;
    }

    /** Builds an item from its asset JSON (every field optional). */
    public static Item decode(String id, BsonDocument json) {
        Item item = new Item(id);
        BsonDocument tr = BsonFields.doc(json, "TranslationProperties");
        item.translationKey = BsonFields.str(tr, "Name", "server.items." + id + ".name");
        item.descriptionTranslationKey = BsonFields.str(tr, "Description", "server.items." + id + ".description");
        item.qualityId = BsonFields.str(json, "Quality", null);
        item.maxDurability = BsonFields.num(json, "MaxDurability", 0);
        item.weapon = json.containsKey("Weapon") ? new ItemWeapon() : null;
        item.tool = json.containsKey("Tool") ? new ItemTool() : null;
        BsonDocument armor = BsonFields.doc(json, "Armor");
        item.armor = armor != null ? ItemArmor.decode(armor) : null;
        BsonDocument entity = BsonFields.doc(json, "ItemEntity");
        item.itemEntityConfig = entity != null ? ItemEntityConfig.decode(entity) : null;
        return item;
    }

    public static IndexedAssetMap<Item> getAssetMap() { return ASSET_MAP; }
    public String getId() { return id; }
    public ItemWeapon getWeapon() { return weapon; }
    public ItemArmor getArmor() { return armor; }
    public ItemTool getTool() { return tool; }
    public double getMaxDurability() { return maxDurability; }

    /** The game ItemQuality id, or null. */
    public String getQualityId() { return qualityId; }
    public Message getTranslationMessage() { return Message.translation(translationKey); }
    public String getDescriptionTranslationKey() { return descriptionTranslationKey; }
    public Message getDescriptionTranslationMessage() { return Message.translation(descriptionTranslationKey); }
    public ItemEntityConfig getItemEntityConfig() { return itemEntityConfig; }
    public Map<String, ItemAppearanceCondition[]> getItemAppearanceConditions() { return itemAppearanceConditions; }

    /** The client's copy is rebuilt; counted so a caller can see it. */
    /** No packet cache in the stand-in: nothing is sent to a client. */
    public void invalidatePacketCache() {}
}
