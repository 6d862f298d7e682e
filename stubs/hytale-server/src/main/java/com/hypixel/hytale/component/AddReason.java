// Stand-in for the Hytale server API (not the real server): add reasons.
package com.hypixel.hytale.component;

public enum AddReason { SPAWN, LOAD }
