/*
 * Holds one row of the Nodes table, and is built only through parseNode from a cursor positioned
 * on that row.
 */
package com.beldatec.driveassistanthud.data;

import android.database.Cursor;

public class Node {
    private long id;
    private double longitude;
    private double latitude;
    private int speedLimit;

    /**
     * These defaults mark an unset node: id and limit are -1, and coordinates are 900, outside any
     * valid degree range.
     */
    private Node() {
        id = -1;
        longitude = 900.0d;
        latitude = 900.0d;
        speedLimit = -1;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public static Node parseNode(Cursor cursor) {
        Node node = new Node();
        // Columns are found by name, so their order in the query does not matter.
        node.id = cursor.getLong(cursor.getColumnIndex("id"));
        node.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        node.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        node.speedLimit = cursor.getInt(cursor.getColumnIndex("speed_limit"));

        return node;
    }
}
