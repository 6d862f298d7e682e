// Stand-in for the Hytale server API (not the real server): interval ticking system.
package com.hypixel.hytale.component.system.tick;

public abstract class DelayedEntitySystem<ECS> extends EntityTickingSystem<ECS> {
    private final float intervalSec;

    protected DelayedEntitySystem(float intervalSec) { this.intervalSec = intervalSec; }
    public float getIntervalSec() { return intervalSec; }
}
