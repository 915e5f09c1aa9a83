/*
 * Stand-in for LitePal's org.litepal.LitePal: holds the Context of the app's database
 * ("litepal.db", an SQLite database through SQLiteOpenHelper) that org.litepal.crud.DataSupport
 * works on. The application calls LitePal.initialize(context) once in onCreate; calling it again
 * with another application (a new test run) closes the old database and opens the new one's.
 * Without the call, the current Application is looked up once.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class LitePal {

    public static final String DATABASE_NAME = "litepal.db";
    private static final int DATABASE_VERSION = 1;

    private static Context sContext;
    private static Helper sHelper;

    private LitePal() {
    }

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == sContext) {
            return;
        }
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        sContext = app;
    }

    /** The open database; for org.litepal.crud. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            if (sContext == null) {
                Application application = currentApplication();
                if (application == null) {
                    throw new IllegalStateException("LitePal.initialize(context) has not been called");
                }
                sContext = application;
            }
            sHelper = new Helper(sContext);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * The names of the tables known to exist in the open database (lower case); for
     * org.litepal.crud, which creates a model's table on first use.
     */
    public static synchronized Set<String> getKnownTables() {
        getDatabase();
        return sHelper.knownTables;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        final Set<String> knownTables = new HashSet<>();

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are made per model class on first use.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
