// Stand-in for the Hytale server API (not the real server): a position.
package com.hypixel.hytale.math.vector;

public record Vector3d(double x, double y, double z) {
}
