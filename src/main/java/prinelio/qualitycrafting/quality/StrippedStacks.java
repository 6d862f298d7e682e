package prinelio.qualitycrafting.quality;

import com.hypixel.hytale.server.core.inventory.ItemStack;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bson.BsonDocument;

/**
 * Parking lot for quality stacks while the game uses metadata-free copies of them.
 *
 * <p>Maps each stripped copy, by identity, to its original stack and the time it was stripped.
 * The map lives in the system properties under {@link #PROPERTY}. Entries older than
 * {@link #MAX_AGE_MS} are dropped whenever a new stack is stripped.
 */
public final class StrippedStacks {

    /**
     * System properties are JVM-wide, so every copy of this class in the process shares one map.
     */
    private static final String PROPERTY = "prinelio.strippedStacks";
    private static final long MAX_AGE_MS = 3600000L;

    private StrippedStacks() {}

    @SuppressWarnings("unchecked")
    private static Map<ItemStack, Object[]> registry() {
        // Keys compare by identity, so a copy is told apart from equal-looking stacks. Each entry
        // holds the original at [0] and the strip time as a Long at [1].
        return (Map<ItemStack, Object[]>) System.getProperties()
                .computeIfAbsent(PROPERTY, k -> Collections.synchronizedMap(new IdentityHashMap<>()));
    }

    /**
     * @return a metadata-free copy of the stack; the original can be claimed back with
     *     {@link #takeOriginal(ItemStack)}
     */
    @Nonnull
    public static ItemStack strip(@Nonnull ItemStack stack) {
        ItemStack copy = stack.withMetadata((BsonDocument) null);
        Map<ItemStack, Object[]> registry = registry();
        synchronized (registry) {
            long now = System.currentTimeMillis();
            // MAX_AGE_MS is one hour; expired entries are purged only here, never in isStripped or
            // takeOriginal.
            registry.values().removeIf(entry -> now - (Long) entry[1] > MAX_AGE_MS);
            registry.put(copy, new Object[] {stack, now});
        }
        return copy;
    }

    /**
     * @return true if this exact instance is a parked copy
     */
    public static boolean isStripped(@Nullable ItemStack stack) {
        return stack != null && registry().containsKey(stack);
    }

    /**
     * @return whether nothing is parked at all
     */
    public static boolean isEmpty() {
        return registry().isEmpty();
    }

    /**
     * Removes the entry for a stripped copy.
     *
     * @return the original stack, or null if this copy is not parked
     */
    @Nullable
    public static ItemStack takeOriginal(@Nonnull ItemStack stripped) {
        Object[] entry = registry().remove(stripped);
        return entry != null ? (ItemStack) entry[0] : null;
    }
}
