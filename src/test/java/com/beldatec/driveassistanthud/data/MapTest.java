/*
 * Tests Map on its own, with a lambda listener that records each event in order. Database is
 * pointed at cams.dat before each test and the Map is finalized after it. The tests cover which
 * camera is warned of, the -1 event when none is ahead, and reading the file again after finalize
 * and restart.
 */
package com.beldatec.driveassistanthud.data;

import static com.beldatec.driveassistanthud.Fixtures.cams;
import static com.beldatec.driveassistanthud.Fixtures.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Map map = new Map();
    /** Each event as {id, distance, speed limit}. */
    private final List<long[]> events = new ArrayList<>();

    @Before
    public void listen() {
        Database.setDatabaseFileName(context);
        // The lambda widens the int distance and limit into a long[] for later checks.
        map.addMapEventListener((id, distance, limit) -> events.add(new long[]{id, distance, limit}));
    }

    @After
    public void stop() {
        map.finalize();
    }

    private void assertEvent(long id, int distance, int limit) {
        long[] event = events.remove(0);
        assertEquals(id, event[0]);
        // Distance is allowed to differ by 1 m.
        assertEquals(distance, event[1], 1);
        assertEquals(limit, event[2]);
    }

    @Test
    public void warnsOfTheNearestCameraBeingApproached() {
        cams(context,
                new Object[]{1, 47.010, 19.0, 50},
                new Object[]{2, 46.995, 19.0, 30},  // behind: nearer on the second fix, but receding
                new Object[]{3, 47.020, 19.0, 70},  // approached, but farther than 1
                new Object[]{4, 47.040, 19.03, 100}); // approached, but never within 0.025

        map.setLocation(fix(47.000, 19.0));
        assertTrue("the first fix only loads", events.isEmpty());

        map.setLocation(fix(47.002, 19.0));
        // Camera 1 wins: 2 is receding, 3 is farther, and 4 is never within 0.025 degrees.
        assertEvent(1, 800, 50);

        map.setLocation(fix(47.045, 19.0));
        // At 47.045 every camera is behind or out of range. The event (-1, 0, -1) means none is
        // ahead.
        assertEvent(-1, 0, -1);
    }

    @Test
    public void readsTheCamsFileAgainOnRestartAfterFinalize() {
        cams(context, new Object[]{1, 47.040, 19.0, 50});
        map.setLocation(fix(47.000, 19.0));

        // finalize closes the file: a new file in its place is read on restart.
        map.finalize();
        // The file is closed now, so it can be deleted and written again.
        cams(context, new Object[]{2, 47.003, 19.0, 60});
        map.restart();

        map.setLocation(fix(47.001, 19.0));
        // An event follows the first fix after restart, so the fix from before finalize still
        // serves as the previous one.
        assertEvent(2, 200, 60);
    }
}
