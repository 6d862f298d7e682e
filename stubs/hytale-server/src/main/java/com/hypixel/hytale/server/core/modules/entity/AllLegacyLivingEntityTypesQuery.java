// Stand-in for the Hytale server API (not the real server): matches players and NPCs.
package com.hypixel.hytale.server.core.modules.entity;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.entities.NPCEntity;

public final class AllLegacyLivingEntityTypesQuery implements Query<EntityStore> {
    public static final AllLegacyLivingEntityTypesQuery INSTANCE = new AllLegacyLivingEntityTypesQuery();

    @Override
    public boolean test(Store<EntityStore> store, Ref<EntityStore> ref) {
        return store.getComponent(ref, Player.getComponentType()) != null || store.getComponent(ref, NPCEntity.getComponentType()) != null;
    }
}
