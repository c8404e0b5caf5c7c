/*
 * Creates the camera table if it is missing, builds a Map and sends it GPS fixes only while the
 * activity is resumed, and shows each speed limit that the Map reports. The database file name
 * must be set before the table is created and before the Map reads the file. onResume starts
 * updates and restarts the Map, but only once the location permission is granted. onPause removes
 * updates before it finalizes the Map.
 */
package com.beldatec.driveassistanthud;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.beldatec.driveassistanthud.Views.SpeedTextView;
import com.beldatec.driveassistanthud.data.Database;
import com.beldatec.driveassistanthud.data.Map;
import com.beldatec.driveassistanthud.data.MapEventListener;

/**
 * Feeds GPS fixes to the camera map while in front and shows the limit of the camera being
 * approached.
 */
public class MainActivity extends Activity implements MapEventListener, LocationListener {

    private SpeedTextView speedTextView;
    private LocationManager locationManager;
    private Map map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        speedTextView = findViewById(R.id.speedTextView);

        // Must come before getDatabaseFileName below, which reads the path this call stores.
        Database.setDatabaseFileName(this);
        // A fresh install gets an empty camera table; a cams.dat that the user put there is kept.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Database.getDatabaseFileName(), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Nodes (id INTEGER PRIMARY KEY, latitude REAL, longitude REAL, speed_limit INTEGER)");
        db.close();

        map = new Map();
        map.addMapEventListener(this);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Updates start only in an onResume that finds the permission granted, so without it no
        // fix ever reaches the Map.
        if (!hasLocationPermission())
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    private boolean hasLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasLocationPermission()) {
            // Asks for a fix at most every 1000 ms with a 0 m minimum distance, so fixes keep
            // coming while standing still. Each fix goes to onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            // Reopens what the finalize call in onPause closed.
            map.restart();
        }
    }

    @Override
    protected void onPause() {
        // Runs before finalize so that no later fix reaches a closed Map.
        locationManager.removeUpdates(this);
        map.finalize();
        super.onPause();
    }

    @Override
    public void onSpeedCamOnRoad(long id, int distance, int currentSpeedLimit) {
        // A limit of -1, reported when no camera is ahead, makes the view show dashes.
        speedTextView.setValue(currentSpeedLimit);
    }

    @Override
    public void onLocationChanged(Location location) {
        map.setLocation(location);
    }

    // Abstract before API 30, so they stay for minSdk 23.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
