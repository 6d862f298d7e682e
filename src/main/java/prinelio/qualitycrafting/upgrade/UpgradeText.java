package prinelio.qualitycrafting.upgrade;

import java.util.Locale;

import javax.annotation.Nonnull;

import prinelio.qualitycrafting.quality.ItemQuality;

public final class UpgradeText {

    private UpgradeText() {
    }

    /** The lang key holding the display name of {@code quality} (e.g. {@code server.qualities.Epic.name}). */
    @Nonnull
    public static String qualityKey(@Nonnull ItemQuality quality) {
        String name = quality.name();
        // Only the first letter keeps its case, so LEGENDARY becomes Legendary. An underscore in a
        // constant name would stay in the key.
        return "server.qualities." + name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT) + ".name";
    }

    /** The tier color used to highlight {@code quality}. */
    @Nonnull
    public static String qualityColor(@Nonnull ItemQuality quality) {
        // There is no default, so adding an ItemQuality constant fails to compile until it is
        // given a color here.
        return switch (quality) {
            case POOR -> "#9d9d9d";
            case COMMON -> "#ffffff";
            case UNCOMMON -> "#4fd15a";
            case RARE -> "#3f9bff";
            case EPIC -> "#b45cff";
            case LEGENDARY -> "#ff9a2a";
        };
    }
}
