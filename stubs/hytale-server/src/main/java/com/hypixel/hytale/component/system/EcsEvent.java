// Stand-in for the Hytale server API (not the real server): entity event.
package com.hypixel.hytale.component.system;

public abstract class EcsEvent {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
