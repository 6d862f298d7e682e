// Stand-in for the Hytale server API (not the real server): player component.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class Player {
    private final PageManager pageManager = new PageManager();

    public static ComponentType<EntityStore, Player> getComponentType() { return ComponentType.of(Player.class); }
    public PageManager getPageManager() { return pageManager; }
}
