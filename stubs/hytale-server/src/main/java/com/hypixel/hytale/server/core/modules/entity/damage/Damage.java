// Stand-in for the Hytale server API (not the real server): a hit, dispatched as an event.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.system.EcsEvent;
import com.hypixel.hytale.server.core.meta.MetaKey;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.*;

@SuppressWarnings("unchecked")
public class Damage extends EcsEvent {
    public static final MetaKey.Registry META_REGISTRY = new MetaKey.Registry();
    private final Source source;
    private final DamageCause cause;
    private float amount;
    private final Map<MetaKey<?>, Object> meta = new HashMap<>();

    public Damage(Source source, DamageCause cause, float amount) { this.source = source; this.cause = cause; this.amount = amount; }
    public Source getSource() { return source; }
    public DamageCause getCause() { return cause; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
    public <T> void putMetaObject(MetaKey<T> key, T value) { meta.put(key, value); }
    public <T> T getIfPresentMetaObject(MetaKey<T> key) { return (T) meta.get(key); }
    public <T> T removeMetaObject(MetaKey<T> key) { return (T) meta.remove(key); }

    public interface Source {}

    public static class EntitySource implements Source {
        private final Ref<EntityStore> ref;

        public EntitySource(Ref<EntityStore> ref) { this.ref = ref; }
        public Ref<EntityStore> getRef() { return ref; }
    }
}
