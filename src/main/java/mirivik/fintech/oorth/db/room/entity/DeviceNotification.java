package mirivik.fintech.oorth.db.room.entity;

/**
 * A system notification the app has shown, kept so that it can be cancelled later: by chat
 * (notificationType 1) or all at once (notificationType 2). id 0 lets the database assign one.
 */
public class DeviceNotification {
    public int id;
    /** The id the notification was shown under, passed to NotificationManager.cancel. */
    public int deviceNotificationId;
    public int notificationType;
    public int chatId;
    public int notificationId;
    public boolean isRemoved;

    public void setSenderId(int senderId) {
        this.notificationId = senderId;
    }

    public void setObjectId(int objectId) {
        this.chatId = objectId;
    }

    public void setObjectType(int objectType) {
        this.deviceNotificationId = objectType;
    }

    public void setCategory(int category) {
        this.notificationType = category;
    }

    public int getChatId() {
        return chatId;
    }

    public int getDeviceNotificationId() {
        return deviceNotificationId;
    }

    public boolean getStatus() {
        return isRemoved;
    }

    public void setCancelled(boolean cancelled) {
        this.isRemoved = cancelled;
    }
}
