// Stand-in for the Hytale server API (not the real server): running interactions.
package com.hypixel.hytale.server.core.entity;

import java.util.*;

public class InteractionManager {
    private final Map<Integer, InteractionChain> chains = new LinkedHashMap<>();

    public Map<Integer, InteractionChain> getChains() { return chains; }
}
