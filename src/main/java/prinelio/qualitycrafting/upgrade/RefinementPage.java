/*
 * Builds a dismissable page that lists the player's gear that has a quality with a further tier,
 * and lets the player refine the selected piece. Every build rescans the inventory into
 * displayedItems, fixes up selectedIndex, and draws the list plus a detail card for the selection.
 * Clicks arrive as BSON strings that handleDataEvent turns into close, select or refine actions.
 * Each action except close ends in rebuild(). The one-shot feedback message set by an action is
 * shown by the next build and then cleared. A refine re-reads the live slot and checks it against
 * the scanned snapshot before it spends one catalyst and writes the result back.
 */
package prinelio.qualitycrafting.upgrade;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.metadata.ItemDisplayMetadata;
import com.hypixel.hytale.server.core.entity.entities.player.pages.CustomUIPage;
import com.hypixel.hytale.server.core.inventory.InventoryUtils;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bson.BsonDocument;

import prinelio.qualitycrafting.quality.ItemQuality;
import prinelio.qualitycrafting.quality.QualityStacks;

/**
 * The Refinement page. It lists the upgradable gear in the player's inventory and shows
 * the selected item with its quality, chance, catalyst needed and the fail-bonus rule.
 */
public final class RefinementPage extends CustomUIPage {

    /**
     * Hex colors for messages: OK and ERROR tint success and failure feedback, READY and MASTERY
     * tint the mastery line, and MUTED tints the tier arrow and a nonzero catalyst count.
     */
    private static final String COLOR_OK = "#7ee08a";
    private static final String COLOR_ERROR = "#ff6b6b";
    private static final String COLOR_READY = "#ffd34d";
    private static final String COLOR_MASTERY = "#c9b27a";
    private static final String COLOR_MUTED = "#878e9c";

    // Inventory section ids scanned for upgradable items and for catalysts.
    private static final int[] ITEM_SECTIONS = {-1, -3, -2, -8, -9};
    /**
     * Catalysts are counted and consumed only from these three sections. A catalyst held in
     * section -3 or -8 counts as not owned.
     */
    private static final int[] CATALYST_SECTIONS = {-1, -2, -9};

    /**
     * Where a listed item lives, plus the stack as it was at scan time; refine compares this
     * snapshot with the slot's current contents.
     */
    private record SlotInfo(ItemContainer container, short slot, ItemStack stack) {
    }

    /**
     * A position in this list is both the row index in #ItemList and the "idx" value sent back by
     * events. It is refilled on every build, so an idx always refers to the last built list.
     */
    private final List<SlotInfo> displayedItems = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    /**
     * Set while handling an event, shown by the following build, then cleared.
     */
    @Nullable
    private Message feedback;

    public RefinementPage(@Nonnull PlayerRef ref) {
        super(ref, CustomPageLifetime.CanDismiss);
    }

    @Override
    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder cmd, @Nonnull UIEventBuilder evt, @Nonnull Store<EntityStore> store) {
        // Rescanned on every build, so the list follows the current inventory, ordered by
        // ITEM_SECTIONS and then by slot.
        this.displayedItems.clear();
        for (int sectionId : ITEM_SECTIONS)
            scanItems(InventoryUtils.getSectionById(ref, sectionId, store), this.displayedItems);

        // Drops a selection that no longer exists; for example, index 3 with only 2 items left
        // becomes -1.
        if (this.selectedIndex >= this.displayedItems.size()) this.selectedIndex = -1;
        // A lone upgradable item is selected automatically.
        if (this.selectedIndex < 0 && this.displayedItems.size() == 1) this.selectedIndex = 0;

        cmd.append("Pages/RefinementPage.ui");
        cmd.set("#PageTitle.TextSpans", Message.translation("server.rqc.page.title"));
        cmd.set("#ItemsTitle.TextSpans", Message.translation("server.rqc.page.items"));
        // Default prompt, replaced below by the empty-inventory text or by feedback; buildCard
        // hides it when a card is shown.
        cmd.set("#EmptyText.TextSpans", Message.translation("server.rqc.page.select"));
        cmd.set("#Refine.TextSpans", Message.translation("server.rqc.page.refine"));
        evt.addEventBinding(CustomUIEventBindingType.Activating, "#CloseButton", EventData.of("action", "close"), false);

        if (this.displayedItems.isEmpty()) {
            cmd.set("#EmptyText.TextSpans", Message.translation("server.rqc.page.empty"));
        } else {
            buildItemList(cmd, evt);
            if (this.selectedIndex >= 0) buildCard(ref, store, cmd, evt, this.displayedItems.get(this.selectedIndex).stack);
        }

        if (this.feedback != null) {
            // Feedback also goes to EmptyText so it stays visible when no card is drawn, for
            // example after refine cleared the selection.
            cmd.set("#EmptyText.TextSpans", this.feedback);
            if (this.selectedIndex >= 0) cmd.set("#Feedback.TextSpans", this.feedback);
        }
        // Cleared so each message appears in only one build.
        this.feedback = null;
    }

    private void buildItemList(@Nonnull UICommandBuilder cmd, @Nonnull UIEventBuilder evt) {
        for (int i = 0; i < this.displayedItems.size(); i++) {
            ItemStack item = this.displayedItems.get(i).stack;
            ItemQuality quality = QualityStacks.getQuality(item);
            if (quality == null) continue;

            String sel = "#ItemList[" + i + "]";
            cmd.append("#ItemList", "Pages/RefinementItemEntry.ui");
            cmd.set(sel + " #Icon.ItemId", item.getItemId());
            cmd.set(sel + " #Name.TextSpans", name(item).color(UpgradeText.qualityColor(quality)));
            cmd.set(sel + " #Mastery.TextSpans", masteryLine(item, quality));
            if (i == this.selectedIndex) cmd.set(sel + " #Selected.Visible", true);
            // The row index travels as a string and comes back through parseIntField.
            evt.addEventBinding(CustomUIEventBindingType.Activating, sel, EventData.of("action", "select").append("idx", String.valueOf(i)));
        }
    }

    private void buildCard(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull UICommandBuilder cmd, @Nonnull UIEventBuilder evt, @Nonnull ItemStack item) {
        ItemQuality quality = QualityStacks.getQuality(item);
        ItemQuality target = quality != null ? Mastery.next(quality) : null;
        // No quality or no next tier means no card, and the EmptyText prompt stays visible.
        if (quality == null || target == null) return;

        cmd.set("#EmptyText.Visible", false);
        cmd.set("#Details.Visible", true);

        cmd.set("#SelIcon.ItemId", item.getItemId());
        cmd.set("#SelName.TextSpans", name(item).color(UpgradeText.qualityColor(quality)));
        // Renders "Current  >  Next", with each tier name in its own tier color.
        cmd.set("#SelTiers.TextSpans", Message.raw("")
                .insert(Message.translation(UpgradeText.qualityKey(quality)).color(UpgradeText.qualityColor(quality)))
                .insert(Message.raw("  >  ").color(COLOR_MUTED))
                .insert(Message.translation(UpgradeText.qualityKey(target)).color(UpgradeText.qualityColor(target))));

        int required = Mastery.required(quality);
        // Mastery is capped at the requirement, so with 130 of 100 the bar reads 1.0 and the item
        // counts as full.
        int mastery = Math.min(Mastery.get(item), required);
        boolean full = mastery >= required;
        cmd.set("#MasteryLabel.TextSpans", masteryLine(item, quality));
        // A zero requirement gives an empty bar instead of a division by zero.
        cmd.set("#MasteryBar.Value", required > 0 ? (float) mastery / required : 0f);

        int chance = Mastery.chance(item, target);
        int bonus = Mastery.bonus(item);
        Message chanceLine = Message.translation("server.rqc.page.chance").param("value", chance + "%");
        // The bonus text is only appended when an accumulated bonus exists.
        if (bonus > 0) {
            chanceLine.insert(Message.raw("  "))
                    .insert(Message.translation("server.rqc.page.chance_bonus")
                            .param("value", "+" + bonus + "%").color(COLOR_OK));
        }
        cmd.set("#ChanceLabel.TextSpans", chanceLine);

        String catalyst = Refinement.catalystId(target);
        int owned = countCatalysts(ref, store, catalyst);
        cmd.set("#CatIcon.ItemId", catalyst);
        // If no asset is registered under the catalyst id, the raw id is shown as its name.
        Item catalystItem = Item.getAssetMap().getAsset(catalyst);
        cmd.set("#CatName.TextSpans", (catalystItem != null ? catalystItem.getTranslationMessage() : Message.raw(catalyst))
                .color(UpgradeText.qualityColor(target)));
        cmd.set("#CatCount.TextSpans", Message.translation("server.rqc.page.catalyst_owned")
                .param("count", owned).color(owned > 0 ? COLOR_MUTED : COLOR_ERROR));

        // Uses 5 when no config is loaded.
        int bonusStep = QualityStacks.getConfig() != null ? QualityStacks.getConfig().getUpgradeFailBonusPercent() : 5;
        cmd.set("#RuleText.TextSpans", Message.translation("server.rqc.page.rule").param("bonus", "+" + bonusStep + "%"));

        // The refine event is bound only when mastery is full and a catalyst is owned. refine()
        // still rechecks the item, since its event can come from a page drawn before the inventory
        // changed.
        if (full && owned > 0) {
            evt.addEventBinding(CustomUIEventBindingType.Activating, "#Refine",
                    EventData.of("action", "refine").append("idx", String.valueOf(this.selectedIndex)));
        } else {
            cmd.set("#Refine.Disabled", true);
        }
    }

    @Override
    public void handleDataEvent(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, String rawEvent) {
        // A missing or unparsable idx becomes -1, which every index check rejects.
        String action = parseField(rawEvent, "action");
        int idx = parseIntField(rawEvent, "idx");
        try {
            // A missing action becomes "", which matches no case, so the page is just rebuilt.
            switch (action != null ? action : "") {
                case "close" -> {
                    // Returns so that no rebuild follows a close.
                    this.close();
                    return;
                }
                case "select" -> {
                    // An idx outside the current list is ignored and the old selection is kept.
                    if (idx >= 0 && idx < this.displayedItems.size()) this.selectedIndex = idx;
                }
                case "refine" -> refine(ref, store, idx);
            }
        } catch (Exception e) {
            System.out.println("[RQC] Refinement page action '" + action + "' failed: " + e);
            this.feedback = Message.translation("server.rqc.page.error").color(COLOR_ERROR);
        }
        // Reached after select, refine, unknown actions and caught failures.
        rebuild();
    }

    private void refine(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, int idx) {
        // A stale index is dropped silently, with no feedback.
        if (idx < 0 || idx >= this.displayedItems.size()) return;
        SlotInfo info = this.displayedItems.get(idx);
        // Reads the slot again because the item may have been moved, replaced or changed since the
        // scan.
        ItemStack item = info.container.getItemStack(info.slot);
        ItemQuality quality = item != null && !item.isEmpty() ? QualityStacks.getQuality(item) : null;
        ItemQuality target = quality != null ? Mastery.next(quality) : null;
        // Requires a next tier, Refinement.ready, and the same item id and quality as the
        // snapshot. Otherwise the player is told the item is gone and the selection is cleared.
        if (target == null || !Refinement.ready(item) || !item.getItemId().equals(info.stack.getItemId())
                || quality != QualityStacks.getQuality(info.stack)) {
            this.feedback = Message.translation("server.rqc.page.gone").color(COLOR_ERROR);
            this.selectedIndex = -1;
            return;
        }

        // The catalyst is spent before the attempt, so a failed attempt still costs one catalyst.
        if (!consumeCatalyst(ref, store, Refinement.catalystId(target))) {
            this.feedback = Message.translation("server.rqc.page.no_catalyst").color(COLOR_ERROR);
            return;
        }

        Refinement.Result result = Refinement.attempt(item);
        if (result == null) return;
        // The outcome stack replaces the item in the slot it was scanned from.
        info.container.setItemStackForSlot(info.slot, result.stack());

        Message tier = Message.translation(UpgradeText.qualityKey(result.target())).color(UpgradeText.qualityColor(result.target()));
        if (result.success()) {
            this.feedback = Message.translation("server.rqc.page.success").param("quality", tier).color(COLOR_OK);
            // An item that reached the top tier leaves the list on the next scan, so the selection
            // is dropped.
            if (Mastery.next(result.target()) == null) this.selectedIndex = -1;
        } else {
            // The failure text shows the bonus now stored on the returned stack.
            this.feedback = Message.translation("server.rqc.page.failure")
                    .param("bonus", "+" + Mastery.bonus(result.stack()) + "%").color(COLOR_ERROR);
        }
    }

    // -- Display helpers --

    @Nonnull
    private static Message masteryLine(@Nonnull ItemStack item, @Nonnull ItemQuality quality) {
        // Capped like the card's bar: 40 of 100 shows as value 40 and max 100, while any amount at
        // or above 100 shows the ready text.
        int required = Mastery.required(quality);
        int mastery = Math.min(Mastery.get(item), required);
        return mastery >= required
                ? Message.translation("server.rqc.tooltip.mastery_ready").color(COLOR_READY)
                : Message.translation("server.rqc.tooltip.mastery")
                .param("value", mastery).param("max", required).color(COLOR_MASTERY);
    }

    @Nonnull
    private static Message name(@Nonnull ItemStack item) {
        // A custom display name stored in the stack metadata takes precedence over the item's
        // translated name.
        ItemDisplayMetadata display = item.getFromMetadataOrNull(ItemDisplayMetadata.KEYED_CODEC);
        return display != null && display.getName() != null
                ? Message.raw("").insert(display.getName())
                : item.getItem().getTranslationMessage();
    }

    // -- Inventory helpers --

    private static void scanItems(@Nullable ItemContainer container, @Nonnull List<SlotInfo> out) {
        if (container == null) return;
        for (short s = 0; s < container.getCapacity(); s++) {
            ItemStack stack = container.getItemStack(s);
            if (stack == null || stack.isEmpty()) continue;
            ItemQuality quality = QualityStacks.getQuality(stack);
            // Only stacks with a quality that has a next tier are listed, so top-tier gear never
            // appears.
            if (quality != null && Mastery.next(quality) != null)
                out.add(new SlotInfo(container, s, stack));
        }
    }

    /**
     * Adds up quantities over every matching stack in the catalyst sections; stacks of 3 and 2
     * give 5.
     */
    private static int countCatalysts(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull String itemId) {
        int count = 0;
        for (int sectionId : CATALYST_SECTIONS) {
            ItemContainer container = InventoryUtils.getSectionById(ref, sectionId, store);
            if (container == null) continue;
            for (short s = 0; s < container.getCapacity(); s++) {
                ItemStack stack = container.getItemStack(s);
                if (stack != null && !stack.isEmpty() && itemId.equals(stack.getItemId()))
                    count += stack.getQuantity();
            }
        }
        return count;
    }

    /**
     * Removes one unit from the first matching stack found and returns that removal's outcome
     * without trying later stacks.
     */
    private static boolean consumeCatalyst(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull String itemId) {
        for (int sectionId : CATALYST_SECTIONS) {
            ItemContainer container = InventoryUtils.getSectionById(ref, sectionId, store);
            if (container == null) continue;
            for (short s = 0; s < container.getCapacity(); s++) {
                ItemStack stack = container.getItemStack(s);
                if (stack != null && !stack.isEmpty() && itemId.equals(stack.getItemId()))
                    return container.removeItemStackFromSlot(s, 1).succeeded();
            }
        }
        return false;
    }

    // -- Event data parsing (BSON) --

    @Nullable
    private static String parseField(@Nullable String rawEvent, @Nonnull String key) {
        // Null or empty input yields null, just like a missing key.
        if (rawEvent == null || rawEvent.isEmpty()) return null;
        try {
            BsonDocument doc = BsonDocument.parse(rawEvent);
            // A value that is not a BSON string makes getString throw, and the catch turns that
            // into null.
            return doc.containsKey(key) ? doc.getString(key).getValue() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static int parseIntField(@Nullable String rawEvent, @Nonnull String key) {
        String val = parseField(rawEvent, key);
        // A missing or non-numeric value maps to -1, the value every caller treats as "no index".
        if (val == null) return -1;
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
