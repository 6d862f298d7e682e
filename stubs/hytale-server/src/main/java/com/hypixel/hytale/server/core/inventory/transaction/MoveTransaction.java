// Stand-in for the Hytale server API (not the real server): a move of items between two containers.
package com.hypixel.hytale.server.core.inventory.transaction;

import com.hypixel.hytale.server.core.inventory.container.ItemContainer;

public class MoveTransaction<T extends Transaction> implements Transaction {
    private final boolean ok;
    private final MoveType moveType;
    private final ItemContainer other;
    private final T add;

    public MoveTransaction(boolean ok, MoveType moveType, ItemContainer other, T add) {
        this.ok = ok;
        this.moveType = moveType;
        this.other = other;
        this.add = add;
    }

    @Override
    public boolean succeeded() { return ok; }
    public MoveType getMoveType() { return moveType; }
    public ItemContainer getOtherContainer() { return other; }

    /** The add on the receiving side. */
    public T getAddTransaction() { return add; }
}
