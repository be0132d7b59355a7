/*
 * Keeps one AppDatabase for the whole process: getInstance builds it on the first call from the
 * given Context and the fixed file name, and every later call returns that same holder.
 */
package mirivik.fintech.oorth.db.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public class AppDatabaseHolder {

    private static AppDatabaseHolder instance;
    private AppDatabase database;
    private String databaseName = "live-oorth-db";

    private AppDatabaseHolder(Context context) {
        RoomDatabase.Builder<AppDatabase> builder =
                Room.databaseBuilder(context, AppDatabase.class, databaseName);

        builder.fallbackToDestructiveMigration();
        database = builder.build();

    }

    /**
     * Synchronized so two threads can't each build a database; any Context passed after the first
     * call is ignored.
     */
    public static synchronized AppDatabaseHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabaseHolder(context);
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
