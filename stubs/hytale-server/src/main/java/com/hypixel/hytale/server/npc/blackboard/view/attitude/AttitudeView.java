// Stand-in for the Hytale server API (not the real server): how an NPC regards a target.
package com.hypixel.hytale.server.npc.blackboard.view.attitude;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.asset.type.attitude.Attitude;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.entities.NPCEntity;

public class AttitudeView {
    public Attitude getAttitude(Ref<EntityStore> ref, int roleIndex, Ref<EntityStore> target, ComponentAccessor<EntityStore> acc) {
        NPCEntity npc = acc.getComponent(ref, NPCEntity.getComponentType());
        return npc != null && acc.getComponent(target, Player.getComponentType()) != null ? npc.getPlayerAttitude() : null;
    }
}
