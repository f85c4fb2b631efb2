/*
 * Tests SpotMyTrainActivity when it is started directly with an intent carrying title, number and
 * day, without going through the picker screen. The status helper builds the activity, waits until
 * spt_late gets text or a toast appears, and returns that view. The tests check the wording and
 * colour for a finished run, a run not yet started, a day the train does not run and an unknown
 * train. The last test checks that an answer arriving after destroy leaves nothing scheduled on
 * the main looper.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpotStatusTest {

    /**
     * Waits for either signal because an unknown train is reported by toast, and spt_late may then
     * stay empty. The day extra is one of "2daysago", "Yesterday", "Today" or "Tomorrow".
     */
    private static TextView status(String number, String day) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotMyTrainActivity.class)
                .putExtra("title", number).putExtra("number", number).putExtra("day", day);
        SpotMyTrainActivity activity = Robolectric.buildActivity(SpotMyTrainActivity.class, intent).setup().get();
        TextView late = activity.findViewById(R.id.spt_late);
        Device.waitUntil(() -> late.getText().length() > 0 || ShadowToast.shownToastCount() > 0);
        return late;
    }

    /**
     * Resolves the colour through the application context, so it can be compared directly with
     * getCurrentTextColor.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    // A finished run shows its lateness in red, or "Running on time" in green (the stand-in has no early run).
    @Test
    public void finishedRunShowsLateOrOnTime() throws Exception {
        TextView late = status("12951", "2daysago");
        assertEquals("Running late by 15 mins", late.getText().toString());
        assertEquals(color(R.color.red), late.getCurrentTextColor());
        TextView onTime = status("12402", "2daysago");
        assertEquals("Running on time", onTime.getText().toString());
        assertEquals(color(R.color.green_show), onTime.getCurrentTextColor());
    }

    // A run not yet started falls back to the schedule and asks to retry.
    @Test
    public void runNotStartedAsksToRetry() throws Exception {
        assertEquals("Please retry after sometime", status("12951", "Tomorrow").getText().toString());
    }

    // On a day the train does not run, the status says so.
    @Test
    public void dayWithoutRunSaysNotRunning() throws Exception {
        // Picks the first of the four days, starting two days back, that is neither Monday nor
        // Thursday, because train 12063 is expected not to run on such a day.
        String[] days = {"2daysago", "Yesterday", "Today", "Tomorrow"};
        String day = null;
        // The first pass uses offset i - 2 = -2. If that day was a Monday, the next pass tries
        // yesterday, and that day is chosen when it is a Tuesday. Monday and Thursday are three
        // days apart, so a valid day turns up within the array.
        for (int i = 0; day == null; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, i - 2);
            int weekday = c.get(Calendar.DAY_OF_WEEK);
            day = weekday == Calendar.MONDAY || weekday == Calendar.THURSDAY ? null : days[i];
        }
        assertEquals("Train not running on this date", status("12063", day).getText().toString());
    }

    // An unknown train number is reported as such.
    @Test
    public void unknownTrainIsReported() throws Exception {
        status("99999", "Today");
        assertEquals("Train dat not exists", ShadowToast.getTextOfLatestToast());
    }

    // A run that answers after the screen is destroyed, as on rotation, leaves no minute refresh behind.
    @Test
    public void answerAfterDestroyLeavesNoRefresh() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotMyTrainActivity.class)
                .putExtra("title", "12951").putExtra("number", "12951").putExtra("day", "2daysago");
        ActivityController<SpotMyTrainActivity> screen = Robolectric.buildActivity(SpotMyTrainActivity.class, intent).setup();
        TextView late = screen.get().findViewById(R.id.spt_late);
        Device.waitUntil(() -> late.getText().length() > 0);
        // Clears the first answer so the next wait can only end on the answer to the sync click.
        late.setText("");
        screen.get().findViewById(R.id.spt_sync).performClick();
        // Destroys the screen while the sync request is still pending, so its answer arrives to a
        // destroyed activity.
        screen.pause().stop().destroy();
        Device.waitUntil(() -> late.getText().length() > 0);
        // Advances two minutes, past any once-a-minute refresh. A zero next-task time means
        // nothing is left queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
