// Stand-in for the Hytale server API (not the real server): a stack's custom tooltip name and description.
package com.hypixel.hytale.server.core.asset.type.item.config.metadata;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.server.core.Message;

import java.util.Objects;

import org.bson.BsonDocument;

public class ItemDisplayMetadata {
    public static final Codec<ItemDisplayMetadata> CODEC = Codec.of(d -> {
        BsonDocument doc = new BsonDocument();
        if (d.name != null) doc.put("Name", Message.CODEC.encode(d.name));
        if (d.description != null) doc.put("Description", Message.CODEC.encode(d.description));
        return doc;
    }, v -> {
        BsonDocument doc = v.asDocument();
        return new ItemDisplayMetadata(doc.containsKey("Name") ? Message.CODEC.decode(doc.get("Name")) : null,
                doc.containsKey("Description") ? Message.CODEC.decode(doc.get("Description")) : null);
    });

    public static final KeyedCodec<ItemDisplayMetadata> KEYED_CODEC = new KeyedCodec<>("Display", CODEC);

    private final Message name;
    private final Message description;

    public ItemDisplayMetadata(Message name, Message description) {
        this.name = name;
        this.description = description;
    }

    public Message getName() { return name; }
    public Message getDescription() { return description; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemDisplayMetadata d && Objects.equals(name, d.name) && Objects.equals(description, d.description);
    }

    @Override
    public int hashCode() { return Objects.hash(name, description); }
}
