// Stand-in for the Hytale server API (not the real server): the outcome of an inventory change.
package com.hypixel.hytale.server.core.inventory.transaction;

public interface Transaction {
    boolean succeeded();
}
