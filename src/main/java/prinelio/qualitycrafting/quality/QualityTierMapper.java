package prinelio.qualitycrafting.quality;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Maps the tiers onto the loaded assets: the game quality of the same name (e.g. "Epic"), and alias
 * items whose id is a base item's id plus {@code _<Tier>} (Weapon_Sword_Iron_Epic stands for
 * Weapon_Sword_Iron at EPIC).
 *
 * <p>Reads the live asset maps on each call, so it may be built before the assets load; it counts
 * as initialized once the game's quality tiers are loaded.
 */
public final class QualityTierMapper {

    /** True once the game's quality assets are loaded; until then the plug-in tags nothing. */
    public boolean isInitialized() {
        return !com.hypixel.hytale.server.core.asset.type.item.config.ItemQuality.getAssetMap()
                .getAssetMap().isEmpty();
    }

    /** Index of the game quality named like {@code quality} (POOR reads "Poor"), or -1 if none. */
    public int getHytaleQualityIndex(@Nonnull ItemQuality quality) {
        return com.hypixel.hytale.server.core.asset.type.item.config.ItemQuality.getAssetMap()
                .getIndex(tierName(quality));
    }

    /** The tier an alias id stands for, or null when the id is no alias (or its base is not loaded). */
    @Nullable
    public ItemQuality getAliasQuality(@Nullable String itemId) {
        // The plug-in's own items are never aliases, and an alias is itself a loaded item.
        if (itemId == null || QualityItemFactory.isIgnored(itemId) || Item.getAssetMap().getAsset(itemId) == null) {
            return null;
        }
        for (ItemQuality quality : ItemQuality.values()) {
            String suffix = "_" + tierName(quality);
            if (itemId.length() > suffix.length() && itemId.endsWith(suffix)
                    && Item.getAssetMap().getAsset(itemId.substring(0, itemId.length() - suffix.length())) != null) {
                return quality;
            }
        }
        return null;
    }

    /** The base item id an alias stands for, or null when the id is no alias. */
    @Nullable
    public String getAliasBase(@Nullable String itemId) {
        ItemQuality quality = getAliasQuality(itemId);
        return quality != null ? itemId.substring(0, itemId.length() - tierName(quality).length() - 1) : null;
    }

    /** The tier's name as the game spells it: LEGENDARY becomes Legendary. */
    @Nonnull
    static String tierName(@Nonnull ItemQuality quality) {
        String name = quality.name();
        return name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT);
    }
}
