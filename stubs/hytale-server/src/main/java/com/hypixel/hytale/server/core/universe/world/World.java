// Stand-in for the Hytale server API (not the real server): a world.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.builtin.crafting.component.CraftingManager;
import com.hypixel.hytale.component.*;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.entity.InteractionManager;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.interaction.InteractionModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.*;

import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;

public class World {
    public record Particle(String id, Vector3d position, float scale, float duration) {}

    private final HytaleServer server;
    private final EntityStore entityStore;
    private final ChunkStore chunkStore;
    private GameplayConfig gameplayConfig = new GameplayConfig();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Particle> particles = new ArrayList<>();

    public World(HytaleServer server) {
        this.server = server;
        this.entityStore = new EntityStore(this, server.getEntityStoreRegistry());
        this.chunkStore = new ChunkStore(this, server.getChunkStoreRegistry());
    }

    public EntityStore getEntityStore() { return entityStore; }
    public ChunkStore getChunkStore() { return chunkStore; }
    public GameplayConfig getGameplayConfig() { return gameplayConfig; }
    public void setGameplayConfig(GameplayConfig config) { gameplayConfig = config; }
    public List<Particle> getParticles() { return particles; }
    public void execute(Runnable task) { tasks.add(task); }

    /** Tasks queued before this tick, then ticking systems. */
    public void tick(float dt) {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        entityStore.getStore().tick(dt);
        chunkStore.getStore().tick(dt);
    }

    /** Fires PlayerReadyEvent. */
    public Ref<EntityStore> spawnPlayer(String username) {
        Player player = new Player();
        Ref<EntityStore> ref = entityStore.getStore().addEntity(new Holder<EntityStore>()
                .addComponent(Player.getComponentType(), player)
                .addComponent(PlayerRef.getComponentType(), new PlayerRef(username))
                .addComponent(InventoryComponent.Hotbar.getComponentType(), new InventoryComponent.Hotbar(new SimpleItemContainer((short) 9)))
                .addComponent(InventoryComponent.Storage.getComponentType(), new InventoryComponent.Storage(new SimpleItemContainer((short) 36)))
                .addComponent(InventoryComponent.Armor.getComponentType(), new InventoryComponent.Armor(new SimpleItemContainer((short) 4)))
                .addComponent(InventoryComponent.Tool.getComponentType(), new InventoryComponent.Tool(new SimpleItemContainer((short) 9)))
                .addComponent(InventoryComponent.Backpack.getComponentType(), new InventoryComponent.Backpack(new SimpleItemContainer((short) 9)))
                .addComponent(EntityStatMap.getComponentType(), new EntityStatMap())
                .addComponent(InteractionModule.get().getInteractionManagerComponent(), new InteractionManager())
                .addComponent(EffectControllerComponent.getComponentType(), new EffectControllerComponent())
                .addComponent(CraftingManager.getComponentType(), new CraftingManager()), AddReason.SPAWN);
        server.dispatch(new PlayerReadyEvent(ref, player));
        return ref;
    }
}
