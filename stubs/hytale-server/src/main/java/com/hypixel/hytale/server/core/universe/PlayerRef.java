// Stand-in for the Hytale server API (not the real server): player identity component.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class PlayerRef {
    private final PacketHandler packetHandler = new PacketHandler();

    public PlayerRef(String username) {}
    public static ComponentType<EntityStore, PlayerRef> getComponentType() { return ComponentType.of(PlayerRef.class); }
    public PacketHandler getPacketHandler() { return packetHandler; }
}
