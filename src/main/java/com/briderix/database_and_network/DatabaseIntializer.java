package com.briderix.database_and_network;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the app's database; db stays null until initialize has run.
 */
public final class DatabaseIntializer {
    public static AppDatabase db;

    private DatabaseIntializer() {
    }

    public static void initialize(Context context) {
        // The application context keeps the database from holding on to an activity that passes
        // itself in.
        db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app.db").build();
    }
}
