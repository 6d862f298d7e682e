// Stand-in for the Hytale server API (not the real server): holds JSON text for a codec to read.
package com.hypixel.hytale.codec.util;

public class RawJsonReader {
    private final char[] buffer;

    public RawJsonReader(char[] buffer) { this.buffer = buffer.clone(); }
    public String getText() { return new String(buffer); }
}
