package prinelio.qualitycrafting.upgrade;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.server.core.inventory.ItemStack;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import prinelio.qualitycrafting.config.QualityConfig;
import prinelio.qualitycrafting.quality.ItemQuality;
import prinelio.qualitycrafting.quality.QualityStacks;

/**
 * The single upgrade rule. Attempting a full item rolls the success chance toward the next tier.
 *
 * <ul>
 *   <li><b>Success</b> — mastery and bonus are cleared, durability (and the soul base) are rescaled to
 *       the new tier's multiplier, and the new quality is applied.</li>
 *   <li><b>Failure</b> — mastery shrinks to the configured keep fraction, and the bonus grows by the
 *       configured step, nudging the next attempt — always a re-roll, never a certainty.</li>
 * </ul>
 */
public final class Refinement {

    /** The soul base durability stored on the item — rescaled on upgrade. */
    private static final String SOUL_BASE_DURABILITY = "soul_base_durability";

    /** One attempt: whether it landed, the resulting stack, the tier it was rolled toward, and the chance. */
    public record Result(boolean success, @Nonnull ItemStack stack,
                         @Nonnull ItemQuality target, int chance) {}

    private Refinement() {}

    /**
     * The catalyst item id for {@code target}: {@code RQC_Catalyst_} followed by the quality name with
     * only its first letter capitalized.
     */
    @Nonnull
    public static String catalystId(@Nonnull ItemQuality target) {
        String name = target.name();
        // The constant's name sets the id. For example, a constant named ABC gives
        // "RQC_Catalyst_Abc".
        return "RQC_Catalyst_" + name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT);
    }

    /** Whether the item holds a full charge for its current tier and can be refined at all. */
    public static boolean ready(@Nonnull ItemStack stack) {
        ItemQuality quality = QualityStacks.getQuality(stack);
        return quality != null && Mastery.isFull(stack, quality);
    }

    /**
     * Rolls one upgrade attempt, or {@code null} when the item isn't full / isn't a quality item (or is
     * already the top tier). The caller owns the catalyst cost and the persist — this is the gate, the
     * roll, and the item transform only.
     */
    @Nullable
    public static Result attempt(@Nonnull ItemStack stack) {
        ItemQuality quality = QualityStacks.getQuality(stack);
        if (quality == null || !Mastery.isFull(stack, quality)) {
            return null;
        }
        ItemQuality target = Mastery.next(quality);
        if (target == null) {
            return null;
        }
        int chance = Mastery.chance(stack, target);
        // nextInt(100) yields 0..99. Chance 35 succeeds on 35 of the 100 values, 0 never succeeds
        // and 100 always does.
        boolean success = ThreadLocalRandom.current().nextInt(100) < chance;
        // A failure keeps the current quality; only mastery and bonus change.
        ItemStack out = success ? upgrade(stack, quality, target) : fail(stack);
        return new Result(success, out, target, chance);
    }

    /** Success: mastery and bonus reset, durability and soul base rescaled, new quality applied. */
    @Nonnull
    private static ItemStack upgrade(@Nonnull ItemStack stack, @Nonnull ItemQuality from, @Nonnull ItemQuality to) {
        QualityConfig config = QualityStacks.getConfig();
        // Mastery and bonus are cleared first, so the new tier starts from an empty gauge.
        ItemStack out = stack
                .withMetadata(Mastery.KEY_MASTERY, Codec.INTEGER, null)
                .withMetadata(Mastery.KEY_BONUS, Codec.INTEGER, null);

        // Rescale max durability (and the soul base) by the ratio of the tiers' multipliers, keeping the
        // current durability at the same fraction of the max.
        double oldMult = from.getDurabilityMultiplier(config);
        double newMult = to.getDurabilityMultiplier(config);
        // With no max durability or a non-positive old multiplier, durability is left as is but
        // the new quality is still applied.
        if (out.getMaxDurability() > 0.0 && oldMult > 0.0) {
            double factor = newMult / oldMult;
            // For example, 50 of 200 gives ratio 0.25. With multipliers 1.0 to 1.5 the factor is
            // 1.5, the new max is 300 and durability becomes 75.
            double ratio = out.getDurability() / out.getMaxDurability();
            double newMax = out.getMaxDurability() * factor;
            out = out.withMaxDurability(newMax).withDurability(newMax * ratio);
            String soulBase = out.getFromMetadataOrNull(SOUL_BASE_DURABILITY, Codec.STRING);
            if (soulBase != null) {
                try {
                    // The soul base is stored as a string and scaled by the same factor as the max
                    // durability.
                    out = out.withMetadata(SOUL_BASE_DURABILITY, Codec.STRING,
                            String.valueOf(Double.parseDouble(soulBase) * factor));
                } catch (NumberFormatException ignored) {
                    // Malformed base — left unchanged.
                }
            }
        }
        return QualityStacks.apply(out, to, false);
    }

    /** Failure: keep the configured fraction of the mastery and raise the bonus by the configured step. */
    @Nonnull
    private static ItemStack fail(@Nonnull ItemStack stack) {
        QualityConfig config = QualityStacks.getConfig();
        double kept = config != null ? config.getUpgradeFailMasteryKept() : 0.5;
        int bonusStep = config != null ? config.getUpgradeFailBonusPercent() : 5;
        // The kept fraction is clamped to 0..1 and the result floored. For example, 99 mastery
        // with 0.5 kept stores 49. Below 1.0 the item is no longer full, so another attempt needs
        // more deeds.
        int mastery = (int) Math.floor(Mastery.get(stack) * Math.max(0.0, Math.min(1.0, kept)));
        ItemStack out = stack
                .withMetadata(Mastery.KEY_MASTERY, Codec.INTEGER, mastery)
                .withMetadata(Mastery.KEY_BONUS, Codec.INTEGER, Mastery.bonus(stack) + bonusStep);
        return QualityStacks.refresh(out);
    }
}
