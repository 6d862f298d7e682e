// Stand-in for the Hytale server API (not the real server): a running interaction.
package com.hypixel.hytale.server.core.entity;

import com.hypixel.hytale.protocol.InteractionType;

public class InteractionChain {
    private final InteractionType type;

    public InteractionChain(InteractionType type) { this.type = type; }
    public InteractionType getType() { return type; }
}
