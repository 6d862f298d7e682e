// Stand-in for the Hytale server API (not the real server): an item stack as sent to the client.
package com.hypixel.hytale.protocol;

/** metadata is the stack's metadata as JSON, or null. */
public record ItemWithAllMetadata(String itemId, int quantity, String metadata) {
}
