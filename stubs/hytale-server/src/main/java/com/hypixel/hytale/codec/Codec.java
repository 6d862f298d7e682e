// Stand-in for the Hytale server API (not the real server): a value codec to and from BSON.
package com.hypixel.hytale.codec;

import com.hypixel.hytale.codec.util.RawJsonReader;

import java.util.function.Function;

import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonNumber;
import org.bson.BsonString;
import org.bson.BsonValue;

public interface Codec<T> {

    Codec<String> STRING = of(BsonString::new, v -> v.asString().getValue());
    Codec<Integer> INTEGER = of(BsonInt32::new, v -> ((BsonNumber) v).intValue());

    BsonValue encode(T value);

    T decode(BsonValue value);

    /** Parses the reader's JSON text and decodes it. */
    default T decodeJson(RawJsonReader reader, ExtraInfo extraInfo) {
        String text = reader.getText().trim();
        BsonValue value = text.startsWith("{")
                ? BsonDocument.parse(text)
                : BsonDocument.parse("{\"v\": " + text + "}").get("v");
        return decode(value);
    }

    static <T> Codec<T> of(Function<T, BsonValue> encoder, Function<BsonValue, T> decoder) {
        return new Codec<>() {
            @Override
            public BsonValue encode(T value) {
                return encoder.apply(value);
            }

            @Override
            public T decode(BsonValue value) {
                return decoder.apply(value);
            }
        };
    }
}
