// Stand-in for the Hytale server API (not the real server): the empty decoding context.
package com.hypixel.hytale.codec;

public class EmptyExtraInfo extends ExtraInfo {
    public static final EmptyExtraInfo EMPTY = new EmptyExtraInfo();
}
