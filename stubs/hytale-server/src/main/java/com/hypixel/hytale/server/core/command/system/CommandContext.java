// Stand-in for the Hytale server API (not the real server): command context.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class CommandContext {
    private final Ref<EntityStore> sender;

    public CommandContext(Ref<EntityStore> sender) { this.sender = sender; }
    public Ref<EntityStore> getSender() { return sender; }
}
