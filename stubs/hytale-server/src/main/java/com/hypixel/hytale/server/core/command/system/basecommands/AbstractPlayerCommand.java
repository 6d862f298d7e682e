// Stand-in for the Hytale server API (not the real server): player command.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class AbstractPlayerCommand {
    private final String name;

    /**
     * This stub drops the description, unlike the Hytale server, which keeps it for command help.
     */
    protected AbstractPlayerCommand(String name, String description) { this.name = name; }
    public String getName() { return name; }
    protected abstract void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef playerRef, World world);

    public void executeFor(Ref<EntityStore> ref) {
        Store<EntityStore> store = ref.getStore();
        execute(new CommandContext(ref), store, ref, store.getComponent(ref, PlayerRef.getComponentType()), store.getExternalData().getWorld());
    }
}
