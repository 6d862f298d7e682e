package prinelio.qualitycrafting.quality;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.inventory.ItemStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import prinelio.qualitycrafting.config.QualityConfig;
import prinelio.qualitycrafting.upgrade.Mastery;

/**
 * Builds, recognizes and refreshes quality-tagged stacks.
 */
public final class QualityStacks {
	/** Metadata key holding the {@link ItemQuality} name. */
	public static final String KEY_QUALITY = "RQC_Quality";

	/**
	 * Metadata key holding the version under which this stack's tooltip + quality was rendered.
	 * Stacks with another version are re-rendered by {@link #normalize}.
	 */
	public static final String KEY_VERSION = "RQC_DisplayVersion";

	/**
	 * Raising this makes normalize re-render every tagged stack on its next pass; the stored
	 * quality is kept and durability is not scaled again.
	 */
	public static final int DISPLAY_VERSION = 4;

	private static final String COLOR_BONUS = "#55ff55";
	private static final String COLOR_MALUS = "#ff5555";

	private static QualityRegistry registry;
	private static QualityConfig config;
	private static QualityTierMapper tierMapper;

	private QualityStacks() {}

	/**
	 * Until this runs, normalize and normalizeDropped return null and apply sets no game quality
	 * index.
	 */
	public static void init(
			@Nonnull QualityRegistry registry,
			@Nonnull QualityConfig config,
			@Nonnull QualityTierMapper tierMapper
	) {
		QualityStacks.registry = registry;
		QualityStacks.config = config;
		QualityStacks.tierMapper = tierMapper;
	}

	@Nullable
	public static QualityConfig getConfig() {
		return config;
	}

	@Nullable
	public static ItemQuality getQuality(@Nullable ItemStack stack) {
		if (stack == null || stack.isEmpty()) {
			return null;
		}

		// A metadata tag wins over the alias mapping of the item id.
		ItemQuality tagged = parse(stack.getFromMetadataOrNull(KEY_QUALITY, Codec.STRING));
		if (tagged != null) {
			return tagged;
		}

		return tierMapper != null ? tierMapper.getAliasQuality(stack.getItemId()) : null;
	}

	@Nullable
	private static ItemQuality parse(@Nullable String name) {
		if (name == null) {
			return null;
		}

		try {
			// A name matching no ItemQuality constant yields null, so the stack counts as
			// untagged.
			return ItemQuality.valueOf(name);
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

	/**
	 * Tags a stack with a random quality when it needs one, converts quality aliases to their
	 * base item, and re-renders stacks tagged under another display version.
	 *
	 * @return a replacement stack, or null if the stack should be left untouched
	 */
	@Nullable
	public static ItemStack normalize(@Nonnull ItemStack stack) {
		// Stripped copies stay untagged; their parked originals already hold the quality.
		if (StrippedStacks.isStripped(stack)) {
			return null;
		}

		if (registry == null || tierMapper == null || !tierMapper.isInitialized()) {
			return null;
		}

		String itemId = stack.getItemId();
		if (itemId == null || itemId.isEmpty()) {
			return null;
		}

		ItemQuality aliasTier = tierMapper.getAliasQuality(itemId);
		if (aliasTier != null) {
			String baseId = tierMapper.getAliasBase(itemId);
			if (baseId == null) {
				return null;
			}

			// Alias items become the base item, keeping quantity, durability and existing
			// metadata; the alias's tier sets the quality and durability is not scaled.
			ItemStack base = new ItemStack(
					baseId,
					stack.getQuantity(),
					stack.getDurability(),
					stack.getMaxDurability(),
					Integer.MIN_VALUE,
					stack.getMetadata()
			);
			return apply(base, aliasTier, false);
		}

		if (QualityItemFactory.isIgnored(itemId) || !registry.isEligible(itemId)) {
			return null;
		}

		// already current — nothing to rewrite
		ItemQuality tagged = parse(stack.getFromMetadataOrNull(KEY_QUALITY, Codec.STRING));
		Integer version = stack.getFromMetadataOrNull(KEY_VERSION, Codec.INTEGER);
		if (tagged != null && version != null && version == DISPLAY_VERSION) {
			return null;
		}

		// Durability is only scaled the first time a stack is tagged. Already-tagged stacks keep their quality.
		boolean firstApply = version == null;
		// A stack with an unreadable tag but a version gets a fresh random quality without
		// durability scaling.
		ItemQuality quality = tagged != null ? tagged : ItemQuality.random(config);
		return apply(stack, quality, firstApply);
	}

	/**
	 * Like {@link #normalize(ItemStack)}, but tags untagged eligible drops with
	 * {@link ItemQuality#randomLoot(QualityConfig)}. Everything else goes through
	 * {@link #normalize}.
	 *
	 * @return a replacement stack, or null if the stack should be left untouched
	 */
	@Nullable
	public static ItemStack normalizeDropped(@Nonnull ItemStack stack) {
		if (StrippedStacks.isStripped(stack)) {
			return null;
		}

		if (registry == null || tierMapper == null || !tierMapper.isInitialized()) {
			return null;
		}

		String itemId = stack.getItemId();
		// Aliases, ignored items and missing ids take the normal path.
		if (itemId == null || tierMapper.getAliasQuality(itemId) != null || QualityItemFactory.isIgnored(itemId)) {
			return normalize(stack);
		}

		// only untagged drops take the loot roll
		if (!registry.isEligible(itemId) || stack.getFromMetadataOrNull(KEY_QUALITY, Codec.STRING) != null) {
			return normalize(stack);
		}

		// Loot drops scale durability, as on a first tagging.
		return apply(stack, ItemQuality.randomLoot(config), true);
	}

	/**
	 * Turns a stack into a quality item: sets the game quality index, the metadata tags and the
	 * tooltip section.
	 *
	 * @param scaleDurability whether to scale the max durability by the quality multiplier,
	 *     keeping the current durability fraction
	 */
	@Nonnull
	public static ItemStack apply(@Nonnull ItemStack stack, @Nonnull ItemQuality quality, boolean scaleDurability) {
		ItemStack out = stack;

		if (tierMapper != null && tierMapper.isInitialized()) {
			int index = tierMapper.getHytaleQualityIndex(quality);
			// A negative index leaves the game quality as it was.
			if (index >= 0) {
				out = out.withQuality(index);
			}
		}

		Item item = out.getItem();
		if (scaleDurability) {
			// Scaling starts from the asset's max, not the stack's, so repeated calls do not
			// compound. Example: asset max 200, multiplier 1.5, stack at 50/100 gives max 300 and
			// durability 150.
			double assetMax = item.getMaxDurability();
			if (assetMax > 0) {
				// Preserve the item's current durability fraction.
				double ratio = out.getMaxDurability() > 0 ? out.getDurability() / out.getMaxDurability() : 1.0;
				double newMax = assetMax * quality.getDurabilityMultiplier(config);
				out = out.withMaxDurability(newMax).withDurability(newMax * ratio);
			}
		}

		// The version is written with the tag so the next normalize treats the stack as current.
		out = out.withMetadata(KEY_QUALITY, Codec.STRING, quality.name())
				.withMetadata(KEY_VERSION, Codec.INTEGER, DISPLAY_VERSION);

		Message description = renderDescription(out, item, quality);
		return TooltipSections.put(out, TooltipSections.RQC, null, description);
	}

	/**
	 * Re-renders the quality tooltip section of an existing quality stack.
	 *
	 * @return a stack with the re-rendered description, or the input unchanged if it is not
	 *     recognized as a quality item
	 */
	@Nonnull
	public static ItemStack refresh(@Nonnull ItemStack stack) {
		ItemQuality quality = getQuality(stack);
		if (quality == null) {
			return stack;
		}

		// Goes through getQuality, so untagged alias items are re-rendered too.
		Message description = renderDescription(stack, stack.getItem(), quality);
		return TooltipSections.put(stack, TooltipSections.RQC, null, description);
	}

	/**
	 * Renders the stat bonuses as translated lines.
	 *
	 * <p>Returns null when there is nothing to say.
	 */
	@Nullable
	static Message renderDescription(@Nonnull ItemStack stack, @Nonnull Item item, @Nonnull ItemQuality quality) {
		List<Message> lines = new ArrayList<>();

		if (item.getWeapon() != null) {
			addLine(lines, "server.rqc.tooltip.damage", quality.getDamageMultiplier(config));
		}

		if (item.getArmor() != null) {
			addLine(lines, "server.rqc.tooltip.armor", quality.getArmorMultiplier(config));
		}

		if (item.getTool() != null) {
			addLine(lines, "server.rqc.tooltip.mining", quality.getToolMultiplier(config));
		}

		if (item.getMaxDurability() > 0) {
			addLine(lines, "server.rqc.tooltip.durability", quality.getDurabilityMultiplier(config));
		}

		Message mastery = Mastery.tooltip(stack, quality);
		if (mastery != null) {
			lines.add(mastery);
		}

		// Happens when every multiplier rounds to 0% and there is no mastery line.
		if (lines.isEmpty()) {
			return null;
		}

		// Lines are joined by newlines, with none after the last.
		Message out = Message.raw("");
		for (int i = 0; i < lines.size(); i++) {
			if (i > 0) {
				out.insert(Message.raw("\n"));
			}
			out.insert(lines.get(i));
		}

		return out;
	}

	private static void addLine(@Nonnull List<Message> lines, @Nonnull String key, float multiplier) {
		// Example: 1.25 gives "+25%", 0.9 gives "-10%", and 1.004 rounds to 0 and adds no line.
		int percent = Math.round((multiplier - 1.0f) * 100.0f);
		if (percent == 0) {
			return;
		}

		String value = (percent > 0 ? "+" : "") + percent + "%";
		lines.add(Message.translation(key)
				.param("value", value)
				.color(percent > 0 ? COLOR_BONUS : COLOR_MALUS));
	}
}
