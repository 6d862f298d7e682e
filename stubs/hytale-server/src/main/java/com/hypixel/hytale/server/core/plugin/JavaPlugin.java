// Stand-in for the Hytale server API (not the real server): plug-in base class.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.SystemRegistry;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.world.storage.*;

import java.nio.file.Path;
import java.util.function.Consumer;

public abstract class JavaPlugin {
    private final JavaPluginInit init;

    public JavaPlugin(JavaPluginInit init) { this.init = init; }
    protected void setup() {}
    protected void start() {}
    protected void shutdown() {}
    public Path getDataDirectory() { return init.getDataDirectory(); }
    public SystemRegistry<EntityStore> getEntityStoreRegistry() { return init.getServer().getEntityStoreRegistry(); }
    public SystemRegistry<ChunkStore> getChunkStoreRegistry() { return init.getServer().getChunkStoreRegistry(); }
    public CommandRegistry getCommandRegistry() { return c -> init.getServer().registerCommand(c); }
    public EventRegistry getEventRegistry() { return init.getServer()::registerListener; }

    public interface CommandRegistry {
        void registerCommand(AbstractPlayerCommand command);
    }

    public interface EventRegistry {
        <E> void registerGlobal(Class<E> type, Consumer<E> listener);
    }
}
