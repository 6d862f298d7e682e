// Stand-in for RomnasCore (an optional other mod, not the real one): what a stat is asked for.
package prinelio.core.stats;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nullable;

/** Why a stat is summed: for a hit (with its attacker) or outside of one. */
public record StatContext(boolean isHit, @Nullable Ref<EntityStore> attacker) {

    /** Outside of any hit, e.g. for a stat display. */
    public static final StatContext NONE = new StatContext(false, null);

    /** A hit dealt by {@code attacker}. */
    public static StatContext hit(@Nullable Ref<EntityStore> attacker) {
        return new StatContext(true, attacker);
    }
}
