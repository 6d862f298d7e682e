// Stand-in for the Hytale server API (not the real server): the ECS store.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.*;
import com.hypixel.hytale.component.system.tick.*;

import java.util.*;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Store<ECS> implements ComponentAccessor<ECS> {
    private final ECS externalData;
    private final SystemRegistry<ECS> registry;
    private final Map<Ref<ECS>, Map<ComponentType<ECS, ?>, Object>> entities = new LinkedHashMap<>();
    private final Map<ResourceType<ECS, ?>, Object> resources = new HashMap<>();
    private final Map<Object, Float> waited = new HashMap<>();
    private final CommandBuffer<ECS> buffer = new CommandBuffer<>(this);

    public Store(ECS externalData, SystemRegistry<ECS> registry) { this.externalData = externalData; this.registry = registry; }
    @Override public ECS getExternalData() { return externalData; }
    public List<Ref<ECS>> getEntities() { return List.copyOf(entities.keySet()); }

    public Ref<ECS> addEntity(Holder<ECS> holder, AddReason reason) {
        Ref<ECS> ref = new Ref<>(this);
        entities.put(ref, new LinkedHashMap<>());
        holder.components.forEach((type, c) -> attach(ref, type, c));
        for (RefSystem<ECS> s : registry.<RefSystem<ECS>>ordered(RefSystem.class)) {
            if (ref.isValid() && s.getQuery().test(this, ref)) s.onEntityAdded(ref, reason, this, buffer);
        }
        return ref;
    }

    public void removeEntity(Ref<ECS> ref, RemoveReason reason) {
        if (!ref.isValid() || ref.getStore() != this) return;
        for (RefSystem<ECS> s : registry.<RefSystem<ECS>>ordered(RefSystem.class)) {
            if (s.getQuery().test(this, ref)) s.onEntityRemove(ref, reason, this, buffer);
        }
        entities.remove(ref);
        ref.valid = false;
    }

    public <T> void addComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        attach(ref, type, component);
        for (RefChangeSystem s : registry.<RefChangeSystem>ordered(RefChangeSystem.class)) {
            if (s.componentType() == type && ref.isValid() && s.getQuery().test(this, ref)) {
                s.onComponentAdded(ref, component, this, buffer);
            }
        }
    }

    public <T> void putComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) { addComponent(ref, type, component); }

    public <T> T removeComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        Map<ComponentType<ECS, ?>, Object> cs = entities.get(ref);
        return cs != null ? type.getTypeClass().cast(cs.remove(type)) : null;
    }

    @Override
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        Map<ComponentType<ECS, ?>, Object> cs = ref != null ? entities.get(ref) : null;
        return cs != null ? type.getTypeClass().cast(cs.get(type)) : null;
    }

    public <T> T getResource(ResourceType<ECS, T> type) { return (T) resources.computeIfAbsent(type, t -> type.factory.get()); }

    public void invoke(Ref<ECS> ref, EcsEvent event) {
        if (ref == null || ref.getStore() != this) return;
        ArchetypeChunk<ECS> chunk = new ArchetypeChunk<>(this, List.of(ref));
        for (EntityEventSystem<ECS, ?> s : registry.<EntityEventSystem<ECS, ?>>ordered(EntityEventSystem.class)) {
            if (ref.isValid() && s.getEventType().isInstance(event) && s.getQuery().test(this, ref)) {
                s.dispatch(0, chunk, this, buffer, event);
            }
        }
    }

    public void tick(float dt) {
        for (EntityTickingSystem<ECS> s : registry.<EntityTickingSystem<ECS>>ordered(EntityTickingSystem.class)) {
            float step = dt;
            if (s instanceof DelayedEntitySystem<ECS> d) {
                float w = waited.merge(s, dt, Float::sum);
                if (w + 1e-4f < d.getIntervalSec()) continue;
                waited.put(s, Math.max(0f, w - d.getIntervalSec()));
                step = d.getIntervalSec();
            }
            List<Ref<ECS>> refs = getEntities().stream().filter(r -> s.getQuery().test(this, r)).toList();
            ArchetypeChunk<ECS> chunk = new ArchetypeChunk<>(this, refs);
            for (int i = 0; i < refs.size(); i++) if (refs.get(i).isValid()) s.tick(step, i, chunk, this, buffer);
        }
    }

    private void attach(Ref<ECS> ref, ComponentType<ECS, ?> type, Object component) {
        Map<ComponentType<ECS, ?>, Object> cs = entities.get(ref);
        cs.put(type, type.getTypeClass().cast(component));
        if (component instanceof Component c) c.onAttached(ref);
    }
}
