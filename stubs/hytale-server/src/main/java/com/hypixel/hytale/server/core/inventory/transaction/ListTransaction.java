// Stand-in for the Hytale server API (not the real server): several transactions done as one.
package com.hypixel.hytale.server.core.inventory.transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListTransaction<T extends Transaction> implements Transaction {
    private final boolean ok;
    private final List<T> list;

    public ListTransaction(boolean ok, List<T> list) {
        this.ok = ok;
        this.list = Collections.unmodifiableList(new ArrayList<>(list));
    }

    @Override
    public boolean succeeded() { return ok; }
    public List<T> getList() { return list; }
}
