/*
 * Receives the chosen node's id, scaled distance and speed limit.
 */
package com.beldatec.driveassistanthud.data;

public interface MapEventListener {
    void onSpeedCamOnRoad(long id, int distance, int currentSpeedLimit);
}
