/*
 * Keeps the nodes within a box around the latest location and, on each new location, reports to
 * one listener the nearest node that is close and not getting farther away. The first location
 * loads nodes from Database. Each load then schedules the next one 60 seconds later on a Timer
 * thread. Later locations compare the current and previous positions against the loaded nodes.
 * setLocation and the reload are synchronized on the instance.
 */
package com.beldatec.driveassistanthud.data;

import android.location.Location;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

public class Map {

    private Collection<Node> nodes;
    private Timer timer = null;
    private Location location = null;
    private Location lastLocation = null;

    /**
     * Sixty seconds, in milliseconds.
     */
    private final long MapReadingInterval = 60 * 1000;
    /**
     * Measured in degrees; at the event scale of 100000 this is 2500.
     */
    private final double minDistanceToShow = 0.025d;

    private MapEventListener eventListener;

    public Map() {
    }

    public void addMapEventListener(MapEventListener sl) {
        // Replaces any earlier listener, since only one is kept.
        eventListener = sl;
    }

    /**
     * Converts degrees to event units by multiplying by 100000 and truncating: 0.0123 becomes
     * 1230.
     */
    private void sendEvent(long id, double distance, int speedLimit) {
        if (eventListener != null)
            eventListener.onSpeedCamOnRoad(id, (int) (distance * 100000.0d), speedLimit);
    }

    public synchronized void setLocation(Location currentLocation) {
        lastLocation = location;
        boolean forceReadData = false;
        // Only the first location triggers an immediate load; later ones rely on the timer to
        // refresh the nodes.
        if (location == null) forceReadData = true;
        location = currentLocation;

        if (forceReadData) getDataFromDatabase();
        else checkCams();
    }

    public void restart() {
        getDataFromDatabase();
    }

    private void runTimer() {
        // Each load cancels the pending timer and starts a new one-shot task, so loads keep
        // repeating at the interval.
        if (timer != null) timer.cancel();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getDataFromDatabase();
            }
        }, MapReadingInterval);
    }

    private synchronized void getDataFromDatabase() {
        if (location != null)
            nodes = Database.getSingleton().getData(location, 5000);

        runTimer();
    }

    private void checkCams() {
        Node selectedNode = null;
        // 900 is a sentinel larger than any distance between valid coordinates.
        double closestCamDistance = 900.0f;
        for (Node mapElement: nodes) {
            double distance = getDistance(getPoint(location), getPoint(mapElement));
            double previousDistanceFromNode = getDistance(getPoint(lastLocation), getPoint(mapElement));

            // A node qualifies if it lies within 0.025 degrees, is the nearest so far, and is no
            // farther than it was from the previous position, so nodes whose distance has grown
            // are skipped.
            if (distance < minDistanceToShow && distance < closestCamDistance && previousDistanceFromNode >= distance) {
                selectedNode = mapElement;
                closestCamDistance = distance;
            }
        }

        if (selectedNode != null && closestCamDistance != 900.0f)
            sendEvent(selectedNode.getId(), closestCamDistance, selectedNode.getSpeedLimit());
        else sendEvent(-1, 0, -1);
    }

    private double getDistance(_Point point1, _Point point2) {
        //used for cartesian coordinates therefore invalid
        // with longer distances
        double deltaX = Math.abs(point1.x - point2.x);
        double deltaY = Math.abs(point1.y - point2.y);

        return Math.hypot(deltaX, deltaY);
    }

    private _Point getPoint(Location loc) {
        //longitude corresponds with the X axis
        //latitude corresponds with the Y axis
        //latitude (szélesség) : -90 - 90
        //longitude (hosszúság) : -180 - 180
        return new _Point(loc.getLongitude(), loc.getLatitude());
    }

    private _Point getPoint(Node n) {
        //longitude corresponds with the X axis
        //latitude corresponds with the Y axis
        //latitude (szélesség) : -90 - 90
        //longitude (hosszúság) : -180 - 180
        return new _Point(n.getLongitude(), n.getLatitude());
    }

    @Override
    public synchronized void finalize() {
        if (timer != null) timer.cancel();
        // Also closes the shared database.
        Database.getSingleton().finalize();
    }

    public class _Point {
        public double x;
        public double y;

        public _Point(double xVal, double yVal) {
            x = xVal;
            y = yVal;
        }
    }
}
