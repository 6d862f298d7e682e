package prinelio.qualitycrafting.quality;

import javax.annotation.Nullable;

/**
 * The plug-in's own items (catalysts and the like, ids starting with {@code RQC_}).
 */
public final class QualityItemFactory {

    /** Id prefix of every item the plug-in ships. */
    public static final String PREFIX = "RQC_";

    private QualityItemFactory() {}

    /** True for the plug-in's own items, which never get a quality. */
    public static boolean isIgnored(@Nullable String itemId) {
        return itemId != null && itemId.startsWith(PREFIX);
    }
}
