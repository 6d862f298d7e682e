// Stand-in for the Hytale server API (not the real server): assets by id and by load index.
package com.hypixel.hytale.assetstore.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexedAssetMap<T> {
    private final Map<String, T> byId = new LinkedHashMap<>();
    private final Map<String, Integer> indexById = new HashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public synchronized T getAsset(String id) { return id != null ? byId.get(id) : null; }

    public synchronized T getAsset(int index) {
        return index >= 0 && index < byIndex.size() ? byIndex.get(index) : null;
    }

    public synchronized int getIndex(String id) {
        Integer index = id != null ? indexById.get(id) : null;
        return index != null ? index : -1;
    }

    public int getIndexOrDefault(String id, int def) {
        int index = getIndex(id);
        return index >= 0 ? index : def;
    }

    /** Live, insertion ordered. */
    public Map<String, T> getAssetMap() { return byId; }

    /** A known id keeps its index; a new one gets the next. */
    public synchronized void put(String id, T asset) {
        Integer index = indexById.get(id);
        if (index != null) {
            byIndex.set(index, asset);
        } else {
            indexById.put(id, byIndex.size());
            byIndex.add(asset);
        }
        byId.put(id, asset);
    }

    public synchronized void clear() {
        byId.clear();
        indexById.clear();
        byIndex.clear();
    }
}
