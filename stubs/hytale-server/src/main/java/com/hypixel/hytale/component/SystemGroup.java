// Stand-in for the Hytale server API (not the real server): system group.
package com.hypixel.hytale.component;

public final class SystemGroup<ECS> {
    private static int created;
    final int order = created++;
}
