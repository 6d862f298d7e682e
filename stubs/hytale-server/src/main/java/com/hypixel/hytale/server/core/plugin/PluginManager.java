// Stand-in for the Hytale server API (not the real server): plug-in loader.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.asset.AssetModule;

import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import org.bson.*;

public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private URLClassLoader loader;

    /** One loader over all paths (parent first); a path without manifest.json only joins the class path. */
    public void load(HytaleServer server, Path dataRoot, Path... paths) throws Exception {
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++) urls[i] = paths[i].toUri().toURL();
        loader = new URLClassLoader(urls, HytaleServer.class.getClassLoader());
        for (Path path : paths) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            try (FileSystem jar = Files.isDirectory(path) ? null : FileSystems.newFileSystem(path);
                    Stream<Path> walk = Files.walk(jar != null ? jar.getPath("/") : path)) {
                Path root = jar != null ? jar.getPath("/") : path;
                for (Path p : walk.filter(Files::isRegularFile).toList()) {
                    String name = root.relativize(p).toString().replace('\\', '/');
                    if (!name.endsWith(".class")) files.put(name, Files.readAllBytes(p));
                }
            }
            if (!files.containsKey("manifest.json")) continue;
            BsonDocument manifest = BsonDocument.parse(new String(files.get("manifest.json"), "UTF-8"));
            String name = manifest.getString("Group").getValue() + "_" + manifest.getString("Name").getValue();
            System.out.println("[Host] loading " + name);
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(manifest.getString("Main").getValue())
                    .getConstructor(JavaPluginInit.class)
                    .newInstance(new JavaPluginInit(server, Files.createDirectories(dataRoot.resolve(name))));
            plugin.setup();
            if (manifest.getBoolean("IncludesAssetPack", BsonBoolean.FALSE).getValue()) AssetModule.get().loadPack(files);
            plugin.start();
            plugins.add(plugin);
        }
    }

    public void stop() {
        Collections.reverse(plugins);
        plugins.forEach(JavaPlugin::shutdown);
        plugins.clear();
    }
}
