// Stand-in for the Hytale server API (not the real server): one clamped stat value.
package com.hypixel.hytale.server.core.modules.entitystats;

public class EntityStatValue {
    private final float min, max;
    private float value;

    EntityStatValue(float min, float max, float value) { this.min = min; this.max = max; set(value); }
    void set(float v) { value = Math.max(min, Math.min(max, v)); }
    public float get() { return value; }
    public float getMin() { return min; }
    public float getMax() { return max; }
}
