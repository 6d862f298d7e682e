// Stand-in for the Hytale server API (not the real server): meta object keys.
package com.hypixel.hytale.server.core.meta;

public final class MetaKey<T> {
    private MetaKey() {}

    public static class Registry {
        public <T> MetaKey<T> registerMetaObject() { return new MetaKey<>(); }
    }
}
