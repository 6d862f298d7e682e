/*
 * Tests quality visuals. A dropped tagged item emits a quality particle on its position until it
 * gains a pickup component, while a plain item emits none. The iron sword asset carries appearance
 * conditions keyed by the aura stat, and putting gear of each quality in the hotbar updates that
 * stat on the player. Both tests run on the default config and place stacks through the Boot
 * harness.
 */
package prinelio.qualitycrafting.visual;

import static org.junit.jupiter.api.Assertions.*;
import static prinelio.qualitycrafting.Boot.*;

import com.hypixel.hytale.component.AddReason;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemAppearanceCondition;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.item.*;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import prinelio.qualitycrafting.Boot;
import prinelio.qualitycrafting.quality.ItemQuality;

class VisualTest {
    @TempDir Path dir;

    /**
     * Spawns an item entity at (x, 0, 0), so each particle can be traced to its item through the x
     * coordinate.
     */
    static Ref<EntityStore> drop(Boot b, ItemStack s, double x) {
        return b.store.addEntity(new Holder<EntityStore>()
                .addComponent(ItemComponent.getComponentType(), new ItemComponent(s))
                .addComponent(TransformComponent.getComponentType(), new TransformComponent(new Vector3d(x, 0, 0))), AddReason.SPAWN);
    }

    @Test
    void droppedGearGlowsByQualityUntilPickedUp() throws Exception {
        try (Boot b = Boot.start(dir, null)) {
            // The base sword asset has no particle system, so any particle in this test comes from
            // the quality code.
            assertNull(Item.getAssetMap().getAsset("Weapon_Sword_Iron").getItemEntityConfig().getParticleSystemId());
            Ref<EntityStore> sword = drop(b, gear("Weapon_Sword_Iron", ItemQuality.EPIC), 7);
            drop(b, new ItemStack("Ingredient_Bar_Iron", 1), 9);
            b.tick(60);
            // After 60 ticks there are two particles, both epic and both at x 7. The iron bar at x
            // 9 produced none.
            assertEquals(2, b.world.getParticles().size());
            for (World.Particle p : b.world.getParticles()) {
                assertEquals("RQC_Drop_Epic", p.id());
                assertEquals(7, p.position().x());
            }
            b.store.addComponent(sword, PickupItemComponent.getComponentType(), new PickupItemComponent());
            b.tick(60);
            // Another 60 ticks after the pickup component is added leave the count at 2, so no new
            // particle is emitted.
            assertEquals(2, b.world.getParticles().size());
        }
    }

    @Test
    void heldWeaponDrivesAuraStat() throws Exception {
        try (Boot b = Boot.start(dir, null)) {
            ItemAppearanceCondition[] c = Item.getAssetMap().getAsset("Weapon_Sword_Iron")
                    .getItemAppearanceConditions().get(QualityAura.STAT_ID);
            // Three conditions are expected on the sword. The second one matches the stat value 2
            // exactly and uses the epic aura.
            assertEquals(3, c.length);
            assertEquals(2f, c[1].getConditionMin());
            assertEquals(2f, c[1].getConditionMax());
            assertEquals("RQC_Epic_Aura", c[1].getParticleSystemIds()[0]);
            int idx = EntityStatType.getAssetMap().getIndex(QualityAura.STAT_ID);
            EntityStatMap stats = b.store.getComponent(b.player, EntityStatMap.getComponentType());
            // Expected stat value per quality, indexed by ordinal. The last three entries, 1 to 3,
            // line up with the three appearance conditions.
            int[] tier = {0, 0, 0, 1, 2, 3};
            // The order goes down and up between tiers, so each swap must both raise and reset the
            // stat.
            for (ItemQuality q : new ItemQuality[] {ItemQuality.RARE, ItemQuality.COMMON, ItemQuality.LEGENDARY, ItemQuality.EPIC}) {
                b.put(HOTBAR, 0, gear("Weapon_Sword_Iron", q));
                assertEquals(tier[q.ordinal()], stats.get(idx).get(), q.name());
            }
        }
    }
}
