package prinelio.qualitycrafting.upgrade;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.inventory.ItemStack;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import prinelio.qualitycrafting.config.QualityConfig;
import prinelio.qualitycrafting.quality.ItemQuality;
import prinelio.qualitycrafting.quality.QualityStacks;

/**
 * Quality-upgrade mastery.
 *
 * <p>Mastery <em>accumulates from the player's real deeds</em> (a PvE kill, gathering, taking a hit)
 * and <em>gates</em> an upgrade attempt once full. The <em>chance</em> that attempt succeeds is a
 * configured per-tier odd plus the item's bonus. State lives on the item:</p>
 * <ul>
 *   <li>{@code RQC_Mastery} — current mastery toward the NEXT tier; full means "ready to attempt".</li>
 *   <li>{@code RQC_UpgradeBonus} — a success-chance bonus (percentage points) carried by the item,
 *       earned through failed attempts. It only nudges the odds; success or failure is always rolled.</li>
 * </ul>
 *
 * <p>An upgrade consumes both the mastery and the bonus.</p>
 */
public final class Mastery {

    public static final String KEY_MASTERY = "RQC_Mastery";
    public static final String KEY_BONUS = "RQC_UpgradeBonus";

    /** Warm gold — the mastery progress row. */
    private static final String COLOR_MASTERY = "#c9b27a";
    /** Bright gold — the "ready to attempt" row. */
    static final String COLOR_READY = "#ffd34d";
    /** Green — the success-bonus row (added only once earned). */
    private static final String COLOR_BONUS = "#7ee08a";

    private Mastery() {}

    /** The tier one step better than {@code quality}, or null when it is already the top. */
    @Nullable
    public static ItemQuality next(@Nonnull ItemQuality quality) {
        ItemQuality[] all = ItemQuality.values();
        // Tier order is the enum declaration order, so the last constant never has a next tier.
        return quality.ordinal() + 1 < all.length ? all[quality.ordinal() + 1] : null;
    }

    /** Current mastery toward the next upgrade; absent reads as 0. */
    public static int get(@Nonnull ItemStack stack) {
        Integer value = stack.getFromMetadataOrNull(KEY_MASTERY, Codec.INTEGER);
        // A stored negative value reads as 0.
        return value != null ? Math.max(0, value) : 0;
    }

    /** The success-chance bonus (percentage points) the item currently carries; absent reads as 0. */
    public static int bonus(@Nonnull ItemStack stack) {
        Integer value = stack.getFromMetadataOrNull(KEY_BONUS, Codec.INTEGER);
        return value != null ? Math.max(0, value) : 0;
    }

    /** Mastery required to attempt the next upgrade from {@code quality}, or 0 at the top tier. */
    public static int required(@Nonnull ItemQuality quality) {
        ItemQuality next = next(quality);
        QualityConfig config = QualityStacks.getConfig();
        if (next == null) {
            return 0;
        }
        // The requirement is looked up by the target tier's ordinal. It is at least 1, so a zero
        // or negative setting can't make an item full with no mastery. Without config the
        // requirement is 1000.
        return config != null ? Math.max(1, config.getUpgradeMasteryRequired(next.ordinal())) : 1000;
    }

    /** True when the item holds a full upgrade charge for its current tier (and can attempt). */
    public static boolean isFull(@Nonnull ItemStack stack, @Nonnull ItemQuality quality) {
        // The next-tier check matters because required returns 0 at the top tier, which any
        // mastery would otherwise satisfy.
        return next(quality) != null && get(stack) >= required(quality);
    }

    /**
     * The success chance (0..100) of upgrading to {@code target} — the configured base plus whatever
     * bonus the item carries, clamped.
     */
    public static int chance(@Nonnull ItemStack stack, @Nonnull ItemQuality target) {
        QualityConfig config = QualityStacks.getConfig();
        // The base is looked up by the target tier's ordinal. For example, base 20 plus bonus 15
        // gives 35, and base 95 plus bonus 10 clamps to 100.
        int base = config != null ? config.getUpgradeChancePercent(target.ordinal()) : 20;
        return Math.max(0, Math.min(100, base + bonus(stack)));
    }

    /**
     * Adds {@code points} of mastery, capped at the requirement. Returns the updated (refreshed) item,
     * or {@code null} when nothing changed — a full gauge, a top-tier item, a non-quality item, or no
     * gain. The persistence is the caller's.
     */
    @Nullable
    public static ItemStack add(@Nullable ItemStack stack, int points) {
        if (stack == null || stack.isEmpty() || points <= 0) {
            return null;
        }
        ItemQuality quality = QualityStacks.getQuality(stack);
        if (quality == null || next(quality) == null) {
            return null;
        }
        int required = required(quality);
        int current = get(stack);
        // A full gauge returns null, so callers write nothing and the ready notice can't fire
        // twice.
        if (current >= required) {
            return null;
        }
        // Gains are capped at the requirement. For example, required 100, current 90 and 25 points
        // store 100, not 115.
        return QualityStacks.refresh(stack.withMetadata(KEY_MASTERY, Codec.INTEGER,
                Math.min(required, current + points)));
    }

    /**
     * The mastery tooltip section — a progress label, and (once non-zero) the bonus — or null when
     * the item can't upgrade at all.
     */
    @Nullable
    public static Message tooltip(@Nonnull ItemStack stack, @Nonnull ItemQuality quality) {
        if (next(quality) == null) {
            return null;
        }
        int required = required(quality);
        // A stored value above the requirement displays as the ready row.
        int current = Math.min(get(stack), required);
        Message out = Message.raw("");
        out.insert(current >= required
                ? Message.translation("server.rqc.tooltip.mastery_ready").color(COLOR_READY)
                : Message.translation("server.rqc.tooltip.mastery")
                        .param("value", current).param("max", required).color(COLOR_MASTERY));
        int bonus = bonus(stack);
        // The bonus row appears only after at least one failed attempt raised it above 0.
        if (bonus > 0) {
            out.insert(Message.raw("\n"));
            out.insert(Message.translation("server.rqc.tooltip.upgrade_bonus")
                    .param("value", "+" + bonus + "%").color(COLOR_BONUS));
        }
        return out;
    }
}
