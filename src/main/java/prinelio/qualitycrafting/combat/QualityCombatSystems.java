package prinelio.qualitycrafting.combat;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.Order;
import com.hypixel.hytale.component.dependency.SystemDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.gameplay.BrokenPenalties;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemArmor;
import com.hypixel.hytale.server.core.entity.ItemUtils;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.event.events.ecs.DamageBlockEvent;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.meta.MetaKey;
import com.hypixel.hytale.server.core.modules.entity.AllLegacyLivingEntityTypesQuery;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageEventSystem;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageModule;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageSystems;
import com.hypixel.hytale.server.core.modules.entity.damage.ResistanceModifier;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import prinelio.qualitycrafting.quality.ItemQuality;
import prinelio.qualitycrafting.quality.QualityStacks;

/**
 * Applies item quality to combat: weapon damage on outgoing hits, armor reduction on
 * incoming hits, and tool damage against blocks.
 *
 * <p>Only items this mod assigned a {@link ItemQuality} are touched. Weapon scaling stands
 * down while the optional RomnasCore link is active ({@link QualityCoreBridge}).
 */
public final class QualityCombatSystems {

    private QualityCombatSystems() {}

    /**
     * Stashed on the damage before the vanilla armor reduction, so {@link ArmorCorrection}
     * can recompute the vanilla and quality-scaled outcomes and apply only the difference.
     */
    static final MetaKey<Float> PRE_ARMOR_AMOUNT = Damage.META_REGISTRY.registerMetaObject();

    /**
     * Outgoing hits: scale damage by the attacking weapon's quality.
     *
     * <p>Runs before the vanilla armor reduction and before {@link ArmorCapture}, so the
     * armor stages see the already scaled amount. Stands down while
     * {@link QualityCoreBridge} is active, since the weapon bonus is then contributed
     * to the shared damage stat instead.</p>
     */
    public static class WeaponDamage extends DamageEventSystem {
        /**
         * Scaling must land before ArmorCapture, so that the stashed pre-armor amount already
         * includes the weapon bonus and both armor recomputations start from it.
         */
        private static final Set<Dependency<EntityStore>> DEPENDENCIES =
                Set.of(new SystemDependency<>(Order.BEFORE, DamageSystems.ArmorDamageReduction.class),
                        new SystemDependency<>(Order.BEFORE, ArmorCapture.class));

        @Override
        public @Nullable SystemGroup<EntityStore> getGroup() {
            // All three damage systems here share this group, so their ordering against each other
            // and the vanilla armor stage applies.
            return DamageModule.get().getFilterDamageGroup();
        }

        @Override
        public @Nonnull Set<Dependency<EntityStore>> getDependencies() {
            return DEPENDENCIES;
        }

        @Override
        public @Nonnull Query<EntityStore> getQuery() {
            return AllLegacyLivingEntityTypesQuery.INSTANCE;
        }

        @Override
        public void handle(int idx, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> buf,
                @Nonnull Damage damage) {
            // The RomnasCore provider applies the weapon bonus instead (see QualityCoreBridge).
            if (QualityCoreBridge.isActive())
                return;
            // Outgoing hits only: attribute the damage to the attacking entity.
            if (!(damage.getSource() instanceof Damage.EntitySource entitySource))
                return;
            // A missing or removed attacker leaves the damage unscaled instead of reading an
            // inventory that no longer exists.
            Ref<EntityStore> attacker = entitySource.getRef();
            if (attacker == null || !attacker.isValid())
                return;

            ItemStack weapon = InventoryComponent.getItemInHand(buf, attacker);
            // Example: 10 damage with a 1.25 multiplier becomes 12.5; the clamp keeps a multiplier
            // below zero from producing negative damage.
            float mult = weaponMultiplier(weapon);
            // Skip the setAmount round-trip for a neutral multiplier.
            if (mult != 1.0f)
                damage.setAmount(Math.max(0f, damage.getAmount() * mult));
        }

        /**
         * The weapon's quality multiplier; {@code 1.0} for an empty hand, a non-weapon or a
         * stack without quality.
         */
        public static float weaponMultiplier(@Nullable ItemStack weapon) {
            // Held tools, blocks and other non-weapons never scale hits, even when they carry a
            // quality.
            if (weapon == null || weapon.isEmpty() || weapon.getItem().getWeapon() == null)
                return 1.0f;
            ItemQuality quality = QualityStacks.getQuality(weapon);
            return quality != null ? quality.getDamageMultiplier(QualityStacks.getConfig()) : 1.0f;
        }
    }

    /**
     * Pre-armor record. Stashes the raw damage just before the vanilla armor
     * reduction so {@link ArmorCorrection} can compute the vanilla-vs-quality outcome.
     */
    public static class ArmorCapture extends DamageEventSystem {
        /**
         * Only the vanilla stage needs ordering here; WeaponDamage already declares itself before
         * this system.
         */
        private static final Set<Dependency<EntityStore>> DEPENDENCIES =
                Set.of(new SystemDependency<>(Order.BEFORE, DamageSystems.ArmorDamageReduction.class));

        @Override
        public @Nullable SystemGroup<EntityStore> getGroup() {
            return DamageModule.get().getFilterDamageGroup();
        }

        @Override
        public @Nonnull Set<Dependency<EntityStore>> getDependencies() {
            return DEPENDENCIES;
        }

        @Override
        public @Nonnull Query<EntityStore> getQuery() {
            return AllLegacyLivingEntityTypesQuery.INSTANCE;
        }

        @Override
        public void handle(int idx, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> buf,
                @Nonnull Damage damage) {
            // Causes that bypass resistances get no armor reduction, and a null cause has no
            // resistance entry, so neither needs a correction.
            if (damage.getCause() == null || damage.getCause().doesBypassResistances())
                return;
            // Only hits on entities wearing quality armor with a non-neutral multiplier need
            // the correction below; skip the stash otherwise.
            ItemContainer armor = armorOf(buf, chunk.getReferenceTo(idx));
            // Without the stash, ArmorCorrection returns at once and the vanilla result stands.
            if (armor != null && hasScaledArmor(armor))
                damage.putMetaObject(PRE_ARMOR_AMOUNT, damage.getAmount());
        }
    }

    /**
     * Post-armor correction. Recomputes the vanilla and quality-scaled armor
     * reductions from the stashed raw damage and applies only the difference to the
     * (already vanilla-reduced) amount.
     */
    public static class ArmorCorrection extends DamageEventSystem {
        private static final Set<Dependency<EntityStore>> DEPENDENCIES =
                Set.of(new SystemDependency<>(Order.AFTER, DamageSystems.ArmorDamageReduction.class));

        @Override
        public @Nullable SystemGroup<EntityStore> getGroup() {
            return DamageModule.get().getFilterDamageGroup();
        }

        @Override
        public @Nonnull Set<Dependency<EntityStore>> getDependencies() {
            return DEPENDENCIES;
        }

        @Override
        public @Nonnull Query<EntityStore> getQuery() {
            return AllLegacyLivingEntityTypesQuery.INSTANCE;
        }

        @Override
        public void handle(int idx, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> buf,
                @Nonnull Damage damage) {
            Float preArmor = damage.getIfPresentMetaObject(PRE_ARMOR_AMOUNT);
            if (preArmor == null)
                return;
            // The key is removed before any early return, so a later pass on this Damage never
            // reads a stale amount.
            damage.removeMetaObject(PRE_ARMOR_AMOUNT);

            Ref<EntityStore> ref = chunk.getReferenceTo(idx);
            ItemContainer armor = armorOf(buf, ref);
            DamageCause cause = damage.getCause();
            // If the armor container is gone by now, the vanilla result is kept uncorrected.
            if (armor == null || cause == null)
                return;

            World world = buf.getExternalData().getWorld();
            boolean brokenWorn = ItemUtils.canApplyItemStackPenalties(ref, buf);
            EffectControllerComponent effects = chunk.getComponent(idx, EffectControllerComponent.getComponentType());

            // Example with base resistance 0: 20 pre-armor damage, 2 flat and 0.5 percent gives
            // (20 - 2) * 0.5 = 9. At a 1.5 quality multiplier it gives (20 - 3) * 0.25 = 4.25.
            float withVanilla = reduce(preArmor, cause, armor, world, brokenWorn, effects, false);
            float withQuality = reduce(preArmor, cause, armor, world, brokenWorn, effects, true);
            // Only the difference (-4.75 in that example) is added to the current amount, so
            // whatever vanilla did is kept and merely shifted.
            if (withVanilla != withQuality)
                damage.setAmount(Math.max(0f, damage.getAmount() + (withQuality - withVanilla)));
        }
    }

    /** Resolves a living entity's armor container, or null if it wears none. */
    @Nullable
    private static ItemContainer armorOf(@Nonnull CommandBuffer<EntityStore> buf,
            @Nullable Ref<EntityStore> ref) {
        if (ref == null || !ref.isValid())
            return null;
        InventoryComponent.Armor comp = buf.getComponent(ref, InventoryComponent.Armor.getComponentType());
        return comp != null ? comp.getInventory() : null;
    }

    /** True if any worn quality piece carries a non-neutral armor multiplier. */
    private static boolean hasScaledArmor(@Nonnull ItemContainer armor) {
        for (short i = 0; i < armor.getCapacity(); i++) {
            ItemStack piece = armor.getItemStack(i);
            if (piece == null || piece.isEmpty())
                continue;
            Item item = piece.getItem();
            if (item.getArmor() == null)
                continue;
            ItemQuality q = QualityStacks.getQuality(piece);
            // A piece with a neutral multiplier gives the same result in both passes, so it does
            // not count.
            if (q == null || q.getArmorMultiplier(QualityStacks.getConfig()) == 1.0f)
                continue;
            return true;
        }
        return false;
    }

    /** Summed flat and percent resistance for one damage cause, plus its parent cause. */
    private static final class Mods {
        /**
         * Flat points are subtracted from the damage; percent is a fraction, where 0.25 removes a
         * quarter.
         */
        float flat;
        float percent;
        @Nullable
        DamageCause parent;
    }

    /**
     * Recomputes the armor reduction of {@code amount} for {@code cause}: flat and percent
     * resistances of the worn armor (scaled by quality when {@code scaleQuality} is set,
     * with broken-item penalties) and of active effects are summed per cause, then applied
     * along the cause's parent chain.
     */
    private static float reduce(float amount, @Nonnull DamageCause cause, @Nonnull ItemContainer armor,
            @Nonnull World world, boolean brokenWorn, @Nullable EffectControllerComponent effects,
            boolean scaleQuality) {
        // Resistances are keyed by cause, so several pieces listing the same cause add into one
        // entry.
        Map<DamageCause, Mods> result = new HashMap<>();
        for (short i = 0; i < armor.getCapacity(); i++) {
            ItemStack piece = armor.getItemStack(i);
            if (piece == null || piece.isEmpty())
                continue;
            Item item = piece.getItem();
            ItemArmor armorConfig = item.getArmor();
            if (armorConfig == null)
                continue;
            Map<DamageCause, ResistanceModifier[]> resistances = armorConfig.getDamageResistanceValues();
            if (resistances == null)
                continue;

            // The multiplier stays 1 in the vanilla pass and for pieces without quality. The two
            // passes therefore differ only by quality scaling.
            float mult = 1f;
            if (scaleQuality) {
                ItemQuality q = QualityStacks.getQuality(piece);
                if (q != null)
                    mult = q.getArmorMultiplier(QualityStacks.getConfig());
            }
            float baseRes = (float) armorConfig.getBaseDamageResistance();

            for (Map.Entry<DamageCause, ResistanceModifier[]> entry : resistances.entrySet()) {
                if (entry.getValue() == null)
                    continue;
                Mods mods = result.computeIfAbsent(entry.getKey(), k -> new Mods());
                for (ResistanceModifier mod : entry.getValue()) {
                    // Any calculation type other than FLAT is counted as percent here.
                    if (mod.getCalculationType() == ResistanceModifier.ResistanceCalculationType.FLAT)
                        mods.flat += mod.getAmount() * mult;
                    else
                        mods.percent += mod.getAmount() * mult;
                }
                // Base resistance is added once for every cause this piece lists, scaled like its
                // modifiers. A base of 2 on a piece listing two causes adds 2 * mult to each.
                mods.flat += baseRes * mult;
                DamageCause key = entry.getKey();
                if (key != null && key.getInherits() != null)
                    mods.parent = DamageCause.getAssetMap().getAsset(key.getInherits());
                // A penalty of 0.25 keeps 75% of the totals gathered so far for this cause.
                if (brokenWorn && piece.isBroken()) {
                    BrokenPenalties penalties = world.getGameplayConfig().getItemDurabilityConfig().getBrokenPenalties();
                    double brokenMult = 1.0 - penalties.getArmor(0.0);
                    mods.flat *= (float) brokenMult;
                    mods.percent *= (float) brokenMult;
                }
            }
        }

        // Fold active status-effect modifiers onto the armor contributions (never scaled).
        if (effects != null) {
            // Effect modifiers are never scaled, so they are identical in both passes and only
            // shape the clamping.
            for (int activeIndex : effects.getActiveEffects().keySet()) {
                EntityEffect effect = EntityEffect.getAssetMap().getAsset(activeIndex);
                Map<DamageCause, ResistanceModifier[]> fx = effect != null ? effect.getDamageResistanceValues() : null;
                if (fx == null)
                    continue;
                for (Map.Entry<DamageCause, ResistanceModifier[]> entry : fx.entrySet()) {
                    Mods mods = result.computeIfAbsent(entry.getKey(), k -> new Mods());
                    for (ResistanceModifier mod : entry.getValue()) {
                        if (mod.getCalculationType() == ResistanceModifier.ResistanceCalculationType.FLAT)
                            mods.flat += mod.getAmount();
                        else if (mod.getCalculationType() == ResistanceModifier.ResistanceCalculationType.PERCENT)
                            mods.percent += mod.getAmount();
                    }
                }
            }
        }

        Mods mods = result.get(cause);
        // A cause with no resistance entry at all passes the damage through unreduced.
        if (mods == null)
            return amount;
        // Flat comes before percent, and each step is clamped at zero, so flat above the damage or
        // percent above 1 cannot make it negative.
        float damage = Math.max(0f, amount - mods.flat);
        damage *= Math.max(0f, 1f - mods.percent);
        // The parent chain is applied one level at a time to the already reduced value. It stops
        // at the first cause that has no entry.
        while (mods.parent != null) {
            mods = result.get(mods.parent);
            if (mods == null)
                break;
            damage = Math.max(0f, damage - mods.flat);
            damage *= Math.max(0f, 1f - mods.percent);
        }
        return damage;
    }

    /** Tools: scale the damage a held quality tool deals to a block. */
    public static class ToolBlockDamage extends EntityEventSystem<EntityStore, DamageBlockEvent> {
        public ToolBlockDamage() {
            super(DamageBlockEvent.class);
        }

        @Override
        public Query<EntityStore> getQuery() {
            // Any entity may match, because the tool is read from the event, not from a component.
            return Query.any();
        }

        @Override
        public void handle(int idx, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull DamageBlockEvent event) {
            ItemStack tool = event.getItemInHand();
            if (tool == null || tool.isEmpty())
                return;
            Item item = tool.getItem();
            if (item.getTool() == null) // only tools
                return;
            ItemQuality q = QualityStacks.getQuality(tool);
            if (q == null)
                return; // no quality assigned → untouched
            // Example: block damage 4 with a tool multiplier of 1.5 becomes 6.
            float mult = q.getToolMultiplier(QualityStacks.getConfig());
            if (mult != 1.0f)
                event.setDamage(event.getDamage() * mult);
        }
    }
}
