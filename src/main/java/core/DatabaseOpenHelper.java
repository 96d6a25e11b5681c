package core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database. It starts with ver (one row, version 0), version (one row, no location yet)
 * and liked. The update creates satellite and the scan creates flyby.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(Context context) {
        super(context, "satellite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ver (ver TEXT, date TEXT)");
        db.execSQL("INSERT INTO ver VALUES (?, ?)", new Object[]{"0", ""});
        db.execSQL("CREATE TABLE version (version1 TEXT, version2 TEXT, version3 TEXT)");
        db.execSQL("INSERT INTO version VALUES (NULL, NULL, NULL)");
        db.execSQL("CREATE TABLE liked (norad_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
