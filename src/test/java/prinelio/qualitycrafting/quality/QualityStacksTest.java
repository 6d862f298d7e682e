/*
 * Tests how gear receives and keeps a quality tag: tagging on the world tick, alias item ids,
 * re-rendering of outdated display data, scanning a joining player's inventory, loot rolls on
 * dropped items, tooltip composition, and the settings file. The ROLLS config gives one nonzero
 * weight per roll type, which makes every outcome deterministic. Most tests place stacks through
 * the Boot harness and read them back, so the assertions see whatever the quality code wrote into
 * the stack's metadata.
 */
package prinelio.qualitycrafting.quality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prinelio.qualitycrafting.Boot.HOTBAR;
import static prinelio.qualitycrafting.Boot.quality;
import static prinelio.qualitycrafting.Boot.tooltip;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.component.AddReason;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.metadata.ItemDisplayMetadata;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bson.BsonDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prinelio.qualitycrafting.Boot;

class QualityStacksTest {

    /** Every roll lands on RARE for new gear and on LEGENDARY for loot. */
    private static final String ROLLS = "{\"quality\": {"
            + "\"POOR\": {\"weight\": 0, \"loot_weight\": 0}, \"COMMON\": {\"weight\": 0, \"loot_weight\": 0},"
            + "\"UNCOMMON\": {\"weight\": 0, \"loot_weight\": 0}, \"RARE\": {\"weight\": 1, \"loot_weight\": 0},"
            + "\"EPIC\": {\"weight\": 0, \"loot_weight\": 0}, \"LEGENDARY\": {\"weight\": 0, \"loot_weight\": 1}}}";

    @TempDir
    Path dir;

    @Test
    void gearEnteringAnInventoryIsTaggedOnTheWorldThread() throws Exception {
        try (Boot boot = Boot.start(dir, ROLLS)) {
            boot.section(HOTBAR).setItemStackForSlot((short) 0, new ItemStack("Weapon_Sword_Iron", 1));
            // Writing the slot does not tag the stack right away. The quality only appears after
            // the tick on the next line.
            assertNull(quality(boot.section(HOTBAR).getItemStack((short) 0)));
            boot.tick(1);

            ItemStack sword = boot.section(HOTBAR).getItemStack((short) 0);
            assertEquals("RARE", quality(sword));
            // Tagged stacks carry the current display version, which lets later renders detect
            // outdated data.
            assertEquals(QualityStacks.DISPLAY_VERSION, sword.getFromMetadataOrNull(QualityStacks.KEY_VERSION, Codec.INTEGER));
            assertEquals(3, sword.getQualityIndex());
            // With RARE, max durability is 260 and current durability starts at that maximum. This
            // matches the "Durability +30%" line in the tooltip.
            assertEquals(260, sword.getMaxDurability(), 1e-3);
            assertEquals(260, sword.getDurability(), 1e-3);
            assertEquals("A plain iron blade.\nDamage +20%\nDurability +30%\nMastery 0/1000", tooltip(sword));
        }
    }

    @Test
    void aliasesBecomeTheirBaseAndOtherItemsStayUntouched() throws Exception {
        try (Boot boot = Boot.start(dir, ROLLS)) {
            // Registers a weapon item at runtime so the test can check that an item not configured
            // for quality stays untagged even though it has a Weapon section.
            Item.getAssetMap().put("RQC_Test_Blade", Item.decode("RQC_Test_Blade", BsonDocument.parse("{\"Weapon\": {}}")));

            // The alias id is rewritten to its base sword, and the EPIC in the alias name decides
            // the quality instead of the RARE roll.
            ItemStack alias = boot.put(HOTBAR, 0, new ItemStack("Weapon_Sword_Iron_Epic", 1));
            assertEquals("Weapon_Sword_Iron", alias.getItemId());
            assertEquals("EPIC", quality(alias));
            assertEquals(200, alias.getMaxDurability(), 1e-3);

            // Ingredients stay free of metadata, since quality applies to gear only.
            assertNull(boot.put(HOTBAR, 1, new ItemStack("Ingredient_Bar_Iron", 5)).getMetadata());
            assertNull(boot.put(HOTBAR, 2, new ItemStack("RQC_Test_Blade", 1)).getMetadata());
        }
    }

    @Test
    void anOlderDisplayVersionIsReRenderedKeepingQualityAndDurability() throws Exception {
        try (Boot boot = Boot.start(dir, ROLLS)) {
            // Arguments are id, quantity, durability 50, max 300 and quality index MIN_VALUE. The
            // EPIC tag sits one version below current, so this stack can only pass if the
            // re-render keeps the stored quality and durability rather than rolling RARE and
            // resetting them.
            ItemStack old = new ItemStack("Weapon_Sword_Iron", 1, 50, 300, Integer.MIN_VALUE, null)
                    .withMetadata(QualityStacks.KEY_QUALITY, Codec.STRING, "EPIC")
                    .withMetadata(QualityStacks.KEY_VERSION, Codec.INTEGER, QualityStacks.DISPLAY_VERSION - 1);

            ItemStack current = boot.put(HOTBAR, 0, old);
            assertEquals("EPIC", quality(current));
            assertEquals(QualityStacks.DISPLAY_VERSION, current.getFromMetadataOrNull(QualityStacks.KEY_VERSION, Codec.INTEGER));
            assertEquals(50, current.getDurability(), 1e-3);
            assertEquals(300, current.getMaxDurability(), 1e-3);
            assertTrue(tooltip(current).contains("Damage +35%"));
            // normalize gives null once a stack is up to date, meaning there is nothing left to
            // change.
            assertNull(QualityStacks.normalize(current));
        }
    }

    @Test
    void aJoiningPlayersInventoryIsScanned() throws Exception {
        try (Boot boot = Boot.start(dir, ROLLS)) {
            boot.section(-2).setItemStackForSlot((short) 4, new ItemStack("Armor_Iron_Chest", 1));
            // No tick runs here, so the assertion after this line shows that the ready event scans
            // the inventory directly.
            boot.server.dispatch(new PlayerReadyEvent(boot.player, boot.store.getComponent(boot.player, Player.getComponentType())));

            assertEquals("RARE", quality(boot.section(-2).getItemStack((short) 4)));
        }
    }

    @Test
    void droppedGearGetsALootRollUnlessAlreadyTagged() throws Exception {
        try (Boot boot = Boot.start(dir, ROLLS)) {
            ItemStack loot = drop(boot, new ItemStack("Weapon_Sword_Iron", 1));
            assertEquals("LEGENDARY", quality(loot));
            // Drops use loot_weight, which in ROLLS always yields LEGENDARY, whose max durability
            // is 350.
            assertEquals(350, loot.getMaxDurability(), 1e-3);

            // A stack that is already tagged POOR keeps POOR instead of taking the loot roll.
            assertEquals("POOR", quality(drop(boot, Boot.gear("Weapon_Sword_Iron", ItemQuality.POOR))));
        }
    }

    /**
     * Spawns an item entity at the origin and reads its stack back from the store, so the returned
     * stack includes any change made while spawning.
     */
    private static ItemStack drop(Boot boot, ItemStack stack) {
        var ref = boot.store.addEntity(new Holder<EntityStore>()
                .addComponent(ItemComponent.getComponentType(), new ItemComponent(stack))
                .addComponent(TransformComponent.getComponentType(), new TransformComponent(new Vector3d(0, 0, 0))),
                AddReason.SPAWN);
        return boot.store.getComponent(ref, ItemComponent.getComponentType()).getItemStack();
    }

    @Test
    void tooltipSectionsComposeInOrderAndClearWhenEmpty() throws Exception {
        try (Boot boot = Boot.start(dir, ROLLS)) {
            ItemStack sword = Boot.gear("Weapon_Sword_Iron", ItemQuality.RARE);
            // Adds a second tooltip section. Its name replaces the card name, and its description
            // line is appended after the quality lines.
            ItemStack both = TooltipSections.put(sword, TooltipSections.RSF, Message.raw("Soul Blade"), Message.raw("Soul 5%"));

            ItemDisplayMetadata card = both.getFromMetadataOrNull(ItemDisplayMetadata.KEYED_CODEC);
            assertEquals("Soul Blade", card.getName().toText());
            assertEquals("A plain iron blade.\nDamage +20%\nDurability +30%\nMastery 0/1000\nSoul 5%", card.getDescription().toText());

            // Clearing both sections with nulls removes the display metadata completely instead of
            // leaving an empty card.
            ItemStack bare = TooltipSections.put(TooltipSections.put(both, TooltipSections.RSF, null, null),
                    TooltipSections.RQC, null, null);
            assertNull(bare.getFromMetadataOrNull(ItemDisplayMetadata.KEYED_CODEC));
        }
    }

    @Test
    void settingsAreWrittenWithDefaultsAndBadValuesFallBack() throws Exception {
        try (Boot boot = Boot.start(dir, null)) {
            // Starting with no config writes a default settings file into the temp directory.
            String written = Files.readString(dir.resolve("prinelio_QualityCrafting/config.json"));
            assertTrue(written.contains("\"mastery_per_hit_taken\""));
        }
        // The invalid "lots" falls back to the default of 20 for RARE, while the valid
        // mastery_per_block of 7 in the same file still applies. Fallback therefore works per
        // field.
        try (Boot boot = Boot.start(dir, "{\"upgrade\": {\"chance_percent\": {\"RARE\": \"lots\"}, \"mastery_per_block\": 7}}")) {
            assertEquals(20, QualityStacks.getConfig().getUpgradeChancePercent(ItemQuality.RARE.ordinal()));
            assertEquals(7, QualityStacks.getConfig().getMasteryPerBlock());
        }
        // Unparsable JSON does not stop startup, and every value takes its default, such as 5 per
        // hit taken.
        try (Boot boot = Boot.start(dir, "{ not json")) {
            assertEquals(5, QualityStacks.getConfig().getMasteryPerHitTaken());
        }
    }
}
