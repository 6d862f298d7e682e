// Stand-in for the Hytale server API (not the real server): a custom UI page.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.ui.builder.*;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class CustomUIPage {
    PageManager manager;

    public CustomUIPage(PlayerRef playerRef, CustomPageLifetime lifetime) {}
    public abstract void build(Ref<EntityStore> ref, UICommandBuilder cmd, UIEventBuilder evt, Store<EntityStore> store);
    /** rawData: bound EventData as JSON. */
    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, String rawData) {}
    public void rebuild() { if (manager != null) manager.rebuild(this); }
    public void close() { if (manager != null) manager.close(this); }
}
