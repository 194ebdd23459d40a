package com.briderix.database_and_network.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class RoomUser {
    @PrimaryKey
    public int id;
    public String username;
    /**
     * The token the backend returns on login; the data-service calls take it as authToken or auth.
     */
    public String authorizationToken;
    public String timezone;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public String getTimezone() {
        return timezone;
    }
}
