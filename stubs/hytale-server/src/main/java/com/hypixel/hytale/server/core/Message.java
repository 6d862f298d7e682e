// Stand-in for the Hytale server API (not the real server): a chat/UI text, raw or translated.
package com.hypixel.hytale.server.core;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.util.BsonFields;
import com.hypixel.hytale.server.core.modules.i18n.I18nModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.BsonValue;

public class Message {
    public static final Codec<Message> CODEC = Codec.of(Message::encode, v -> decode(v.asDocument()));

    private final String rawText;
    private final String messageId;
    private String color;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final List<Message> children = new ArrayList<>();

    private Message(String rawText, String messageId) {
        this.rawText = rawText;
        this.messageId = messageId;
    }

    public static Message raw(String text) { return new Message(text, null); }
    public static Message translation(String key) { return new Message(null, key); }
    public Message param(String name, String value) { return put(name, value); }
    public Message param(String name, int value) { return put(name, value); }
    public Message param(String name, Message value) { return put(name, value); }

    private Message put(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public Message color(String color) {
        this.color = color;
        return this;
    }

    /** Appends a child; returns this. */
    public Message insert(Message child) {
        children.add(child);
        return this;
    }

    public String getRawText() { return rawText; }
    public String getMessageId() { return messageId; }
    public String getColor() { return color; }
    public Map<String, Object> getParams() { return Collections.unmodifiableMap(params); }
    public List<Message> getChildren() { return Collections.unmodifiableList(children); }

    /** Plain text: the raw text, or the translation with params filled in, then the children. */
    public String toText() {
        StringBuilder out = new StringBuilder();
        if (rawText != null) {
            out.append(rawText);
        } else if (messageId != null) {
            String text = I18nModule.get().getMessage("en-US", messageId);
            if (text == null) {
                text = messageId;
            }
            for (Map.Entry<String, Object> p : params.entrySet()) {
                Object v = p.getValue();
                text = text.replace("{" + p.getKey() + "}", v instanceof Message m ? m.toText() : String.valueOf(v));
            }
            out.append(text);
        }
        for (Message child : children) {
            out.append(child.toText());
        }
        return out.toString();
    }

    private static BsonValue encode(Message m) {
        BsonDocument doc = new BsonDocument();
        if (m.rawText != null) doc.put("RawText", new BsonString(m.rawText));
        if (m.messageId != null) doc.put("MessageId", new BsonString(m.messageId));
        if (m.color != null) doc.put("Color", new BsonString(m.color));
        if (!m.params.isEmpty()) {
            BsonDocument ps = new BsonDocument();
            m.params.forEach((k, v) -> ps.put(k, v instanceof Message pm ? encode(pm)
                    : v instanceof Integer i ? new BsonInt32(i) : new BsonString(String.valueOf(v))));
            doc.put("Params", ps);
        }
        if (!m.children.isEmpty()) {
            BsonArray cs = new BsonArray();
            m.children.forEach(c -> cs.add(encode(c)));
            doc.put("Children", cs);
        }
        return doc;
    }

    private static Message decode(BsonDocument doc) {
        Message m = new Message(BsonFields.str(doc, "RawText", null), BsonFields.str(doc, "MessageId", null));
        m.color = BsonFields.str(doc, "Color", null);
        doc.getDocument("Params", new BsonDocument()).forEach((k, v) -> m.params.put(k, v.isDocument()
                ? decode(v.asDocument()) : v.isInt32() ? (Object) v.asInt32().getValue() : v.asString().getValue()));
        doc.getArray("Children", new BsonArray()).forEach(c -> m.children.add(decode(c.asDocument())));
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Message m && Objects.equals(rawText, m.rawText) && Objects.equals(messageId, m.messageId)
                && Objects.equals(color, m.color) && params.equals(m.params) && children.equals(m.children);
    }

    @Override
    public int hashCode() { return Objects.hash(rawText, messageId, color, params, children); }

    @Override
    public String toString() { return toText(); }
}
