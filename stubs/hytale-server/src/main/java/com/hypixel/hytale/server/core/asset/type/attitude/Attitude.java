// Stand-in for the Hytale server API (not the real server): how an NPC regards another entity.
package com.hypixel.hytale.server.core.asset.type.attitude;

public enum Attitude {
    IGNORE, HOSTILE, NEUTRAL, FRIENDLY
}
