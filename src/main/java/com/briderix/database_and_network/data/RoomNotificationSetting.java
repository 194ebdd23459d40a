package com.briderix.database_and_network.data;

/**
 * Has no setters; a flag the answer leaves out keeps Java's default false.
 */
public class RoomNotificationSetting {
    private String phoneNumber;
    private boolean notificationEnabled;
    private boolean offlineEnabled;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getNotificationEnabled() {
        return notificationEnabled;
    }

    public boolean getOfflineEnabled() {
        return offlineEnabled;
    }
}
