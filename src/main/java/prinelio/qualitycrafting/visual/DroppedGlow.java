/*
 * Gives dropped gear items a sparkle in the colour of their quality until they are picked up.
 * stripAssetGlow runs as a one-off pass over the item assets. For each gear item it uses
 * reflection to swap the entity config for a new one that keeps the copied physics, pickup, merge,
 * ttl and showItemParticles values. GlowSystem then fires every PERIOD seconds for each loose item
 * entity. It resolves a particle id through particleId, reading the stack's quality tag first and
 * the asset quality second, and spawns an effect that lasts DURATION. handles is the shared test
 * that decides which items count as gear.
 */
package prinelio.qualitycrafting.visual;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.DelayedEntitySystem;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemEntityConfig;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemQuality;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.modules.entity.item.PickupItemComponent;
import com.hypixel.hytale.server.core.universe.world.ParticleUtil;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.lang.reflect.Field;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import prinelio.qualitycrafting.quality.QualityStacks;

/**
 * Tinted ground-item glow: a soft quality-coloured sparkle trickling off every
 * dropped weapon/armor/tool, kept only until pickup. A DelayedEntitySystem
 * spawns the glow particle at each eligible item; the asset's own glow is
 * removed from itemEntityConfig so the client adds no default glow on top.
 */
public final class DroppedGlow {

    /**
     * Marks this module's console lines.
     */
    private static final String LOG_PREFIX = "[RQC] ";
    /**
     * particleId appends the capitalised quality to this, so "rare" becomes "RQC_Drop_Rare".
     */
    private static final String PARTICLE_PREFIX = "RQC_Drop_";

    /** spawn period and particle lifetime, in seconds */
    static final float PERIOD = 1.0f;
    /**
     * The lifetime is longer than the period, so each effect outlives the next spawn and two or
     * three overlap at any moment.
     */
    static final float DURATION = 2.6f;

    /**
     * Holds only static members and is never instantiated.
     */
    private DroppedGlow() {}

    /**
     * Shared gear test for both the asset pass and the ticking system: true when the item has a
     * weapon, armor or tool section, and false for null.
     */
    static boolean handles(@Nullable Item item) {
        return item != null && (item.getWeapon() != null || item.getArmor() != null
                || item.getTool() != null);
    }

    /** Swap each gear asset's itemEntityConfig for a copy without its own glow */
    public static void stripAssetGlow() {
        try {
            // The field is not public, so reflection is used; if a field name is absent, the
            // NoSuchFieldException goes to the catch and the whole pass is skipped with a warning.
            Field configField = Item.class.getDeclaredField("itemEntityConfig");
            configField.setAccessible(true);
            // copy these fields over; the constructor's null arguments stay blank
            Field[] copied = {
                    ItemEntityConfig.class.getDeclaredField("physicsValues"),
                    ItemEntityConfig.class.getDeclaredField("pickupRadius"),
                    ItemEntityConfig.class.getDeclaredField("mergeRadius"),
                    ItemEntityConfig.class.getDeclaredField("ttl"),
                    ItemEntityConfig.class.getDeclaredField("showItemParticles")};
            // Made accessible once up front, so the per-item copy loop only does get/set.
            for (Field f : copied) {
                f.setAccessible(true);
            }

            int stripped = 0;
            for (Item item : Item.getAssetMap().getAssetMap().values()) {
                if (!handles(item)) continue;
                ItemEntityConfig current = (ItemEntityConfig) configField.get(item);
                // Items that have no entity config are left alone and are not counted.
                if (current == null) continue;
                // A new config object is built, so the original is never mutated; the copied
                // fields are then written onto it one by one.
                ItemEntityConfig noGlow = new ItemEntityConfig(null, null, true);
                for (Field f : copied) {
                    f.set(noGlow, f.get(current));
                }
                configField.set(item, noGlow);
                // Drops the item's cached packet so it is rebuilt with the swapped config.
                item.invalidatePacketCache();
                stripped++;
            }
            System.out.println(LOG_PREFIX + "Ground glow by stack quality on "
                    + stripped + " items");
        } catch (Exception e) {
            System.out.println(LOG_PREFIX + "WARNING: ground glow override failed: " + e);
        }
    }

    @Nullable
    static String particleId(@Nonnull ItemStack stack) {
        // A quality tag stored in the stack metadata takes priority over the stack's quality
        // index.
        String tag = stack.getFromMetadataOrNull(QualityStacks.KEY_QUALITY, Codec.STRING);
        // Falls back to the quality asset at the stack's index; an unknown index gives null, which
        // means no glow.
        String quality = tag != null ? tag
                : ItemQuality.getAssetMap().getAsset(stack.getQualityIndex()) != null
                        ? ItemQuality.getAssetMap().getAsset(stack.getQualityIndex()).getId() : null;
        if (quality == null) return null;
        // Lowercasing with Locale.ROOT makes "Rare" and "RARE" both match whatever the default
        // locale is.
        return switch (quality.toLowerCase(Locale.ROOT)) {
            case "common" -> PARTICLE_PREFIX + "Common";
            case "uncommon" -> PARTICLE_PREFIX + "Uncommon";
            case "rare" -> PARTICLE_PREFIX + "Rare";
            case "epic" -> PARTICLE_PREFIX + "Epic";
            case "legendary" -> PARTICLE_PREFIX + "Legendary";
            default -> null; // other quality ids get no glow
        };
    }

    /** Sparkles off every dropped gear item with a known quality, vanishing at pickup */
    public static final class GlowSystem extends DelayedEntitySystem<EntityStore> {

        /**
         * PERIOD is the delay between ticks, so each matching entity is visited about once per
         * second.
         */
        public GlowSystem() {
            super(PERIOD);
        }

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            // Matches item entities that have a position; entities carrying a PickupItemComponent
            // drop out of the query, which ends their glow.
            return Query.and(
                    ItemComponent.getComponentType(),
                    TransformComponent.getComponentType(),
                    Query.not(PickupItemComponent.getComponentType()));
        }

        @Override
        public void tick(float dt, int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer) {
            ItemComponent item = chunk.getComponent(index, ItemComponent.getComponentType());
            TransformComponent transform = chunk.getComponent(index, TransformComponent.getComponentType());
            ItemStack stack = item != null ? item.getItemStack() : null;
            // The stack is re-checked with handles because loose entities can hold any item, not
            // just gear.
            if (transform == null || stack == null || stack.isEmpty()
                    || !handles(stack.getItem())) {
                return;
            }
            String id = particleId(stack);
            if (id == null) return;

            // Spawns at the entity's current position through the command buffer, with each effect
            // living DURATION seconds.
            ParticleUtil.spawnParticleEffect(id, transform.getPosition(),
                    0.0f, 0.0f, 0.0f, 1.0f, DURATION, commandBuffer);
        }
    }
}
