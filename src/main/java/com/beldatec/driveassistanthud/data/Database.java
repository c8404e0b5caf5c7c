/*
 * Opens a read-only SQLite file held in app storage through one shared instance and returns the
 * Nodes rows inside a square around a location. setDatabaseFileName must run before the first
 * getSingleton, because the constructor opens whatever path is stored at that moment.
 */
package com.beldatec.driveassistanthud.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class Database {
    private static Database singleton = null;
    private SQLiteDatabase db = null;
    private static String fileName = "";

    private Database() {
        try {
            // An SQLException here is only printed, so the instance can exist without an open
            // database; getData tries to open it again.
            db = openOrGetDB();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    static synchronized public Database getSingleton() {
        if(Database.singleton == null) Database.singleton = new Database();

        return Database.singleton;
    }

    static public void setDatabaseFileName(Context context) {
        // The path is the app's files directory joined with "cams.dat".
        fileName = new File(context.getFilesDir(), "cams.dat").getPath();
    }

    static public String getDatabaseFileName() {
        return fileName;
    }

    @Override
    public void finalize() {
        if(db != null) db.close();
    }

    private SQLiteDatabase openOrGetDB() {
        // Opens again when the database was never opened or has been closed, for example by
        // finalize.
        if (db == null || !db.isOpen() ) {
            db = SQLiteDatabase.openDatabase(getDatabaseFileName(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }

        return db;
    }

    public Collection<Node> getData(Location location, int radius) {
        // The radius is scaled at 100000 units per degree: 5000 gives a box 0.05 degrees on each
        // side of the location.
        double radiusInDegrees = radius / 100000.0d;

        // Locale.US keeps a dot as the decimal separator; the bounds are strict, so rows exactly
        // on an edge are left out.
        String cmd = String.format(Locale.US, "SELECT * FROM Nodes WHERE latitude > %f AND latitude < %f AND longitude > %f AND longitude < %f",
                location.getLatitude() - radiusInDegrees,
                location.getLatitude() + radiusInDegrees,
                location.getLongitude() - radiusInDegrees,
                location.getLongitude() + radiusInDegrees);

        Cursor cursor = openOrGetDB().rawQuery(cmd, null);

        ArrayList<Node> nodes = new ArrayList<Node>();

        // Each row becomes one Node, and the cursor is closed once all rows are read.
        while (cursor.moveToNext()) {
            nodes.add(Node.parseNode(cursor));
        }
        cursor.close();

        return nodes;
    }
}
