/*
 * Tests feature code 5. A train and a day are picked on CommonActivity, getlivestatus is pressed,
 * and the started intent must target SpotMyTrainActivity. That activity is then built from the
 * same intent, and its station rows and status texts are read. Reopening code 5 checks that each
 * spotted train appears in the recent searches.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpotYourTrainTest {
    /**
     * The day argument is a Spinner position. The test uses 1 for a finished run and 4 for one not
     * started or not running. Building the activity from the captured intent gives it exactly the
     * extras the app sent.
     */
    static Activity spot(CommonActivity activity, String train, int day) {
        Device.pick(activity, R.id.trainnumber, train);
        ((Spinner) activity.findViewById(R.id.day)).setSelection(day);
        activity.findViewById(R.id.getlivestatus).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Checking the target class first makes a wrong screen fail here, not on a missing view
        // later.
        assertEquals(SpotMyTrainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SpotMyTrainActivity.class, started).setup().get();
    }

    // code 5 picks a train and a day, shows the run station by station, says when the train does not run that day, and lists recent trains.
    @Test
    public void runningStatusNotRunningDayAndRecentTrains() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(5);
        Activity finished = spot(activity, "12951", 1);
        TextView late = finished.findViewById(R.id.spt_late);
        Device.waitUntil(() -> late.getText().length() > 0);
        String stations = BetweenStationsTest.rows(finished);
        // A finished run shows two times for each arrival and departure, while a run not yet
        // started shows one, as in the later check.
        assertTrue(stations, stations.startsWith("Elampur\n0 Kms\nArr\n00:00\n00:00\nDep\n04:55\n05:10\nAvadhpur Junction\n230 Kms\n"));
        assertTrue(stations.contains("Kishanpur\n540 Kms\nArr\n11:20\n11:35\n"));
        assertEquals("At Kishanpur", ((TextView) finished.findViewById(R.id.spt_reached)).getText().toString());
        // The run has reached Kishanpur, so the distance field reads 0.
        assertEquals("0", ((TextView) finished.findViewById(R.id.spt_kms)).getText().toString());
        Activity notStarted = spot(activity, "12951", 4);
        TextView retry = notStarted.findViewById(R.id.spt_late);
        Device.waitUntil(() -> retry.getText().length() > 0);
        assertEquals("Please retry after sometime", retry.getText().toString());
        assertEquals("Live train status of this train is not available right now.", ((TextView) notStarted.findViewById(R.id.spt_reached)).getText().toString());
        assertTrue(BetweenStationsTest.rows(notStarted).startsWith("Elampur\n0 Kms\nArr\n00:00\nDep\n04:55\nAvadhpur Junction\n230 Kms\nArr\n07:30\nDep\n07:40\n"));
        // 04405 on the same day position runs into the not-running message instead of a schedule.
        Activity notRunning = spot(activity, "04405", 4);
        TextView none = notRunning.findViewById(R.id.spt_late);
        Device.waitUntil(() -> none.getText().length() > 0);
        assertEquals("Train not running on this date", none.getText().toString());

        CommonActivity again = Device.open(5);
        // Waits for the heading, since recent searches fill in after the screen opens.
        Device.waitUntil(() -> Device.text(again).contains("Recent Searches\n"));
        String recent = BetweenStationsTest.rows(again);
        // 12951 was spotted twice but must be listed once. Either order of the two trains is
        // accepted.
        assertTrue(recent, recent.equals("04405 - Avadhpur Kishanpur Holiday Special\n12951 - Elampur Kishanpur Superfast\n")
                || recent.equals("12951 - Elampur Kishanpur Superfast\n04405 - Avadhpur Kishanpur Holiday Special\n"));
    }
}
