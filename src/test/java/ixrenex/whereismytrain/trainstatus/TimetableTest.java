/*
 * Tests the offline and online timetable screens for train 12951, both opened with the same
 * extras. The offline screen fills its rows from the installed database at once, and both tests
 * check every row.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    /**
     * Both screens read "trainnumber" and "title", so one helper serves either class.
     */
    static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("trainnumber", "12951").putExtra("title", "12951 - Elampur Kishanpur Superfast");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // the offline timetable lists the train's stations with times, halts and distances from the database.
    @Test
    public void offlineTimetableFromDatabase() throws Exception {
        Device.installDatabase();
        Activity activity = open(StationTimeTableActivity.class);
        // Each offline row gives station and code, time, halt length and distance.
        assertEquals("Elampur (ELP)\n04:55\nHalt 0 min\n0 Kms\nAvadhpur Junction (AVJ)\n07:30\nHalt 10 min\n230 Kms\n"
                + "Fatehganj (FTG)\n09:35\nHalt 5 min\n390 Kms\nKishanpur (KSN)\n11:20\nHalt 0 min\n540 Kms\n", BetweenStationsTest.rows(activity));
    }

    // the online timetable lists the stations the stand-in's schedule gives, with times and distances.
    @Test
    public void onlineTimetableFromServer() throws Exception {
        Device.installDatabase();
        Activity activity = open(StationTimeTableActivityOnline.class);
        // The online list fills later, so the test waits for the last station before comparing.
        Device.waitUntil(() -> BetweenStationsTest.rows(activity).contains("Kishanpur"));
        // A 00:00 arrival marks the first station and a 00:00 departure marks the last.
        assertEquals("Elampur\n0 Kms\nArr\n00:00\nDep\n04:55\nAvadhpur Junction\n230 Kms\nArr\n07:30\nDep\n07:40\n"
                + "Fatehganj\n390 Kms\nArr\n09:35\nDep\n09:40\nKishanpur\n540 Kms\nArr\n11:20\nDep\n00:00\n", BetweenStationsTest.rows(activity));
    }
}
