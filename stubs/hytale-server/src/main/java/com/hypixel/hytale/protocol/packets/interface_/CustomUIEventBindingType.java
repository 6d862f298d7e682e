// Stand-in for the Hytale server API (not the real server): UI event kinds.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomUIEventBindingType { Activating, ValueChanged }
