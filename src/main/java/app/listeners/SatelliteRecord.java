/*
 * Turns database query results into SatelliteRecord objects, each holding one row's columns as
 * strings in column order. Both helpers open the database through ComponentHolder before querying.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;

import app.base.ComponentHolder;

import java.util.ArrayList;

public final class SatelliteRecord {
    public final String[] values;

    public SatelliteRecord(ArrayList list) {
        values = (String[]) list.toArray(new String[0]);
    }

    public static ArrayList querySatellites(Context context, String query) {
        ArrayList result = new ArrayList();
        // A null or empty query returns an empty list without opening the database.
        if (query != null && !query.equals("")) {
            ComponentHolder instance = ComponentHolder.getInstance(context);
            instance.openDatabase();
            Cursor cursor = ComponentHolder.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ArrayList row = new ArrayList();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String value = cursor.getString(i);
                        row.add(value);
                    }
                    result.add(new SatelliteRecord(row));
                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so each record holds only the strings already read, not
            // the cursor.
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Unlike querySatellites, this hands the cursor back open, so the caller must close it. A null
     * or empty query is not filtered out.
     */
    public static Cursor queryCursor(Context context, String query) {
        ComponentHolder instance = ComponentHolder.getInstance(context);
        instance.openDatabase();
        return ComponentHolder.query(query);
    }
}
