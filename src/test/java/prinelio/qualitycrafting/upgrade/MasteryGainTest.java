/*
 * Tests how items earn mastery toward the next quality tier. Kills credit the held weapon only
 * while no attack interaction chain is active, hits taken credit every worn armor piece, and block
 * breaks credit the tool only when the event carries the tagged stack. Mastery stops at the
 * required amount, a notification fires once it fills, and the refine chance plus bonus is
 * clamped. SET lowers the mastery needed for RARE to 30 and gives RARE and EPIC chances of 95 and
 * -10 for the clamp checks.
 */
package prinelio.qualitycrafting.upgrade;

import static org.junit.jupiter.api.Assertions.*;
import static prinelio.qualitycrafting.Boot.*;
import static prinelio.qualitycrafting.quality.ItemQuality.*;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.server.core.asset.type.attitude.Attitude;
import com.hypixel.hytale.server.core.entity.InteractionChain;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.damage.*;
import com.hypixel.hytale.server.core.modules.interaction.InteractionModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import prinelio.qualitycrafting.Boot;

class MasteryGainTest {
    /**
     * An UNCOMMON item refines to RARE, so its tooltip shows a goal of "Mastery 0/30" taken from
     * the RARE entry.
     */
    static final String SET = "{\"upgrade\":{\"mastery_required\":{\"RARE\":30},\"chance_percent\":{\"RARE\":95,\"EPIC\":-10}}}";
    @TempDir Path dir;

    /**
     * A 10-point physical hit whose source is the given entity, used both as a kill's cause and as
     * a hit taken.
     */
    static Damage hit(Ref<EntityStore> by) {
        return new Damage(new Damage.EntitySource(by), DamageCause.getAssetMap().getAsset("Physical"), 10f);
    }

    @Test
    void killsCreditWeaponAfterAttackAndNotifyWhenFull() throws Exception {
        try (Boot b = Boot.start(dir, SET)) {
            ItemStack sword = b.put(HOTBAR, 0, gear("Weapon_Sword_Iron", UNCOMMON));
            assertTrue(tooltip(sword).contains("Damage +10%") && tooltip(sword).contains("Mastery 0/30"));
            var notes = b.store.getComponent(b.player, PlayerRef.getComponentType()).getPacketHandler().getNotifications();
            b.store.addComponent(b.npc(Attitude.NEUTRAL), DeathComponent.getComponentType(), new DeathComponent(hit(b.player)));
            // Two kills, by the player, of a neutral and a hostile NPC together bring the sword
            // from 0 to 25 after one tick.
            b.store.addComponent(b.npc(Attitude.HOSTILE), DeathComponent.getComponentType(), new DeathComponent(hit(b.player)));
            b.tick(1);
            sword = b.section(HOTBAR).getItemStack((short) 0);
            assertEquals(25, Mastery.get(sword));
            assertTrue(tooltip(sword).contains("Mastery 25/30"));
            // No notification yet, because 25 is still below the goal of 30.
            assertTrue(notes.isEmpty());
            var chains = b.store.getComponent(b.player, InteractionModule.get().getInteractionManagerComponent()).getChains();
            // An active primary chain stands for an attack in progress. Kill credit waits for it
            // to end: three ticks leave 25, and the credit lands on the first tick after the
            // chains are cleared.
            chains.put(1, new InteractionChain(InteractionType.Primary));
            b.store.addComponent(b.npc(Attitude.HOSTILE), DeathComponent.getComponentType(), new DeathComponent(hit(b.player)));
            b.tick(3);
            assertEquals(25, Mastery.get(b.section(HOTBAR).getItemStack((short) 0)));
            chains.clear();
            b.tick(1);
            sword = b.section(HOTBAR).getItemStack((short) 0);
            // The pending kill would go past 30, but mastery stops at the goal.
            assertEquals(30, Mastery.get(sword));
            assertTrue(tooltip(sword).contains("Mastery full: ready to refine"));
            // Reaching the goal sends exactly one notification, which names the target tier.
            assertEquals(1, notes.size());
            assertEquals("Mastery full!", notes.get(0).message().toText());
            assertEquals("This item can now be refined to Rare.", notes.get(0).secondary().toText());
        }
    }

    @Test
    void hitsCreditEveryArmorPieceAndBreaksCreditQualityTool() throws Exception {
        try (Boot b = Boot.start(dir, SET)) {
            b.put(ARMOR, 0, gear("Armor_Iron_Chest", UNCOMMON));
            b.put(ARMOR, 2, gear("Armor_Iron_Chest", UNCOMMON));
            b.store.invoke(b.player, hit(b.npc(Attitude.HOSTILE)));
            // The player also hits itself. Each piece ends at 5, which equals one hit at the
            // default of 5 per hit taken, so only one of these two hits is credited.
            b.store.invoke(b.player, hit(b.player));
            b.tick(1);
            for (int slot : new int[] {0, 2}) {
                ItemStack piece = b.section(ARMOR).getItemStack((short) slot);
                assertEquals(5, Mastery.get(piece));
                assertTrue(tooltip(piece).contains("Mastery 5/30"));
            }
            // Marks the tools section as in use, so the break events below are credited to the
            // pickaxe in the tools section.
            b.store.getComponent(b.player, InventoryComponent.Tool.getComponentType()).setUsingToolsItem(true);
            ItemStack pick = b.put(TOOLS, 0, gear("Tool_Pickaxe_Iron", UNCOMMON));
            // This break event carries a fresh untagged pickaxe rather than the placed stack, so
            // no mastery is gained.
            b.store.invoke(b.player, new BreakBlockEvent(new ItemStack("Tool_Pickaxe_Iron", 1)));
            b.tick(1);
            assertEquals(0, Mastery.get(b.section(TOOLS).getItemStack((short) 0)));
            b.store.invoke(b.player, new BreakBlockEvent(pick));
            b.tick(1);
            // Breaking with the tagged stack adds 2.
            assertEquals(2, Mastery.get(b.section(TOOLS).getItemStack((short) 0)));
        }
    }

    @Test
    void gainIsCappedAndChanceClamped() throws Exception {
        try (Boot b = Boot.start(dir, SET)) {
            ItemStack s = gear("Weapon_Sword_Iron", UNCOMMON).withMetadata(Mastery.KEY_MASTERY, Codec.INTEGER, 20);
            // 20 + 25 = 45, which is capped at the RARE goal of 30.
            ItemStack full = Mastery.add(s, 25);
            assertEquals(30, Mastery.get(full));
            // add returns null when nothing changes: the item is already full here, and on the
            // next line LEGENDARY has no higher tier.
            assertNull(Mastery.add(full, 5));
            assertNull(Mastery.add(gear("Weapon_Sword_Iron", LEGENDARY), 5));
            ItemStack bonus = s.withMetadata(Mastery.KEY_BONUS, Codec.INTEGER, 10);
            // The RARE chance of 95 plus a bonus of 10 gives 105, which is clamped to 100.
            assertEquals(100, Mastery.chance(bonus, RARE));
            // The EPIC chance of -10 plus the bonus of 10 gives 0, the lowest chance reported.
            assertEquals(0, Mastery.chance(bonus, EPIC));
        }
    }
}
