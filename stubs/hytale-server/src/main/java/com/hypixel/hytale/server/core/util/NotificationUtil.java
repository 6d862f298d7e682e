// Stand-in for the Hytale server API (not the real server): sends notifications.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.protocol.ItemWithAllMetadata;
import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.io.PacketHandler;

public final class NotificationUtil {
    private NotificationUtil() {}

    public static void sendNotification(PacketHandler to, Message message, Message secondary, ItemWithAllMetadata item, NotificationStyle style) {
        to.getNotifications().add(new PacketHandler.Notification(message, secondary, item, style));
    }
}
