// Stand-in for the Hytale server API (not the real server): direction of a move between containers.
package com.hypixel.hytale.server.core.inventory.transaction;

public enum MoveType {
    MOVE_TO_SELF, MOVE_FROM_SELF
}
