// Stand-in for the Hytale server API (not the real server): notification styles.
package com.hypixel.hytale.protocol.packets.interface_;

public enum NotificationStyle { Default, Success, Warning, Danger }
