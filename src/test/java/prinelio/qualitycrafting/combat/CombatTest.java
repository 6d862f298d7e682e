/*
 * Boots the plug-in with default settings and checks its combat scaling through the host's damage
 * and block-damage events. hit invokes a 10-point Damage on a victim and reads the amount after
 * the systems ran, and block does the same with a 4-point DamageBlockEvent. The expected values
 * use the default multipliers: EPIC 1.35, LEGENDARY 1.5, COMMON 1.0. For armor, the expected hit
 * is 10 less the gap between the vanilla and quality-scaled resistance results. The last test
 * kills an NPC and checks when signature energy set afterwards gets restored.
 */
package prinelio.qualitycrafting.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static prinelio.qualitycrafting.quality.ItemQuality.*;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.asset.type.attitude.Attitude;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.gameplay.BrokenPenalties;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.event.events.ecs.DamageBlockEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Path;

import org.bson.BsonDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prinelio.qualitycrafting.Boot;

class CombatTest {

    @TempDir
    Path dir;

    private static float hit(Boot b, Ref<EntityStore> victim, Ref<EntityStore> attacker, String cause) {
        Damage d = new Damage(attacker == null ? null : new Damage.EntitySource(attacker),
                DamageCause.getAssetMap().getAsset(cause), 10f);
        b.store.invoke(victim, d);
        return d.getAmount();
    }

    private static float block(Boot b, ItemStack stack) {
        DamageBlockEvent e = new DamageBlockEvent(stack, 4f);
        b.store.invoke(b.player, e);
        return e.getDamage();
    }

    @Test
    void weaponQualityScalesHitsOnlyForQualityWeapons() throws Exception {
        try (Boot b = Boot.start(dir, null)) {
            Ref<EntityStore> npc = b.npc(Attitude.HOSTILE);
            b.put(Boot.HOTBAR, 0, Boot.gear("Weapon_Sword_Iron", EPIC));
            // The default EPIC damage multiplier: 10 * 1.35 = 13.5.
            assertEquals(13.5f, hit(b, npc, b.player, "Physical"), 1e-4);
            b.put(Boot.HOTBAR, 0, Boot.gear("Tool_Pickaxe_Iron", LEGENDARY));
            // A LEGENDARY pickaxe held in the hotbar carries a quality but is no weapon in this
            // check, so the hit stays at 10.
            assertEquals(10f, hit(b, npc, b.player, "Physical"), 1e-4);
            // Set without put's tick, so the world runs none of its queued tasks before the hit
            // and the plain sword still lacks a quality when it strikes.
            b.section(Boot.HOTBAR).setItemStackForSlot((short) 0, new ItemStack("Weapon_Sword_Iron", 1));
            assertEquals(10f, hit(b, npc, b.player, "Physical"), 1e-4);
        }
    }

    @Test
    void toolQualityScalesBlockDamage() throws Exception {
        try (Boot b = Boot.start(dir, null)) {
            // LEGENDARY tool multiplier: 4 * 1.5 = 6. A plain pickaxe, or a quality sword used as
            // the blocking item, keeps the 4.
            assertEquals(6f, block(b, Boot.gear("Tool_Pickaxe_Iron", LEGENDARY)), 1e-4);
            assertEquals(4f, block(b, new ItemStack("Tool_Pickaxe_Iron", 1)), 1e-4);
            assertEquals(4f, block(b, Boot.gear("Weapon_Sword_Iron", LEGENDARY)), 1e-4);
        }
    }

    @Test
    void qualityArmorShiftsVanillaResultFlatBeforePercent() throws Exception {
        try (Boot b = Boot.start(dir, null)) {
            b.put(Boot.ARMOR, 0, Boot.gear("Armor_Iron_Chest", LEGENDARY));
            // vanilla (10-3)*0.9 = 6.3, quality (10-4.5)*0.85 = 4.675
            assertEquals(8.375f, hit(b, b.player, null, "Physical"), 1e-4);
            // A Fall hit is unchanged by the chest armor.
            assertEquals(10f, hit(b, b.player, null, "Fall"), 1e-4);
            // broken at penalty 0.5: vanilla (10-1.5)*0.95 = 8.075, quality (10-2.25)*0.925 = 7.16875
            b.world.setGameplayConfig(new GameplayConfig(new GameplayConfig.ItemDurabilityConfig(new BrokenPenalties(0.5))));
            b.put(Boot.ARMOR, 0, Boot.gear("Armor_Iron_Chest", LEGENDARY).withDurability(0));
            // 10 - (8.075 - 7.16875) = 9.09375.
            assertEquals(9.09375f, hit(b, b.player, null, "Physical"), 1e-4);
            b.put(Boot.ARMOR, 0, Boot.gear("Armor_Iron_Chest", COMMON));
            // COMMON scales by 1.0, so both results match and no gap is applied.
            assertEquals(10f, hit(b, b.player, null, "Physical"), 1e-4);
        }
    }

    @Test
    void armorFollowsParentCauseAndUnscaledEffects() throws Exception {
        try (Boot b = Boot.start(dir, null)) {
            DamageCause.getAssetMap().put("Slash",
                    DamageCause.decode("Slash", BsonDocument.parse("{Inherits: 'Physical'}")));
            Item.getAssetMap().put("Armor_Test", Item.decode("Armor_Test", BsonDocument.parse(
                    "{MaxDurability: 100, Armor: {DamageResistance: {Slash: [{Amount: 2, CalculationType: 'Flat'}],"
                            + " Physical: [{Amount: 0.5, CalculationType: 'Percent'}]}}}")));
            EntityEffect.getAssetMap().put("Skin", EntityEffect.decode("Skin", BsonDocument.parse(
                    "{DamageResistance: {Physical: [{Amount: 3, CalculationType: 'Flat'}]}}")));
            EntityEffect.getAssetMap().put("Wall", EntityEffect.decode("Wall", BsonDocument.parse(
                    "{DamageResistance: {Physical: [{Amount: 50, CalculationType: 'Flat'}]}}")));
            b.put(Boot.ARMOR, 1, Boot.gear("Armor_Test", LEGENDARY));
            // vanilla (10-2)*0.5 = 4, quality (10-3)*0.25 = 1.75
            assertEquals(7.75f, hit(b, b.player, null, "Slash"), 1e-4);

            // Clearing slot 1 leaves the chest piece as the only armor for the effect checks.
            b.section(Boot.ARMOR).setItemStackForSlot((short) 1, null);
            b.put(Boot.ARMOR, 0, Boot.gear("Armor_Iron_Chest", LEGENDARY));
            var fx = b.store.getComponent(b.player, EffectControllerComponent.getComponentType()).getActiveEffects();
            fx.put(EntityEffect.getAssetMap().getIndex("Skin"), 30f);
            // vanilla (10-6)*0.9 = 3.6, quality (10-7.5)*0.85 = 2.125
            assertEquals(8.525f, hit(b, b.player, null, "Physical"), 1e-4);
            fx.put(EntityEffect.getAssetMap().getIndex("Wall"), 30f);
            // Adding Wall's flat 50 pushes resistance past the 10 damage in both results, and the
            // expected hit is the full 10.
            assertEquals(10f, hit(b, b.player, null, "Physical"), 1e-4);
        }
    }

    @Test
    void signatureEnergyRestoredOnlyWithinWindow() throws Exception {
        try (Boot b = Boot.start(dir, null)) {
            EntityStatMap stats = b.store.getComponent(b.player, EntityStatMap.getComponentType());
            int energy = DefaultEntityStatTypes.getSignatureEnergy();
            b.put(Boot.HOTBAR, 0, Boot.gear("Weapon_Sword_Iron", RARE));
            stats.setStatValue(energy, 50f);
            kill(b);
            // Energy set 2 ticks after the kill is put back to 50.
            b.tick(2);
            stats.setStatValue(energy, 10f);
            b.tick(1);
            assertEquals(50f, stats.get(energy).get(), 1e-4);

            kill(b);
            // Set 3 ticks after the kill, it stays at 10.
            b.tick(3);
            stats.setStatValue(energy, 10f);
            b.tick(1);
            assertEquals(10f, stats.get(energy).get(), 1e-4);
        }
    }

    private static void kill(Boot b) {
        // The kill is a DeathComponent on a fresh hostile NPC whose Damage names the player as
        // source.
        Damage d = new Damage(new Damage.EntitySource(b.player), DamageCause.getAssetMap().getAsset("Physical"), 10f);
        b.store.addComponent(b.npc(Attitude.HOSTILE), DeathComponent.getComponentType(), new DeathComponent(d));
    }
}
