package prinelio.qualitycrafting.quality;

import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import prinelio.qualitycrafting.config.QualityConfig;

/**
 * The quality tiers, worst to best; the declaration order is the upgrade path. Multipliers and roll
 * weights come from the {@link QualityConfig}, or its built-in defaults when none is given.
 */
public enum ItemQuality {
    POOR, COMMON, UNCOMMON, RARE, EPIC, LEGENDARY;

    public float getDamageMultiplier(@Nullable QualityConfig config) {
        return or(config).getDamageMultiplier(this);
    }

    public float getArmorMultiplier(@Nullable QualityConfig config) {
        return or(config).getArmorMultiplier(this);
    }

    public float getToolMultiplier(@Nullable QualityConfig config) {
        return or(config).getToolMultiplier(this);
    }

    public float getDurabilityMultiplier(@Nullable QualityConfig config) {
        return or(config).getDurabilityMultiplier(this);
    }

    /** A tier for newly made or gained gear, by the craft weights. */
    @Nonnull
    public static ItemQuality random(@Nullable QualityConfig config) {
        return roll(or(config), false);
    }

    /** A tier for a loot drop, by the loot weights. */
    @Nonnull
    public static ItemQuality randomLoot(@Nullable QualityConfig config) {
        return roll(or(config), true);
    }

    @Nonnull
    private static QualityConfig or(@Nullable QualityConfig config) {
        return config != null ? config : QualityConfig.DEFAULT;
    }

    /** Weighted pick; negative weights count as 0, and all-zero weights give COMMON. */
    @Nonnull
    private static ItemQuality roll(@Nonnull QualityConfig config, boolean loot) {
        ItemQuality[] all = values();
        double[] weights = new double[all.length];
        double total = 0;
        for (ItemQuality q : all) {
            double w = loot ? config.getLootWeight(q) : config.getCraftWeight(q);
            weights[q.ordinal()] = Math.max(0, w);
            total += weights[q.ordinal()];
        }
        if (total <= 0) {
            return COMMON;
        }
        // Example: weights 20/45/22/9/3/1 (total 100), a roll of 70 passes POOR (20) and COMMON
        // (65) and lands on UNCOMMON.
        double r = ThreadLocalRandom.current().nextDouble(total);
        ItemQuality last = COMMON;
        for (ItemQuality q : all) {
            if (weights[q.ordinal()] <= 0) {
                continue;
            }
            last = q;
            r -= weights[q.ordinal()];
            if (r < 0) {
                return q;
            }
        }
        return last; // only reached through rounding
    }
}
