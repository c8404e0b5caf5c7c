/*
 * Test helpers: cams rebuilds cams.dat in the app's files folder, fix builds a GPS Location at a
 * given point, and shown reads back the digits a SpeedTextView shows.
 */
package com.beldatec.driveassistanthud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.beldatec.driveassistanthud.Views.SpeedTextView;

import java.io.File;

/** Test data: a cams.dat in the app's files folder, GPS fixes, and what the display shows. */
public final class Fixtures {

    /** Writes a new cams.dat with rows of {id, latitude, longitude, speed_limit}. */
    public static void cams(Context context, Object[]... rows) {
        File file = new File(context.getFilesDir(), "cams.dat");
        // Deleting first lets the CREATE TABLE without IF NOT EXISTS succeed and drops rows left
        // by an earlier test.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Nodes (id INTEGER PRIMARY KEY, latitude REAL, longitude REAL, speed_limit INTEGER)");
        for (Object[] row : rows) db.execSQL("INSERT INTO Nodes VALUES (?, ?, ?, ?)", row);
        db.close();
    }

    public static Location fix(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current time since boot, so each fix counts as fresh.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The visible digits, left to right. */
    public static String shown(SpeedTextView view) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView digit = (TextView) view.getChildAt(i);
            // Hidden digit slots are skipped, so a single 7 in the three-slot view reads as "7".
            if (digit.getVisibility() == View.VISIBLE) text.append(digit.getText());
        }
        return text.toString();
    }
}
