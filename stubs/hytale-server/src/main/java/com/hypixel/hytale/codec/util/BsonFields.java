// Stand-in for the Hytale server API (not the real server): typed reads of asset JSON fields.
package com.hypixel.hytale.codec.util;

import org.bson.BsonDocument;
import org.bson.BsonValue;

public final class BsonFields {
    private BsonFields() {}

    public static double num(BsonDocument doc, String key, double def) {
        BsonValue v = doc != null ? doc.get(key) : null;
        return v != null && v.isNumber() ? v.asNumber().doubleValue() : def;
    }

    public static String str(BsonDocument doc, String key, String def) {
        BsonValue v = doc != null ? doc.get(key) : null;
        return v != null && v.isString() ? v.asString().getValue() : def;
    }

    public static boolean bool(BsonDocument doc, String key, boolean def) {
        BsonValue v = doc != null ? doc.get(key) : null;
        return v != null && v.isBoolean() ? v.asBoolean().getValue() : def;
    }

    /** The sub-document under key, or null. */
    public static BsonDocument doc(BsonDocument doc, String key) {
        BsonValue v = doc != null ? doc.get(key) : null;
        return v != null && v.isDocument() ? v.asDocument() : null;
    }
}
