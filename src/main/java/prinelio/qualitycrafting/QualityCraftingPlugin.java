/*
 * Registers the plug-in's systems, command and player-ready listener in setup, then in start loads
 * the settings and hands them, with a fresh registry and tier mapper, to QualityStacks, which the
 * registered systems and the inventory scan work through. Setup only registers objects, while
 * start does the config, asset and RomnasCore work. Start is also where the RomnasCore link is
 * made, and shutdown undoes it. A ready player's inventory sections are each scanned once, and
 * every new dropped-item entity has its stack replaced by the normalized one from QualityStacks
 * when that returns one.
 */
package prinelio.qualitycrafting;

import com.hypixel.hytale.component.AddReason;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.RemoveReason;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.RefSystem;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.inventory.InventoryUtils;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import prinelio.qualitycrafting.combat.QualityCombatSystems;
import prinelio.qualitycrafting.combat.QualityCoreBridge;
import prinelio.qualitycrafting.combat.SignatureKeeper;
import prinelio.qualitycrafting.config.QualityConfig;
import prinelio.qualitycrafting.quality.MetadataIngredients;
import prinelio.qualitycrafting.quality.QualityAssigner;
import prinelio.qualitycrafting.quality.QualityRegistry;
import prinelio.qualitycrafting.quality.QualityStacks;
import prinelio.qualitycrafting.quality.QualityTierMapper;
import prinelio.qualitycrafting.upgrade.MasterySystems;
import prinelio.qualitycrafting.upgrade.RefinementPage;
import prinelio.qualitycrafting.visual.DroppedGlow;
import prinelio.qualitycrafting.visual.QualityAura;

/**
 * The plug-in's start: registers the systems, loads the settings once assets are loaded, and
 * links to RomnasCore when it is present.
 */
public class QualityCraftingPlugin extends JavaPlugin {

    /** Inventory sections of a player: hotbar, storage, armor, tools, backpack. */
    private static final int[] PLAYER_SECTIONS = {-1, -2, -3, -8, -9};

    public QualityCraftingPlugin(@Nonnull JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        // The systems below run on entities; only BenchInputs further down goes to the chunk store
        // instead.
        var entities = getEntityStoreRegistry();
        entities.registerSystem(new QualityAssigner());
        entities.registerSystem(new MetadataIngredients.CraftPre());
        entities.registerSystem(new MetadataIngredients.Restore());
        entities.registerSystem(new QualityCombatSystems.WeaponDamage());
        entities.registerSystem(new QualityCombatSystems.ArmorCapture());
        entities.registerSystem(new QualityCombatSystems.ArmorCorrection());
        entities.registerSystem(new QualityCombatSystems.ToolBlockDamage());
        entities.registerSystem(new SignatureKeeper.RestoreSystem());
        entities.registerSystem(new MasterySystems.WeaponKill());
        entities.registerSystem(new MasterySystems.ArmorHit());
        entities.registerSystem(new MasterySystems.ToolBlock());
        entities.registerSystem(new MasterySystems.DeferredFlush());
        entities.registerSystem(new DroppedGlow.GlowSystem());
        entities.registerSystem(new QualityAura.HeldWeaponSystem());
        entities.registerSystem(new DroppedStacks());
        getChunkStoreRegistry().registerSystem(new MetadataIngredients.BenchInputs());
        getCommandRegistry().registerCommand(new RefineCommand());
        // A global registration hears PlayerReadyEvent from every world, so each ready player's
        // inventory is scanned.
        getEventRegistry().registerGlobal(PlayerReadyEvent.class, QualityCraftingPlugin::scanInventory);
    }

    @Override
    protected void start() {
        // QualityConfig.load catches every exception and returns the built-in defaults, so a
        // missing or broken config.json never stops start.
        QualityConfig config = QualityConfig.load(getDataDirectory());
        // Both QualityRegistry and QualityTierMapper read the live asset maps on each call, so
        // building them here needs no cached asset state.
        QualityStacks.init(new QualityRegistry(), config, new QualityTierMapper());
        DroppedGlow.stripAssetGlow();
        QualityAura.injectAppearance();
        // Paired with tryUnregister in shutdown; RomnasCoreLinkTest checks that the link is active
        // after start and gone after the server stops.
        QualityCoreBridge.tryRegister();
    }

    @Override
    protected void shutdown() {
        QualityCoreBridge.tryUnregister();
    }

    /**
     * Walks the five section ids in PLAYER_SECTIONS; getSectionById may return null for a section
     * the player lacks, which is skipped rather than scanned.
     */
    private static void scanInventory(@Nonnull PlayerReadyEvent event) {
        Ref<EntityStore> ref = event.getPlayerRef();
        for (int section : PLAYER_SECTIONS) {
            ItemContainer container = InventoryUtils.getSectionById(ref, section, ref.getStore());
            if (container != null) {
                QualityAssigner.scanContainer(container);
            }
        }
    }

    /** {@code /refine}: opens the refinement page for the player who runs it. */
    static final class RefineCommand extends AbstractPlayerCommand {

        RefineCommand() {
            super("refine", "Opens the refinement page");
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx, @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
            // Without a Player component on the entity, the command does nothing.
            Player player = store.getComponent(ref, Player.getComponentType());
            if (player != null) {
                player.getPageManager().openCustomPage(ref, store, new RefinementPage(playerRef));
            }
        }
    }

    /** Gives the stack of a dropped item entity its loot quality as the entity is added. */
    static final class DroppedStacks extends RefSystem<EntityStore> {

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            // The component type serves directly as the query, so only entities with an
            // ItemComponent reach this system.
            return ItemComponent.getComponentType();
        }

        @Override
        public void onEntityAdded(@Nonnull Ref<EntityStore> ref, @Nonnull AddReason reason,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer) {
            // Any null along the chain (no component, no stack, or normalizeDropped returning
            // null) leaves the entity's stack unchanged; only a non-null result replaces it.
            ItemComponent item = store.getComponent(ref, ItemComponent.getComponentType());
            ItemStack stack = item != null ? item.getItemStack() : null;
            ItemStack dropped = stack != null ? QualityStacks.normalizeDropped(stack) : null;
            if (dropped != null) {
                item.setItemStack(dropped);
            }
        }

        /**
         * Nothing is undone on removal; the empty body only satisfies RefSystem.
         */
        @Override
        public void onEntityRemove(@Nonnull Ref<EntityStore> ref, @Nonnull RemoveReason reason,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer) {
        }
    }
}
