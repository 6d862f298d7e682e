// Stand-in for the Hytale server API (not the real server): NPC blackboard resource.
package com.hypixel.hytale.server.npc.blackboard;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.blackboard.view.attitude.AttitudeView;

public class Blackboard {
    private static final ResourceType<EntityStore, Blackboard> TYPE = new ResourceType<>(Blackboard::new);
    private final AttitudeView attitudeView = new AttitudeView();

    public static ResourceType<EntityStore, Blackboard> getResourceType() { return TYPE; }

    public <T> T getView(Class<T> type, Ref<EntityStore> ref, ComponentAccessor<EntityStore> acc) {
        return type.isInstance(attitudeView) ? type.cast(attitudeView) : null;
    }
}
