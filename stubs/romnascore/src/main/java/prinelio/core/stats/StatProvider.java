// Stand-in for RomnasCore (an optional other mod, not the real one): a source of stat contributions.
package prinelio.core.stats;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Registered with {@link CoreStats}; asked for its share whenever an entity's stats are summed. */
public interface StatProvider {

    /** Adds this provider's amounts for entity {@code ref} in context {@code ctx} to {@code out}. */
    void contribute(Ref<EntityStore> ref, ComponentAccessor<EntityStore> acc, StatContext ctx, StatSink out);

    /** Receives contributions. */
    interface StatSink {
        void add(CoreStat stat, float amount);
    }
}
