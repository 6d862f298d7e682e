package prinelio.qualitycrafting.quality;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.metadata.ItemDisplayMetadata;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.i18n.I18nModule;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The single arbiter of the item's tooltip. {@link ItemDisplayMetadata} replaces the whole displayed
 * name and description, so two features each writing it would clobber each other. Every producer
 * therefore files its text under a <em>named section</em> via {@link #put}; {@link #compose} rebuilds
 * the displayed metadata from whatever sections are still present.
 *
 * <p>The name a section re-applies on {@link #compose} is read back from its companion
 * {@code <section>_Name} key.</p>
 */
public final class TooltipSections {

    /** Section key of the quality tooltip. */
    public static final String RQC = "Tooltip_RQC";

    /** Section key of the soul-chance tooltip. */
    public static final String RSF = "Tooltip_RSF";

    /** Render order of the sections inside the card. */
    private static final String[] SECTIONS = { RQC, RSF };

    /** Who to ask for the item name, first hit wins. */
    private static final String[] NAMES = { RSF, RQC };

    private static final String NAME_SUFFIX = "_Name";

    private TooltipSections() {}

    /**
     * Files {@code description} under {@code section}, remembers {@code name} beside it, and
     * re-assembles the card so every other section survives.
     */
    @Nonnull
    public static ItemStack put(@Nonnull ItemStack stack, @Nonnull String section,
            @Nullable Message name, @Nullable Message description) {
        // The description is written before the name, and compose runs only after both writes, so
        // the rebuilt card sees this section's new text and name together.
        return compose(stack
                .withMetadata(section, Message.CODEC, description)
                .withMetadata(section + NAME_SUFFIX, Message.CODEC, name));
    }

    /**
     * Rebuilds the displayed metadata from every section present: the name from whichever owner
     * registered one, and a description that lists each present section, separated by a line, in
     * {@link #SECTIONS} order. The asset's own description leads when present. With no name and no
     * sections at all, the card reverts to the bare item.
     */
    @Nonnull
    public static ItemStack compose(@Nonnull ItemStack stack) {
        Message name = null;
        // NAMES lists RSF before RQC, so when both sections registered a name, the soul-chance
        // name is shown. If neither did, name stays null.
        for (String section : NAMES) {
            name = stack.getFromMetadataOrNull(section + NAME_SUFFIX, Message.CODEC);
            if (name != null) {
                break;
            }
        }

        // Every present section folds into one description, its parts separated by a line break.
        List<Message> parts = new ArrayList<>();
        for (String section : SECTIONS) {
            Message part = stack.getFromMetadataOrNull(section, Message.CODEC);
            if (part != null) {
                parts.add(part);
            }
        }

        // The card is cleared only when there is neither a name nor a section. A lone name still
        // produces a card.
        if (name == null && parts.isEmpty()) {
            // Nothing left to show — clear any previously composed card back to the bare item.
            return stack.withMetadata(ItemDisplayMetadata.KEYED_CODEC, null);
        }

        // Prepend the asset's own description (when it is real and readable) as the first line, so
        // the custom sections show beside the item description rather than instead of it.
        Message description = null;
        // With a name but no sections, description stays null and only the name goes into the
        // display metadata.
        if (!parts.isEmpty()) {
            description = Message.raw("");
            Message base = assetDescription(stack.getItem());
            // A line break goes before every part except the first one emitted. For example, asset
            // text plus both sections gives "base\nRQC\nRSF", and without asset text gives
            // "RQC\nRSF".
            boolean first = true;
            if (base != null) {
                description.insert(base);
                first = false;
            }
            for (Message part : parts) {
                if (!first) {
                    description.insert(Message.raw("\n"));
                }
                description.insert(part);
                first = false;
            }
        }

        return stack.withMetadata(ItemDisplayMetadata.KEYED_CODEC,
                new ItemDisplayMetadata(name, description));
    }

    /** The asset's own description as a message, or {@code null} when it's missing or unreadable. */
    @Nullable
    private static Message assetDescription(@Nullable Item item) {
        if (item == null) {
            return null;
        }
        try {
            String key = item.getDescriptionTranslationKey();
            I18nModule i18n = I18nModule.get();
            // The fixed "en-US" lookup only tests whether real text exists. The message actually
            // returned is the translation message, not this string.
            String text = (i18n != null && key != null) ? i18n.getMessage("en-US", key) : null;
            // A missing translation reads back as the key itself. Real text only, and none carrying
            // a markup tag.
            if (text == null || text.isEmpty() || text.equals(key) || text.indexOf('<') >= 0) {
                return null;
            }
            return item.getDescriptionTranslationMessage();
        } catch (Exception e) {
            return null;
        }
    }
}
