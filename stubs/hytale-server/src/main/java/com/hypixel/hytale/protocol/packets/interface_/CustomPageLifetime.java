// Stand-in for the Hytale server API (not the real server): page lifetimes.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomPageLifetime { CantClose, CanDismiss, CanDismissOrCloseThroughInteraction }
