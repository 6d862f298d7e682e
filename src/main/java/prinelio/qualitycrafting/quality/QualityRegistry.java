package prinelio.qualitycrafting.quality;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;

import javax.annotation.Nullable;

/**
 * Which items can carry a quality: gear, i.e. an item asset with a weapon, armor or tool profile.
 *
 * <p>Reads the live item asset map on each call (nothing is cached), so it may be built before the
 * assets load and follows whatever the host has loaded.
 */
public final class QualityRegistry {

    public boolean isEligible(@Nullable String itemId) {
        Item item = itemId != null ? Item.getAssetMap().getAsset(itemId) : null;
        return item != null && (item.getWeapon() != null || item.getArmor() != null || item.getTool() != null);
    }
}
