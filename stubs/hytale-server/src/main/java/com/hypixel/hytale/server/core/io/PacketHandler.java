// Stand-in for the Hytale server API (not the real server): records notifications.
package com.hypixel.hytale.server.core.io;

import com.hypixel.hytale.protocol.ItemWithAllMetadata;
import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.Message;

import java.util.*;

public class PacketHandler {
    public record Notification(Message message, Message secondary, ItemWithAllMetadata item, NotificationStyle style) {}

    private final List<Notification> notifications = new ArrayList<>();

    public List<Notification> getNotifications() { return notifications; }
}
