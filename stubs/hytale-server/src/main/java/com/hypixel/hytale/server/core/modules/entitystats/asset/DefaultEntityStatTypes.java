// Stand-in for the Hytale server API (not the real server): indices of the game's built-in stats.
package com.hypixel.hytale.server.core.modules.entitystats.asset;

public final class DefaultEntityStatTypes {
    private DefaultEntityStatTypes() {}

    /** -1 while not loaded. */

    /** -1 while not loaded. */
    public static int getSignatureEnergy() { return EntityStatType.getAssetMap().getIndex("SignatureEnergy"); }
}
