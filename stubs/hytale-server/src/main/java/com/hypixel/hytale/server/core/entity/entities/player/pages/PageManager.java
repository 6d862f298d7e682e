// Stand-in for the Hytale server API (not the real server): a player's page.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.*;
import com.hypixel.hytale.server.core.asset.AssetModule;
import com.hypixel.hytale.server.core.ui.builder.*;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.*;
import java.util.regex.*;

public class PageManager {
    private static final Pattern ID = Pattern.compile("#([A-Za-z0-9_]+)");
    private CustomUIPage page;
    private Ref<EntityStore> ref;
    private Store<EntityStore> store;
    private UICommandBuilder commands;
    private UIEventBuilder events;

    public CustomUIPage getCustomPage() { return page; }
    public UICommandBuilder getCommands() { return commands; }

    /** False (logged) if a .ui file or element id is missing. */
    public boolean openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, CustomUIPage page) {
        this.ref = ref;
        this.store = store;
        page.manager = this;
        if (!build(page)) return false;
        this.page = page;
        return true;
    }

    void rebuild(CustomUIPage p) { if (p == page && !build(p)) close(p); }
    void close(CustomUIPage p) { if (p == page) page = null; }

    public void handleEvent(String rawData) { if (page != null) page.handleDataEvent(ref, store, rawData); }

    /** As a click; false if unbound. */
    public boolean click(String selector) {
        for (UIEventBuilder.Binding b : page != null ? events.getBindings() : List.<UIEventBuilder.Binding>of()) {
            if (b.selector().equals(selector)) {
                handleEvent(b.data().toJson());
                return true;
            }
        }
        return false;
    }

    private boolean build(CustomUIPage p) {
        UICommandBuilder cmd = new UICommandBuilder();
        UIEventBuilder evt = new UIEventBuilder();
        p.build(ref, cmd, evt, store);
        Set<String> ids = new HashSet<>();
        List<String> used = new ArrayList<>();
        for (UICommandBuilder.Command c : cmd.getCommands()) {
            if (c.path() != null) {
                String ui = AssetModule.get().getUiFile(c.path());
                if (ui == null) return refuse(p, "missing UI file " + c.path());
                ID.matcher(ui).results().forEach(r -> ids.add(r.group(1)));
            }
            if (c.selector() != null) used.add(c.selector());
        }
        evt.getBindings().forEach(e -> used.add(e.selector()));
        for (String s : used) {
            for (MatchResult r : ID.matcher(s).results().toList()) {
                if (!ids.contains(r.group(1))) return refuse(p, "no element #" + r.group(1) + " (" + s + ")");
            }
        }
        commands = cmd;
        events = evt;
        return true;
    }

    private static boolean refuse(CustomUIPage p, String why) {
        System.out.println("[Host] page " + p.getClass().getSimpleName() + " not opened: " + why);
        return false;
    }
}
