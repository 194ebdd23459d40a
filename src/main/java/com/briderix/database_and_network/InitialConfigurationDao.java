package com.briderix.database_and_network;

import androidx.room.Dao;
import androidx.room.Query;

import com.briderix.database_and_network.data.RoomInitialConfiguration;

@Dao
public interface InitialConfigurationDao {
    /**
     * Null when the table is empty; with no ORDER BY, any row may come back.
     */
    @Query("SELECT * FROM RoomInitialConfiguration LIMIT 1")
    RoomInitialConfiguration getInitialConfiguration();
}
