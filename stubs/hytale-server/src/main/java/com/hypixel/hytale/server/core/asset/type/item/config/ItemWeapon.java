// Stand-in for the Hytale server API (not the real server): marks an item as a weapon.
package com.hypixel.hytale.server.core.asset.type.item.config;

public class ItemWeapon {
}
