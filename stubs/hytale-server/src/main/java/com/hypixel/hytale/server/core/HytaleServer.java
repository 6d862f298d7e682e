// Stand-in for the Hytale server API (not the real server): the host and the README example.
package com.hypixel.hytale.server.core;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.asset.AssetModule;
import com.hypixel.hytale.server.core.asset.type.item.config.metadata.ItemDisplayMetadata;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.inventory.*;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageSystems;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatsSystems;
import com.hypixel.hytale.server.core.plugin.PluginManager;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.*;

import java.nio.file.Path;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class HytaleServer {
    private final SystemRegistry<EntityStore> entitySystems = new SystemRegistry<>();
    private final SystemRegistry<ChunkStore> chunkSystems = new SystemRegistry<>();
    private final Map<String, AbstractPlayerCommand> commands = new HashMap<>();
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new HashMap<>();
    private final PluginManager plugins = new PluginManager();
    private World world;

    /** Base game, server systems, plug-ins, then the world. */
    public static HytaleServer boot(Path dataRoot, Path... pluginPaths) {
        HytaleServer server = new HytaleServer();
        AssetModule.get().reset();
        AssetModule.get().loadBaseGame();
        server.entitySystems.registerSystem(new DamageSystems.ArmorDamageReduction());
        server.entitySystems.registerSystem(new EntityStatsSystems.Recalculate());
        try {
            server.plugins.load(server, dataRoot, pluginPaths);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.world = new World(server);
        return server;
    }

    public World getWorld() { return world; }
    public SystemRegistry<EntityStore> getEntityStoreRegistry() { return entitySystems; }
    public SystemRegistry<ChunkStore> getChunkStoreRegistry() { return chunkSystems; }
    public void registerCommand(AbstractPlayerCommand command) { commands.put(command.getName(), command); }

    @SuppressWarnings("unchecked")
    public <E> void registerListener(Class<E> type, Consumer<E> listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add((Consumer<Object>) listener);
    }

    public void dispatch(Object event) { listeners.getOrDefault(event.getClass(), List.of()).forEach(l -> l.accept(event)); }

    /** False if unknown. */
    public boolean runCommand(Ref<EntityStore> player, String name) {
        AbstractPlayerCommand command = commands.get(name.startsWith("/") ? name.substring(1) : name);
        if (command != null) command.executeFor(player);
        return command != null;
    }

    public void stop() { plugins.stop(); }

    /** README example; args: plug-in paths; data dir -Dhytale.data. */
    public static void main(String[] args) {
        HytaleServer server = boot(Path.of(System.getProperty("hytale.data", "run")), Stream.of(args).map(Path::of).toArray(Path[]::new));
        Ref<EntityStore> player = server.world.spawnPlayer("Player");
        ItemContainer hotbar = InventoryUtils.getSectionById(player, InventoryComponent.HOTBAR, player.getStore());
        hotbar.addItemStack(new ItemStack("Weapon_Sword_Iron", 1));
        for (int t = 0; t < 100 && hotbar.getItemStack((short) 0).getFromMetadataOrNull("RQC_Quality", Codec.STRING) == null; t++) {
            server.world.tick(1f / 30f);
        }
        ItemStack stack = hotbar.getItemStack((short) 0);
        System.out.printf("Item:       %s%nQuality:    %s%nDurability: %.0f/%.0f%n", stack.getItemId(),
                stack.getFromMetadataOrNull("RQC_Quality", Codec.STRING), stack.getDurability(), stack.getMaxDurability());
        ItemDisplayMetadata display = stack.getFromMetadataOrNull(ItemDisplayMetadata.KEYED_CODEC);
        if (display != null && display.getDescription() != null) {
            Message name = display.getName() != null ? display.getName() : stack.getItem().getTranslationMessage();
            System.out.printf("Name:       %s%nTooltip:%n%s%n", name.toText(), display.getDescription().toText());
        }
        server.stop();
    }
}
