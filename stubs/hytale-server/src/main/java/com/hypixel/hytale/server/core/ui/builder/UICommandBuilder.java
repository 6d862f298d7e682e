// Stand-in for the Hytale server API (not the real server): a page's UI commands.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.server.core.Message;

import java.util.*;

public class UICommandBuilder {
    public record Command(String selector, String path, Object value) {}

    private final List<Command> commands = new ArrayList<>();

    public List<Command> getCommands() { return commands; }
    public UICommandBuilder append(String path) { return append(null, path); }
    public UICommandBuilder append(String selector, String path) { commands.add(new Command(selector, path, null)); return this; }
    public UICommandBuilder set(String selector, Message value) { return put(selector, value); }
    public UICommandBuilder set(String selector, String value) { return put(selector, value); }
    public UICommandBuilder set(String selector, boolean value) { return put(selector, value); }
    public UICommandBuilder set(String selector, float value) { return put(selector, value); }
    private UICommandBuilder put(String selector, Object value) { commands.add(new Command(selector, null, value)); return this; }

    /** Last value set on a selector. */
    public Object get(String selector) {
        Object value = null;
        for (Command c : commands) if (c.path() == null && c.selector().equals(selector)) value = c.value();
        return value;
    }
}
