// Stand-in for RomnasCore (an optional other mod, not the real one): the provider registry and stat sums.
package prinelio.core.stats;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/** Providers by source name; a stat's value is the sum of what every provider adds to it. */
public final class CoreStats {

    private static final Map<String, StatProvider> PROVIDERS = new ConcurrentHashMap<>();

    private CoreStats() {}

    /** Registers {@code provider} under {@code source}, replacing any earlier one of that source. */
    public static void register(@Nonnull String source, @Nonnull StatProvider provider) {
        PROVIDERS.put(source, provider);
    }

    public static void unregister(@Nonnull String source) {
        PROVIDERS.remove(source);
    }

    /**
     * RomnasCore's part of a hit: asks every registered provider about entity {@code ref} and sums
     * what they add to {@code stat} (0 with no providers). A provider that throws adds nothing.
     */
    public static float sum(@Nonnull CoreStat stat, @Nonnull Ref<EntityStore> ref,
            @Nonnull ComponentAccessor<EntityStore> acc, @Nonnull StatContext ctx) {
        float[] total = {0f};
        StatProvider.StatSink sink = (s, amount) -> {
            if (s == stat) {
                total[0] += amount;
            }
        };
        for (Map.Entry<String, StatProvider> e : List.copyOf(PROVIDERS.entrySet())) {
            try {
                e.getValue().contribute(ref, acc, ctx, sink);
            } catch (RuntimeException ex) {
                System.out.println("[RomnasCore] provider " + e.getKey() + " failed: " + ex);
            }
        }
        return total[0];
    }
}
