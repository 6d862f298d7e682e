// Stand-in for the Hytale server API (not the real server): loads asset packs into the asset maps.
package com.hypixel.hytale.server.core.asset;

import com.hypixel.hytale.codec.util.BsonFields;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemQuality;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.modules.i18n.I18nModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.BsonDocument;

public class AssetModule {
    private static final AssetModule INSTANCE = new AssetModule();

    private static final String UI = "Common/UI/Custom/";
    private static final String LANG = "Server/Languages/";
    private static final String PARTICLES = "Server/Particles/";
    /** Load order: assets others refer to come first. */
    private static final String[] STAGES = {"Server/Item/Qualities/", "Server/Entity/Damage/", "Server/Entity/Stats/",
            "Server/Entity/Effects/", "Server/Item/Items/", LANG, UI, PARTICLES};

    private final Map<String, String> uiFiles = new ConcurrentHashMap<>();
    private final Set<String> particleSystems = ConcurrentHashMap.newKeySet();

    public static AssetModule get() { return INSTANCE; }

    /** Keys are pack paths like {@code Server/Item/Items/Weapon/X.json}; files of a kind load in map order. */
    public void loadPack(Map<String, byte[]> files) {
        List<Map.Entry<String, byte[]>> entries = new ArrayList<>(files.entrySet());
        entries.sort(Comparator.comparingInt(e -> stage(clean(e.getKey()))));
        for (Map.Entry<String, byte[]> e : entries) {
            String path = clean(e.getKey());
            try {
                load(path, new String(e.getValue(), StandardCharsets.UTF_8));
            } catch (RuntimeException ex) {
                System.err.println("[AssetModule] skipped " + path + ": " + ex);
            }
        }
    }

    private static String clean(String path) {
        String p = path.replace('\\', '/');
        return p.startsWith("/") ? p.substring(1) : p;
    }

    private static int stage(String path) {
        for (int i = 0; i < STAGES.length; i++) {
            if (path.startsWith(STAGES[i])) {
                return i;
            }
        }
        return STAGES.length;
    }

    private void load(String path, String text) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        String id = dot > 0 ? file.substring(0, dot) : file;
        String ext = dot > 0 ? file.substring(dot) : "";
        if (path.startsWith(UI)) {
            uiFiles.put(path.substring(UI.length()), text);
        } else if (path.startsWith(LANG)) {
            String[] parts = path.substring(LANG.length()).split("/");
            if (parts.length == 2 && ext.equals(".lang")) I18nModule.get().loadLang(parts[0], parts[1], text);
        } else if (path.startsWith(PARTICLES)) {
            if (ext.equals(".particlesystem")) particleSystems.add(id);
        } else if (ext.equals(".json")) {
            BsonDocument json = BsonDocument.parse(text);
            switch (stage(path)) {
                case 0 -> ItemQuality.getAssetMap().put(id, ItemQuality.decode(id, json));
                case 1 -> DamageCause.getAssetMap().put(id, DamageCause.decode(id, json));
                case 2 -> EntityStatType.getAssetMap().put(id, EntityStatType.decode(id, json));
                case 3 -> EntityEffect.getAssetMap().put(id, EntityEffect.decode(id, json));
                case 4 -> {
                    Item.getAssetMap().put(id, Item.decode(id, json));
                    BsonDocument recipe = BsonFields.doc(json, "Recipe");
                    if (recipe != null) CraftingRecipe.getAssetMap().put(id, CraftingRecipe.decode(id, recipe));
                }
            }
        }
    }

    /** Loads the stand-in's own base pack; {@code /basegame/files.txt} lists its files in load order. */
    public void loadBaseGame() {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (String line : new String(resource("files.txt"), StandardCharsets.UTF_8).split("\r?\n")) {
            if (!line.isBlank() && !line.startsWith("#")) {
                files.put(line.trim(), resource(line.trim()));
            }
        }
        loadPack(files);
    }

    private static byte[] resource(String path) {
        try (InputStream in = AssetModule.class.getResourceAsStream("/basegame/" + path)) {
            return Objects.requireNonNull(in, "missing base game file " + path).readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A .ui file by its path under {@code Common/UI/Custom/}, or null. */
    public String getUiFile(String path) { return uiFiles.get(clean(path)); }
    public boolean hasParticleSystem(String id) { return particleSystems.contains(id); }

    /** Forgets every asset, translation, .ui file and particle system. */
    public void reset() {
        Item.getAssetMap().clear();
        ItemQuality.getAssetMap().clear();
        DamageCause.getAssetMap().clear();
        EntityEffect.getAssetMap().clear();
        EntityStatType.getAssetMap().clear();
        CraftingRecipe.getAssetMap().clear();
        I18nModule.get().clear();
        uiFiles.clear();
        particleSystems.clear();
    }
}
