/*
 * Checks that with the RomnasCore link active, an EPIC sword no longer scales the hit (it stays
 * 10) but instead adds 1.35 - 1 = 0.35 to the DAMAGE stat. The bonus counts only for the player
 * holding the sword, and only in a hit context. After the server stops, the link is inactive and
 * the bonus is 0.
 */
package prinelio.qualitycrafting.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.asset.type.attitude.Attitude;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prinelio.core.stats.CoreStat;
import prinelio.core.stats.CoreStats;
import prinelio.core.stats.StatContext;
import prinelio.qualitycrafting.Boot;
import prinelio.qualitycrafting.quality.ItemQuality;

class RomnasCoreLinkTest {

    @Test
    void linkAddsWeaponBonusInsteadOfScalingUntilStop(@TempDir Path dir) throws Exception {
        Boot b = Boot.start(dir, null);
        try {
            assertTrue(QualityCoreBridge.isActive());
            Ref<EntityStore> npc = b.npc(Attitude.HOSTILE);
            b.put(Boot.HOTBAR, 0, Boot.gear("Weapon_Sword_Iron", ItemQuality.EPIC));
            Damage d = new Damage(new Damage.EntitySource(b.player), DamageCause.getAssetMap().getAsset("Physical"), 10f);
            b.store.invoke(npc, d);
            assertEquals(10f, d.getAmount(), 1e-4);
            assertEquals(0.35f, CoreStats.sum(CoreStat.DAMAGE, b.player, b.store, StatContext.hit(b.player)), 1e-4);
            assertEquals(0f, CoreStats.sum(CoreStat.DAMAGE, npc, b.store, StatContext.hit(b.player)));
            assertEquals(0f, CoreStats.sum(CoreStat.DAMAGE, b.player, b.store, StatContext.NONE));
        } finally {
            b.server.stop();
        }
        assertFalse(QualityCoreBridge.isActive());
        assertEquals(0f, CoreStats.sum(CoreStat.DAMAGE, b.player, b.store, StatContext.hit(b.player)));
    }
}
