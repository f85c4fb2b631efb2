/*
 * Robolectric tests of the cancelled trains list. One test reads the bound rows and compares each
 * run's text, including a date worked out by RescheduledTrainsTest.nextRun, and then binds the
 * rows again after another list is opened. The other test drives a row's buttons through
 * assertRowOpensTrain. That helper checks the tracking intent, and the timetable intent both
 * before and after the network is taken down.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;

import ixrenex.whereismytrain.trainstatus.fragments.MainFragment;
import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CancelledTrainsTest {
    // Code 10 lists each cancelled run with its source, destination and date.
    @Test
    public void listShowsSourceDestinationAndDate() throws Exception {
        Device.installDatabase();
        CommonActivity a = Device.open(10);
        // The text is read once and reused for the check after the rows are bound again.
        String text = Device.text(NavigationTest.answeredList(a));
        assertEquals("Cancelled Trains", NavigationTest.title(a));
        // Each row reads the number and name, then the type, then the From, To and Date labels,
        // each followed by its value.
        assertTrue(text, text.contains("04405 Avadhpur Kishanpur Holiday Special\nHOLIDAY SPL\nFrom\nAVJ\nTo\nKSN\nDate\n"
                + RescheduledTrainsTest.nextRun(1, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY) + "\n"));
        assertTrue(text, text.contains("12063 Haripur Kishanpur Duronto\nDURONTO\nFrom\nHRP\nTo\nKSN\nDate\n"
                + RescheduledTrainsTest.nextRun(4, DayOfWeek.MONDAY, DayOfWeek.THURSDAY) + "\n"));
        // The rescheduled list opened beside it leaves this list's rows as they were when bound again.
        NavigationTest.answeredList(Device.open(9));
        NavigationTest.answeredList(a).getAdapter().notifyDataSetChanged();
        assertEquals(text, Device.text(NavigationTest.answeredList(a)));
    }

    /**
     * Each getNextStartedActivity call takes the intent from the click just before it, so the
     * clicks and checks must stay in this order.
     */
    static void assertRowOpensTrain(CommonActivity a, View row, String number) {
        row.findViewById(R.id.pnr_track_button).performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals(SpotMyTrainActivity.class.getName(), track.getComponent().getClassName());
        // Number and day are joined so that one assertion checks both, for example "04405/Today".
        assertEquals(number + "/Today", track.getStringExtra("number") + "/" + track.getStringExtra("day"));
        row.findViewById(R.id.pnr_img_pnr_timetable).performClick();
        Intent online = shadowOf(a).getNextStartedActivity();
        assertEquals(StationTimeTableActivityOnline.class.getName(), online.getComponent().getClassName());
        assertEquals(number, online.getStringExtra("trainnumber"));
        // With the network down, the same button opens the database timetable instead of the
        // server one.
        NavigationTest.networkDown();
        row.findViewById(R.id.pnr_img_pnr_timetable).performClick();
        Intent offline = shadowOf(a).getNextStartedActivity();
        assertEquals(StationTimeTableActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals(number, offline.getStringExtra("trainnumber"));
    }

    // A row's buttons open today's running status of its train and its timetable, from the database when offline.
    @Test
    public void rowButtonsOpenTrackingAndTimetable() throws Exception {
        Device.installDatabase();
        CommonActivity a = Device.open(10);
        // The first bound row is 04405, the holiday special checked in the test above.
        assertRowOpensTrain(a, NavigationTest.answeredList(a).getChildAt(0), "04405");
    }
}
