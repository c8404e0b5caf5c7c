/*
 * Checks that getData returns only cameras lying strictly inside the square around a fix. Rows sit
 * on each edge, inside, and outside. The results are compared as sorted strings that include every
 * field.
 */
package com.beldatec.driveassistanthud.data;

import static com.beldatec.driveassistanthud.Fixtures.cams;
import static com.beldatec.driveassistanthud.Fixtures.fix;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @After
    public void closeCamsFile() {
        Database.getSingleton().finalize();
    }

    @Test
    public void readsOnlyCamerasStrictlyInsideTheSquare() {
        Context context = RuntimeEnvironment.getApplication();
        cams(context,
                new Object[]{1, 47.01, 19.01, 50},
                new Object[]{2, 47.05, 19.0, 60},   // on the northern edge
                new Object[]{3, 46.95, 19.0, 60},   // on the southern edge
                new Object[]{4, 47.0, 18.95, 70},   // on the western edge
                new Object[]{5, 47.0, 19.05, 70},   // on the eastern edge
                new Object[]{6, 47.2, 19.0, 80},    // outside
                new Object[]{7, 46.96, 19.04, 90});
        // Points Database at the cams.dat that the line above wrote.
        Database.setDatabaseFileName(context);

        List<String> found = new ArrayList<>();
        // Rows 2 to 5 lie 0.05 degrees from the fix on one axis, which the test treats as the
        // square's edges for 5000. Rows on an edge must be excluded, like row 6.
        for (Node node : Database.getSingleton().getData(fix(47.0, 19.0), 5000))
            found.add(node.getId() + " " + node.getLatitude() + " " + node.getLongitude() + " " + node.getSpeedLimit());
        // Sorted because the test does not rely on the order of getData's rows.
        Collections.sort(found);

        assertEquals(Arrays.asList("1 47.01 19.01 50", "7 46.96 19.04 90"), found);
    }
}
