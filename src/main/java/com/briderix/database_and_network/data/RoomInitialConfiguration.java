package com.briderix.database_and_network.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Both the backend's initial_configuration answer and a Room table, of which the DAO reads one
 * row.
 */
@Entity
public class RoomInitialConfiguration {
    @PrimaryKey
    public int id;
    public String announcementMessage;
    public String announcementLink;
    public String supportEmail;

    public String getAnnouncementMessage() {
        return announcementMessage;
    }

    public String getAnnouncementLink() {
        return announcementLink;
    }

    public String getSupportEmail() {
        return supportEmail;
    }
}
