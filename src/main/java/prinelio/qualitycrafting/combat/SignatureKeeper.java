package prinelio.qualitycrafting.combat;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.Order;
import com.hypixel.hytale.component.dependency.SystemDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.server.core.entity.InteractionChain;
import com.hypixel.hytale.server.core.entity.InteractionManager;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatsSystems;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.modules.interaction.InteractionModule;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Keeps a player's Signature Energy from being lost: the current value is remembered and,
 * if the energy drops below it within a few ticks, written back after the stat
 * recalculation.
 */
public final class SignatureKeeper {

    private SignatureKeeper() {}

    /** A remembered energy value and the ticks left before it expires. */
    private record Pending(float value, int ticksLeft) {}

    /** Ticks a remembered value stays pending. */
    private static final int WINDOW_TICKS = 3;

    /** Pending restores keyed by entity ref. */
    private static final Map<Ref<EntityStore>, Pending> PENDING = new ConcurrentHashMap<>();

    /** True while the player still has a combat interaction running. */
    public static boolean isAttacking(@Nonnull Ref<EntityStore> ref,
                                      @Nonnull ComponentAccessor<EntityStore> acc) {
        InteractionManager manager = acc.getComponent(ref, InteractionModule.get().getInteractionManagerComponent());
        if (manager == null)
            return false;
        // Any running chain of one of these types counts, regardless of how far along it is.
        for (InteractionChain chain : manager.getChains().values()) {
            InteractionType type = chain.getType();
            if (type == InteractionType.Primary || type == InteractionType.Secondary
                    || type == InteractionType.Ability1 || type == InteractionType.Ability2
                    || type == InteractionType.Ability3)
                return true;
        }
        return false;
    }

    /**
     * Remember the current energy. An already pending value is merged by max and its
     * window restarts.
     */
    public static void remember(@Nonnull Ref<EntityStore> ref,
                                @Nonnull ComponentAccessor<EntityStore> acc) {
        EntityStatMap stats = acc.getComponent(ref, EntityStatMap.getComponentType());
        if (stats == null)
            return;
        EntityStatValue energy = stats.get(DefaultEntityStatTypes.getSignatureEnergy());
        // At or below the minimum there is nothing to lose, so nothing is remembered.
        if (energy == null || energy.get() <= energy.getMin())
            return; // no pool, or already empty: nothing to keep
        float value = energy.get();
        // Example: 40 remembered, then 30 within the window, keeps 40 and resets the window to
        // three ticks.
        PENDING.merge(ref, new Pending(value, WINDOW_TICKS), (old, now) ->
                new Pending(Math.max(old.value(), now.value()), WINDOW_TICKS));
    }

    /**
     * Writes a remembered energy value back if the stat fell below it during the window.
     */
    public static class RestoreSystem extends EntityTickingSystem<EntityStore> {

        // Runs after the stat recalculation so a restore is applied to its result.
        private final Set<Dependency<EntityStore>> dependencies =
                Set.of(new SystemDependency<>(Order.AFTER, EntityStatsSystems.Recalculate.class));

        @Override
        public @Nonnull Query<EntityStore> getQuery() {
            return Query.and(Player.getComponentType(), EntityStatMap.getComponentType());
        }

        @Override
        public @Nonnull Set<Dependency<EntityStore>> getDependencies() {
            return dependencies;
        }

        @Override
        public void tick(float dt, int idx, @Nonnull ArchetypeChunk<EntityStore> chunk,
                         @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> buf) {
            // Cheap exit for the usual case where nothing is pending.
            if (PENDING.isEmpty())
                return;
            Ref<EntityStore> ref = chunk.getReferenceTo(idx);
            Pending pending = PENDING.get(ref);
            if (pending == null)
                return;

            EntityStatMap stats = chunk.getComponent(idx, EntityStatMap.getComponentType());
            int energyStat = DefaultEntityStatTypes.getSignatureEnergy();
            EntityStatValue energy = stats != null ? stats.get(energyStat) : null;
            // Restore once the energy dropped below the remembered value; otherwise count
            // the window down and drop the entry when it runs out.
            if (energy != null && energy.get() < pending.value()) {
                // Capped at the current maximum, so a lowered maximum is not exceeded. One restore
                // consumes the entry.
                stats.setStatValue(energyStat, Math.min(pending.value(), energy.getMax()));
                PENDING.remove(ref);
            } else if (pending.ticksLeft() > 1 && ref.isValid()) {
                PENDING.put(ref, new Pending(pending.value(), pending.ticksLeft() - 1));
            } else {
                PENDING.remove(ref);
            }
        }
    }
}
