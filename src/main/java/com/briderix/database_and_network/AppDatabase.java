package com.briderix.database_and_network;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.briderix.database_and_network.data.RoomInitialConfiguration;
import com.briderix.database_and_network.data.RoomUser;

/**
 * Changing either entity's columns needs a higher version, or Room rejects the existing database
 * file.
 */
@Database(entities = {RoomUser.class, RoomInitialConfiguration.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao userDao();

    public abstract InitialConfigurationDao initialConfigurationDao();
}
