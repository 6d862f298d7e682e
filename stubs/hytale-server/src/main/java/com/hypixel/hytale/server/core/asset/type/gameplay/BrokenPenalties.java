// Stand-in for the Hytale server API (not the real server): stat penalties of broken items.
package com.hypixel.hytale.server.core.asset.type.gameplay;

public class BrokenPenalties {
    private final Double armor;

    /** A null penalty is unset: the getter gives its default. */
    public BrokenPenalties(Double armor) { this.armor = armor; }
    public double getArmor(double def) { return armor != null ? armor : def; }
}
