// Stand-in for the Hytale server API (not the real server): stat penalties of broken items.
package com.hypixel.hytale.server.core.asset.type.gameplay;

public class BrokenPenalties {
    private final Double weapon;

    /** A null penalty is unset: the getter gives its default. */
    public BrokenPenalties(Double weapon) { this.weapon = weapon; }
    public double getWeapon(double def) { return weapon != null ? weapon : def; }
}
