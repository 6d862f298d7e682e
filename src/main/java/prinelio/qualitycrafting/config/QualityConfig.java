package prinelio.qualitycrafting.config;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bson.BsonDocument;
import org.bson.BsonDouble;
import org.bson.BsonInt32;
import org.bson.BsonValue;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import prinelio.qualitycrafting.quality.ItemQuality;

/**
 * The plug-in's settings, from {@code config.json} in its data folder (written with the defaults when
 * missing). Section {@code quality} holds per-tier multipliers and roll weights keyed by tier name;
 * section {@code upgrade} the mastery and refinement values, the per-target-tier ones keyed by tier
 * name too. A missing or unreadable value falls back to its default, value by value.
 */
public final class QualityConfig {

    public static final String FILE_NAME = "config.json";

    /** Keys of a tier in the quality section: four multipliers, then craft and loot weights. */
    private static final String[] TIER_KEYS = {"damage", "armor", "tool", "durability", "weight", "loot_weight"};

    /** Their defaults, one row per tier in ItemQuality order. Weights are relative (each set sums to 100). */
    private static final double[][] TIER_DEFAULTS = {
            {0.90, 0.90, 0.90, 0.80, 20, 10}, // POOR
            {1.00, 1.00, 1.00, 1.00, 45, 35}, // COMMON
            {1.10, 1.10, 1.10, 1.15, 22, 28}, // UNCOMMON
            {1.20, 1.20, 1.20, 1.30, 9, 17},  // RARE
            {1.35, 1.35, 1.35, 1.50, 3, 8},   // EPIC
            {1.50, 1.50, 1.50, 1.75, 1, 2},   // LEGENDARY
    };

    /** The whole default file; every lookup falls back to the same path in here. */
    private static final BsonDocument DEFAULTS = defaults();

    /** Built-in defaults only, for callers without a loaded config. */
    public static final QualityConfig DEFAULT = new QualityConfig(new BsonDocument());

    private final BsonDocument doc;

    private QualityConfig(@Nonnull BsonDocument doc) {
        this.doc = doc;
    }

    /** Reads {@code config.json} in {@code dataDirectory}, writing the defaults there first when it is missing. */
    @Nonnull
    public static QualityConfig load(@Nonnull Path dataDirectory) {
        Path file = dataDirectory.resolve(FILE_NAME);
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(dataDirectory);
                Files.writeString(file, DEFAULTS.toJson(
                        JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).indent(true).build()));
                System.out.println("[RQC] Wrote default settings to " + file);
            }
            return new QualityConfig(BsonDocument.parse(Files.readString(file)));
        } catch (Exception e) {
            System.out.println("[RQC] WARNING: settings " + file + " unreadable, using defaults: " + e);
            return DEFAULT;
        }
    }

    public float getDamageMultiplier(@Nonnull ItemQuality quality) {
        return (float) value("quality", quality.name(), "damage");
    }

    public float getArmorMultiplier(@Nonnull ItemQuality quality) {
        return (float) value("quality", quality.name(), "armor");
    }

    public float getToolMultiplier(@Nonnull ItemQuality quality) {
        return (float) value("quality", quality.name(), "tool");
    }

    public float getDurabilityMultiplier(@Nonnull ItemQuality quality) {
        return (float) value("quality", quality.name(), "durability");
    }

    /** Relative weight of {@code quality} when new gear is rolled. */
    public double getCraftWeight(@Nonnull ItemQuality quality) {
        return value("quality", quality.name(), "weight");
    }

    /** Relative weight of {@code quality} when a loot drop is rolled. */
    public double getLootWeight(@Nonnull ItemQuality quality) {
        return value("quality", quality.name(), "loot_weight");
    }

    /** Mastery needed before an upgrade to the tier of {@code targetOrdinal} may be attempted. */
    public int getUpgradeMasteryRequired(int targetOrdinal) {
        return integer("upgrade", "mastery_required", target(targetOrdinal));
    }

    /** Base success chance (percent) of an upgrade to the tier of {@code targetOrdinal}. */
    public int getUpgradeChancePercent(int targetOrdinal) {
        return integer("upgrade", "chance_percent", target(targetOrdinal));
    }

    /** Fraction of the mastery an item keeps after a failed upgrade. */
    public double getUpgradeFailMasteryKept() {
        return value("upgrade", "fail_mastery_kept");
    }

    /** Success-chance points an item gains from each failed upgrade. */
    public int getUpgradeFailBonusPercent() {
        return integer("upgrade", "fail_bonus_percent");
    }

    public int getMasteryPerKill() {
        return integer("upgrade", "mastery_per_kill");
    }

    public int getMasteryPerHitTaken() {
        return integer("upgrade", "mastery_per_hit_taken");
    }

    public int getMasteryPerBlock() {
        return integer("upgrade", "mastery_per_block");
    }

    /** Name of an upgrade target tier; POOR is never a target, so ordinals are clamped to COMMON..LEGENDARY. */
    @Nonnull
    private static String target(int ordinal) {
        ItemQuality[] all = ItemQuality.values();
        return all[Math.max(1, Math.min(all.length - 1, ordinal))].name();
    }

    private int integer(@Nonnull String... path) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value(path))));
    }

    /** The number at {@code path} in the file, else the default at the same path. */
    private double value(@Nonnull String... path) {
        Double value = number(doc, path);
        return value != null ? value : number(DEFAULTS, path);
    }

    /** A finite number at {@code path}, or null when absent or not a number. */
    @Nullable
    private static Double number(@Nonnull BsonDocument root, @Nonnull String... path) {
        BsonValue value = root;
        for (String key : path) {
            if (!value.isDocument()) {
                return null;
            }
            value = value.asDocument().get(key);
            if (value == null) {
                return null;
            }
        }
        if (!value.isNumber()) {
            return null;
        }
        double d = value.asNumber().doubleValue();
        return Double.isFinite(d) ? d : null;
    }

    @Nonnull
    private static BsonDocument defaults() {
        BsonDocument quality = new BsonDocument();
        BsonDocument required = new BsonDocument();
        BsonDocument chance = new BsonDocument();
        for (ItemQuality q : ItemQuality.values()) {
            BsonDocument tier = new BsonDocument();
            for (int k = 0; k < TIER_KEYS.length; k++) {
                double v = TIER_DEFAULTS[q.ordinal()][k];
                tier.append(TIER_KEYS[k], k < 4 ? new BsonDouble(v) : new BsonInt32((int) v));
            }
            quality.append(q.name(), tier);
            if (q.ordinal() > 0) {
                // The values the code falls back to without a config: 1000 mastery, 20% chance.
                required.append(q.name(), new BsonInt32(1000));
                chance.append(q.name(), new BsonInt32(20));
            }
        }
        BsonDocument upgrade = new BsonDocument()
                .append("mastery_required", required)
                .append("chance_percent", chance)
                .append("fail_mastery_kept", new BsonDouble(0.5))
                .append("fail_bonus_percent", new BsonInt32(5))
                .append("mastery_per_kill", new BsonInt32(25))
                .append("mastery_per_hit_taken", new BsonInt32(5))
                .append("mastery_per_block", new BsonInt32(2));
        return new BsonDocument("quality", quality).append("upgrade", upgrade);
    }
}
