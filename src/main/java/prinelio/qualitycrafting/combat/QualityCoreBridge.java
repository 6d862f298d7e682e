package prinelio.qualitycrafting.combat;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import prinelio.core.stats.CoreStat;
import prinelio.core.stats.CoreStats;
import prinelio.core.stats.StatContext;
import prinelio.core.stats.StatProvider;

/**
 * Optional soft link to RomnasCore. When it is present, weapon quality is contributed to
 * the shared DAMAGE stat instead of being multiplied in by
 * {@link QualityCombatSystems.WeaponDamage}; standalone, the in-process scaling stands.
 */
public final class QualityCoreBridge {

    /**
     * The same key is used to register and unregister, so the two must match.
     */
    public static final String SOURCE = "QualityCrafting";

    /**
     * Volatile, so damage handling on any thread sees the latest result of tryRegister or
     * tryUnregister.
     */
    private static volatile boolean active;

    private QualityCoreBridge() {}

    /** True once the provider is registered with RomnasCore; the weapon damage hook stands down then. */
    public static boolean isActive() {
        return active;
    }

    /** Registers the provider if RomnasCore is on the classpath. */
    public static void tryRegister() {
        boolean hasCore;
        try {
            // Passing false checks presence without running static initializers. LinkageError
            // covers a class that is present but cannot be linked.
            Class.forName("prinelio.core.stats.CoreStats", false, QualityCoreBridge.class.getClassLoader());
            hasCore = true;
        } catch (ClassNotFoundException | LinkageError e) {
            hasCore = false;
        }
        if (!hasCore) {
            System.out.println("[RQC] RomnasCore not found: weapon quality multiplies damage on its own");
            return;
        }
        try {
            Provider.register();
            // Set only after a successful register, so a failed link leaves the standalone weapon
            // scaling on.
            active = true;
            System.out.println("[RQC] RomnasCore found: weapon quality added to the shared damage bonus");
        } catch (Throwable t) {
            System.out.println("[RQC] RomnasCore link failed, standalone damage: " + t);
        }
    }

    /** Removes the provider if it was registered. */
    public static void tryUnregister() {
        if (!active)
            return;
        try {
            Provider.unregister();
        } catch (Throwable ignored) {
        }
        // Cleared even if unregister threw, so standalone weapon scaling resumes.
        active = false;
    }

    /**
     * Contributes weapon quality as an additive {@code (multiplier-1)} on DAMAGE, read from
     * the attacker's held item at hit time.
     *
     * <p>Kept in its own nested class so the RomnasCore types are only resolved after the
     * presence check in {@link #tryRegister()}.</p>
     */
    static final class Provider implements StatProvider {

        static void register() {
            CoreStats.register(SOURCE, new Provider());
        }

        static void unregister() {
            CoreStats.unregister(SOURCE);
        }

        @Override
        public void contribute(Ref<EntityStore> ref, ComponentAccessor<EntityStore> acc,
                StatContext ctx, StatSink out) {
            // Only the attacker's own weapon contributes; the equality check keeps the victim's
            // held item from counting.
            if (!ctx.isHit() || ctx.attacker() == null || !ctx.attacker().equals(ref))
                return;
            float bonus = QualityCombatSystems.WeaponDamage.weaponMultiplier(
                    InventoryComponent.getItemInHand(acc, ref));
            // Additive form: a 1.2 multiplier adds +0.2 to DAMAGE, and a neutral weapon adds
            // nothing.
            if (bonus != 1.0f)
                out.add(CoreStat.DAMAGE, bonus - 1.0f);
        }
    }
}
