package prinelio.qualitycrafting;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.component.AddReason;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.asset.type.attitude.Attitude;
import com.hypixel.hytale.server.core.asset.type.item.config.metadata.ItemDisplayMetadata;
import com.hypixel.hytale.server.core.inventory.InventoryUtils;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.entities.NPCEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import prinelio.qualitycrafting.quality.ItemQuality;
import prinelio.qualitycrafting.quality.QualityStacks;

/**
 * Boots the stand-in host with the plug-in as the server loads it ({@code target/classes} holds its
 * manifest and asset pack), with one player in the world.
 */
public final class Boot implements AutoCloseable {

    public static final int HOTBAR = -1;
    public static final int ARMOR = -3;
    public static final int TOOLS = -8;

    public final HytaleServer server;
    public final World world;
    public final Store<EntityStore> store;
    public final Ref<EntityStore> player;

    private Boot(HytaleServer server) {
        this.server = server;
        this.world = server.getWorld();
        this.player = world.spawnPlayer("Tester");
        this.store = player.getStore();
    }

    /** Starts the plug-in; {@code settings} is written as its config.json first, when not null. */
    public static Boot start(Path dataRoot, String settings) throws IOException {
        if (settings != null) {
            Path dir = Files.createDirectories(dataRoot.resolve("prinelio_QualityCrafting"));
            Files.writeString(dir.resolve("config.json"), settings);
        }
        return new Boot(HytaleServer.boot(dataRoot, Path.of("target/classes")));
    }

    public ItemContainer section(int id) {
        return InventoryUtils.getSectionById(player, id, store);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.tick(1f / 30f);
        }
    }

    /** Puts the stack in a slot and lets the world run the tasks it queued. */
    public ItemStack put(int section, int slot, ItemStack stack) {
        section(section).setItemStackForSlot((short) slot, stack);
        tick(1);
        return section(section).getItemStack((short) slot);
    }

    public Ref<EntityStore> npc(Attitude attitude) {
        return store.addEntity(new Holder<EntityStore>()
                .addComponent(NPCEntity.getComponentType(), new NPCEntity("Trork", attitude)), AddReason.SPAWN);
    }

    /** A stack of the item at the quality, made by the plug-in's own code. */
    public static ItemStack gear(String itemId, ItemQuality quality) {
        return QualityStacks.apply(new ItemStack(itemId, 1), quality, true);
    }

    public static String quality(ItemStack stack) {
        return stack.getFromMetadataOrNull(QualityStacks.KEY_QUALITY, Codec.STRING);
    }

    public static String tooltip(ItemStack stack) {
        ItemDisplayMetadata display = stack.getFromMetadataOrNull(ItemDisplayMetadata.KEYED_CODEC);
        return display != null && display.getDescription() != null ? display.getDescription().toText() : null;
    }

    @Override
    public void close() {
        server.stop();
    }
}
