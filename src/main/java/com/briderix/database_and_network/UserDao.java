package com.briderix.database_and_network;

import androidx.room.Dao;
import androidx.room.Query;

import com.briderix.database_and_network.data.RoomUser;

@Dao
public interface UserDao {
    /**
     * Null when the table is empty; with no ORDER BY, any row may come back.
     */
    @Query("SELECT * FROM RoomUser LIMIT 1")
    RoomUser getUser();
}
