// Stand-in for the Hytale server API (not the real server): remove reasons.
package com.hypixel.hytale.component;

public enum RemoveReason { REMOVE, UNLOAD }
