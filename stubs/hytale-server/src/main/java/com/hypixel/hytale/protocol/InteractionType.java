// Stand-in for the Hytale server API (not the real server): interaction kinds.
package com.hypixel.hytale.protocol;

public enum InteractionType { Primary, Secondary, Ability1, Ability2, Ability3, Use }
