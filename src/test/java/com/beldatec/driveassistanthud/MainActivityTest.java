/*
 * Robolectric tests of MainActivity end to end. Each test grants or withholds the location
 * permission, writes cams.dat, then sends simulated GPS fixes through the LocationManager. It then
 * reads back the digits on the display. Each activity is paused and destroyed before the file is
 * changed or the test ends.
 */
package com.beldatec.driveassistanthud;

import static com.beldatec.driveassistanthud.Fixtures.cams;
import static com.beldatec.driveassistanthud.Fixtures.fix;
import static com.beldatec.driveassistanthud.Fixtures.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;

import com.beldatec.driveassistanthud.Views.SpeedTextView;
import com.beldatec.driveassistanthud.data.Database;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeCamsFile() {
        // The Database singleton keeps cams.dat open across activities. Closing it here lets the
        // next test delete the file and write a new one.
        Database.getSingleton().finalize();
    }

    /** Sends fixes through the LocationManager, each once the request's minimum time has passed. */
    private void drive(double... latitudes) {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        for (double latitude : latitudes) {
            // Every fix lies on longitude 19.0, so a rising latitude means driving north.
            shadowOf(locationManager).simulateLocation(fix(latitude, 19.0));
            // Advancing the main looper by 1 s meets the 1000 ms minimum time of the activity's
            // request, so the next fix is delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void showsTheLimitOfTheCameraAheadAndDashesFarFromAll() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        cams(app, new Object[]{1, 47.010, 19.0, 50}, new Object[]{2, 46.990, 19.0, 90});

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SpeedTextView display = controller.get().findViewById(R.id.speedTextView);
        assertEquals("---", shown(display));

        // The first fix only loads the cameras. Moving north to 47.004 approaches camera 1 at
        // 47.010 and moves away from camera 2 at 46.990, so the display shows 50.
        drive(47.000, 47.004);
        assertEquals("50", shown(display));
        // At 48.0 both cameras are about a degree behind. The -1 event that follows turns the
        // display back to dashes.
        drive(48.0);
        assertEquals("---", shown(display));
        controller.pause().stop().destroy();

        // A fresh install: no cams.dat yet.
        assertTrue(new File(app.getFilesDir(), "cams.dat").delete());
        // onCreate now creates an empty Nodes table, so the same drive finds no camera.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        display = controller.get().findViewById(R.id.speedTextView);
        drive(47.000, 47.004);
        assertEquals("---", shown(display));
        controller.pause().stop().destroy();
    }

    @Test
    public void asksForTheLocationPermissionWhenNotGranted() {
        // No permission is granted in this test, so onCreate must request it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        controller.pause().stop().destroy();
    }
}
