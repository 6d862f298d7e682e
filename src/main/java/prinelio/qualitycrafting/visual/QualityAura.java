/*
 * Shows an aura on the weapon a player holds, chosen by the weapon's quality. injectAppearance
 * runs once and first checks that the stat asset is loaded. It decodes three appearance conditions
 * from the JSON that conditionJson builds and stores them under STAT_ID in a copy of each weapon's
 * appearance-condition map. HeldWeaponSystem runs every tick for each player that has a stat map.
 * It resolves the stat index lazily, computes auraTier for the item in hand, and writes the stat
 * when the tier differs. TIER_BY_QUALITY, AURA_BY_TIER and the condition ranges all share the same
 * 0–3 tier numbering.
 */
package prinelio.qualitycrafting.visual;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.EmptyExtraInfo;
import com.hypixel.hytale.codec.util.RawJsonReader;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemAppearanceCondition;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemQuality;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import prinelio.qualitycrafting.quality.QualityStacks;

/**
 * Diegetic weapon quality: an invisible stat drives the particles. A registry
 * ticker writes the stat to the held weapon's tier (0 none, 1 rare,
 * 2 epic, 3 legendary); each gated particle renders a system only when
 * the stat falls in its range, so exactly one tier (or none) shows at a time.
 */
public final class QualityAura {

    /** invisible stat the particle gates read */
    public static final String STAT_ID = "RQC_QualityAura";

    /**
     * Marks this module's console lines.
     */
    private static final String LOG_PREFIX = "[RQC] ";

    /** server quality ids to aura tier; common and uncommon render no aura */
    private static final Map<String, Integer> TIER_BY_QUALITY = Map.of(
            "rare", 1, "epic", 2, "legendary", 3);

    /** particle system behind each tier */
    private static final String[] AURA_BY_TIER = {null,
            "RQC_Rare_Aura", "RQC_Epic_Aura", "RQC_Legendary_Aura"};

    private QualityAura() {}

    /**
     * Builds one condition whose stat range is [tier, tier], so tier 2 yields Condition [2, 2]
     * with SystemId RQC_Epic_Aura; the same particle block fills both the third-person and
     * first-person lists.
     */
    private static String conditionJson(int tier) {
        String particle = """
{ "SystemId": "%s", "TargetNodeName": "Handle",
  "PositionOffset": { "X": 0.5 }, "TargetEntityPart": "PrimaryItem" }
""".formatted(AURA_BY_TIER[tier]);
        return """
{ "Condition": [%d, %d], "Particles": [ %s ], "FirstPersonParticles": [ %s ] }
""".formatted(tier, tier, particle, particle);
    }

    /** Parse pre-baked appearance conditions and add them to every weapon */
    public static void injectAppearance() {
        // An index of -1 means the stat asset is absent, so the method returns before any item is
        // touched.
        if (EntityStatType.getAssetMap().getIndexOrDefault(STAT_ID, -1) < 0) {
            System.out.println(LOG_PREFIX + "WARNING: stat " + STAT_ID + " not loaded, no quality aura");
            return;
        }

        try {
            // Holds three entries, one per tier from 1 to 3, stored at tier - 1.
            ItemAppearanceCondition[] conditions = new ItemAppearanceCondition[AURA_BY_TIER.length - 1];
            for (int tier = 1; tier < AURA_BY_TIER.length; tier++) {
                // Decoded once and then shared: this same array instance is put into every
                // weapon's map.
                conditions[tier - 1] = ItemAppearanceCondition.CODEC.decodeJson(
                        new RawJsonReader(conditionJson(tier).toCharArray()), EmptyExtraInfo.EMPTY);
            }

            // The field is not public, so it is read and replaced through reflection.
            Field field = Item.class.getDeclaredField("itemAppearanceConditions");
            field.setAccessible(true);

            int injected = 0;
            for (Item item : Item.getAssetMap().getAssetMap().values()) {
                // Only weapons get conditions; armor and tools are skipped.
                if (item == null || item.getWeapon() == null) continue;
                @SuppressWarnings("unchecked")
                Map<String, ItemAppearanceCondition[]> existing =
                        (Map<String, ItemAppearanceCondition[]>) field.get(item);
                // Copying the existing map keeps conditions under other stat keys, and running the
                // pass again overwrites the STAT_ID entry instead of adding a second one.
                Map<String, ItemAppearanceCondition[]> map =
                        existing != null ? new HashMap<>(existing) : new HashMap<>();
                map.put(STAT_ID, conditions);
                field.set(item, map);
                // Drops the cached item packet so the new conditions are sent.
                item.invalidatePacketCache();
                injected++;
            }
            System.out.println(LOG_PREFIX + "Quality aura added to " + injected + " weapons");
        } catch (Exception e) {
            // A decode or reflection failure is only logged; weapons already updated before it
            // keep their conditions.
            System.out.println(LOG_PREFIX + "WARNING: quality aura injection failed: " + e);
        }
    }

    /**
     * Drives {@link #STAT_ID} from the held weapon's quality every tick,
     * writing the stat only when the tier changes.
     */
    public static final class HeldWeaponSystem extends EntityTickingSystem<EntityStore> {

        /**
         * Cached stat index, -1 until the asset is found; each system instance resolves it on the
         * first tick where the lookup succeeds.
         */
        private int statIndex = -1;

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            return Query.and(Player.getComponentType(), EntityStatMap.getComponentType());
        }

        @Override
        public void tick(float dt, int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store,
                @Nonnull CommandBuffer<EntityStore> commandBuffer) {
            if (statIndex < 0) {
                statIndex = EntityStatType.getAssetMap().getIndexOrDefault(STAT_ID, -1);
                // While the stat is still missing, every tick retries the lookup and does nothing
                // else.
                if (statIndex < 0) return;
            }

            EntityStatMap stats = chunk.getComponent(index, EntityStatMap.getComponentType());
            if (stats == null) return;
            EntityStatValue aura = stats.get(statIndex);
            // Players whose stat map lacks this stat are skipped.
            if (aura == null) return;

            Ref<EntityStore> ref = chunk.getReferenceTo(index);
            // The int tier is widened to float to compare with and write to the stat value.
            float target = auraTier(InventoryComponent.getItemInHand(store, ref));
            // Writes only on change, and the exact comparison works because the values are whole
            // numbers from 0 to 3.
            if (aura.get() != target) {
                stats.setStatValue(statIndex, target);
            }
        }
    }

    /** aura tier for the held stack: 0 for any non-weapon or missing quality */
    static int auraTier(@Nullable ItemStack stack) {
        // An empty hand or an empty stack gives tier 0.
        if (stack == null || stack.isEmpty()) return 0;
        Item item = stack.getItem();
        if (item == null || item.getWeapon() == null) return 0;

        // The metadata tag comes before the quality asset, the same order particleId uses.
        String quality = stack.getFromMetadataOrNull(QualityStacks.KEY_QUALITY, Codec.STRING);
        if (quality == null) {
            ItemQuality asset = ItemQuality.getAssetMap().getAsset(stack.getQualityIndex());
            if (asset == null || asset.getId() == null) return 0;
            quality = asset.getId();
        }
        // For example, a tag "Legendary" lowercases to "legendary" and gives 3, while "uncommon"
        // is not in the map and gives 0.
        return TIER_BY_QUALITY.getOrDefault(quality.toLowerCase(Locale.ROOT), 0);
    }
}
