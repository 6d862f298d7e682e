/*
 * Tests refinement, which raises an item with full mastery to the next quality, both through the
 * page the refine command opens and through Refinement.attempt directly. SET requires 10 mastery
 * for RARE and 31 for EPIC. Chances of 100 and -100 make the RARE attempt always succeed and the
 * EPIC attempt always fail. The page tests drive the UI through clicks and raw JSON events and
 * read back the text the page sets on its selectors.
 */
package prinelio.qualitycrafting.upgrade;

import static org.junit.jupiter.api.Assertions.*;
import static prinelio.qualitycrafting.Boot.*;
import static prinelio.qualitycrafting.quality.ItemQuality.*;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import prinelio.qualitycrafting.Boot;

class RefinementTest {
    static final String SET = "{\"upgrade\":{\"mastery_required\":{\"RARE\":10,\"EPIC\":31},"
            + "\"chance_percent\":{\"RARE\":100,\"EPIC\":-100}}}";
    @TempDir Path dir;

    /**
     * Writes mastery straight into the metadata, bypassing the cap that Mastery.add applies.
     */
    static ItemStack full(ItemStack s, int m) {
        return s.withMetadata(Mastery.KEY_MASTERY, Codec.INTEGER, m);
    }

    /**
     * Returns the text last set for a selector, or null if the page never set it.
     */
    static String text(PageManager pm, String sel) {
        Object v = pm.getCommands().get(sel);
        return v == null ? null : ((Message) v).toText();
    }

    @Test
    void pageRefinesWithCatalystThenFailsWithBonus() throws Exception {
        try (Boot b = Boot.start(dir, SET)) {
            // Mastery of 10 fills the RARE goal. The two catalysts sit in slots 1 and 2.
            b.put(HOTBAR, 0, full(gear("Weapon_Sword_Iron", UNCOMMON), 10));
            b.put(HOTBAR, 1, new ItemStack("RQC_Catalyst_Rare", 1));
            b.put(HOTBAR, 2, new ItemStack("RQC_Catalyst_Epic", 1));
            b.server.runCommand(b.player, "refine");
            PageManager pm = b.store.getComponent(b.player, Player.getComponentType()).getPageManager();
            assertInstanceOf(RefinementPage.class, pm.getCustomPage());
            assertTrue(pm.click("#ItemList[0]"));
            assertEquals("Uncommon  >  Rare", text(pm, "#SelTiers.TextSpans"));
            assertEquals("Success chance: 100%", text(pm, "#ChanceLabel.TextSpans"));
            assertTrue(pm.click("#Refine"));
            assertEquals("RARE", quality(b.section(HOTBAR).getItemStack((short) 0)));
            // The consumed RARE catalyst may leave either a null or an empty stack in its slot.
            assertTrue(b.section(HOTBAR).getItemStack((short) 1) == null || b.section(HOTBAR).getItemStack((short) 1).isEmpty());
            assertEquals("Success! The item is now Rare.", text(pm, "#Feedback.TextSpans"));
            // The sword is RARE now, so 31 fills the EPIC goal and allows a second, failing
            // attempt.
            b.section(HOTBAR).setItemStackForSlot((short) 0, full(b.section(HOTBAR).getItemStack((short) 0), 31));
            // Selection can also come as a raw event, with the index sent as a string.
            pm.handleEvent("{\"action\":\"select\",\"idx\":\"0\"}");
            assertTrue(pm.click("#Refine"));
            ItemStack s = b.section(HOTBAR).getItemStack((short) 0);
            assertEquals("RARE", quality(s));
            // On failure, mastery 31 is halved and floored to 15, and the bonus grows by 5.
            assertEquals(15, Mastery.get(s));
            assertEquals(5, Mastery.bonus(s));
            assertTrue(tooltip(s).contains("Refine bonus +5%"));
            assertEquals("The refinement failed. Next chance bonus: +5%.", text(pm, "#Feedback.TextSpans"));
            assertTrue(pm.click("#CloseButton"));
            assertNull(pm.getCustomPage());
        }
    }

    @Test
    void failureKeepsFlooredMasteryAndSuccessRescalesDurability() throws Exception {
        try (Boot b = Boot.start(dir, SET)) {
            ItemStack rare = full(gear("Weapon_Sword_Iron", RARE), 31).withMetadata(Mastery.KEY_BONUS, Codec.INTEGER, 3);
            // 30 is one short of the EPIC goal of 31, so attempt returns null and no roll is made.
            assertNull(Refinement.attempt(full(rare, 30)));
            Refinement.Result fail = Refinement.attempt(rare);
            assertFalse(fail.success());
            assertEquals(15, Mastery.get(fail.stack()));
            // The existing bonus of 3 plus 5 gives 8, and 31 mastery drops to 15 as on the page.
            assertEquals(8, Mastery.bonus(fail.stack()));
            ItemStack unc = full(gear("Weapon_Sword_Iron", UNCOMMON), 10).withMetadata(Mastery.KEY_BONUS, Codec.INTEGER, 4);
            // The durability is set to a quarter of the UNCOMMON maximum, so the next assertions
            // can check that the fraction is kept.
            unc = unc.withDurability(unc.getMaxDurability() / 4);
            Refinement.Result ok = Refinement.attempt(unc);
            assertTrue(ok.success());
            ItemStack s = ok.stack();
            assertEquals("RARE", quality(s));
            assertEquals(0, Mastery.get(s));
            // Success clears both mastery and bonus for the new tier.
            assertEquals(0, Mastery.bonus(s));
            assertEquals(260, s.getMaxDurability(), 1e-3);
            // The new max is 260 and the durability is 65, still a quarter, so the upgrade keeps
            // the worn fraction.
            assertEquals(65, s.getDurability(), 1e-3);
            assertTrue(tooltip(s).contains("Damage +20%") && tooltip(s).contains("Mastery 0/31"));
        }
    }

    @Test
    void pageReportsMissingCatalystGoneItemAndBadData() throws Exception {
        try (Boot b = Boot.start(dir, SET)) {
            ItemStack sword = b.put(HOTBAR, 0, full(gear("Weapon_Sword_Iron", UNCOMMON), 10));
            b.server.runCommand(b.player, "refine");
            PageManager pm = b.store.getComponent(b.player, Player.getComponentType()).getPageManager();
            assertFalse(pm.click("#Refine"));
            // With no catalyst in the inventory, a refine request only sets feedback text.
            pm.handleEvent("{\"action\":\"refine\",\"idx\":\"0\"}");
            assertEquals("You need a catalyst to refine this item.", text(pm, "#Feedback.TextSpans"));
            // Events that are not JSON, have a non-string action, or have a non-numeric index are
            // ignored, and the page stays open.
            for (String bad : new String[] {"not json", "{\"action\":5}", "{\"action\":\"refine\",\"idx\":\"x\"}"}) {
                pm.handleEvent(bad);
                assertNotNull(pm.getCustomPage());
            }
            b.put(HOTBAR, 1, new ItemStack("RQC_Catalyst_Rare", 1));
            assertEquals(sword, b.section(HOTBAR).getItemStack((short) 0));
            // Removing the sword before the request leads to the not-ready message, and the
            // catalyst stays unspent.
            b.section(HOTBAR).removeItemStackFromSlot((short) 0, 1);
            pm.handleEvent("{\"action\":\"refine\",\"idx\":\"0\"}");
            assertEquals("That item is no longer ready to refine.", text(pm, "#EmptyText.TextSpans"));
            assertEquals(1, b.section(HOTBAR).getItemStack((short) 1).getQuantity());
        }
    }
}
