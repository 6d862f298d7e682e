// Stand-in for the Hytale server API (not the real server): UI event data.
package com.hypixel.hytale.server.core.ui.builder;

import org.bson.*;

public class EventData {
    private final BsonDocument data = new BsonDocument();

    public static EventData of(String key, String value) { return new EventData().append(key, value); }
    public EventData append(String key, String value) { data.put(key, new BsonString(value)); return this; }
    public String toJson() { return data.toJson(); }
}
