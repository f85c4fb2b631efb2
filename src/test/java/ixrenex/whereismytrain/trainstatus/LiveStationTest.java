/*
 * Follows a live-station search from start to finish. Code 4 opens the picker, and picking the
 * first suggestion for "avadh" and tapping getlivestatus starts LiveStationsActivity with the
 * chosen station in "src_stationcode". The test then builds that activity from the captured intent
 * and waits for its count to fill. Opening code 4 a second time must list the station under recent
 * searches, and tapping that row must start the same search again.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrenex.whereismytrain.trainstatus.subactivities.LiveStationsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveStationTest {

    // code 4 picks a station, LiveStationsActivity lists the trains the stand-in has due there, and the station joins the recent list.
    @Test
    public void liveStationListsTrainsDueAndRecentStations() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(4);
        Device.pick(activity, R.id.livestation, "avadh");
        // The button is tapped twice, and getNextStartedActivity then hands back the first intent
        // in the queue.
        activity.findViewById(R.id.getlivestatus).performClick();
        activity.findViewById(R.id.getlivestatus).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveStationsActivity.class.getName(), started.getComponent().getClassName());
        // The extra joins name and code with "- ", while the recent-search row at the end shows
        // them joined with "/ ".
        assertEquals("Avadhpur Junction- AVJ", started.getStringExtra("src_stationcode"));
        Activity live = Robolectric.buildActivity(LiveStationsActivity.class, started).setup().get();
        TextView count = live.findViewById(R.id.count);
        // The count stays empty until the answer arrives. waitUntil pumps the main looper and
        // sleeps between checks, so other threads can answer.
        Device.waitUntil(() -> count.getText().length() > 0);
        int due = ((RecyclerView) live.findViewById(R.id.recycleview)).getAdapter().getItemCount();
        assertTrue(due > 0);
        // The header is built from the adapter's size, for example 3 rows give "3 trains in next 4
        // Hrs".
        assertEquals(due + " trains in next 4 Hrs", count.getText().toString());
        assertTrue(BetweenStationsTest.rows(live).contains("PF: "));

        // A fresh CommonActivity with code 4 has to read back the history that the first search
        // saved.
        CommonActivity again = Device.open(4);
        Device.waitUntil(() -> Device.text(again).contains("Recent Searches\n"));
        assertEquals("Avadhpur Junction/ AVJ\n", BetweenStationsTest.rows(again));
        ((RecyclerView) again.findViewById(R.id.recycleview)).getChildAt(0).performClick();
        Intent reopened = shadowOf(again).getNextStartedActivity();
        assertEquals("Avadhpur Junction- AVJ", reopened.getStringExtra("src_stationcode"));
    }
}
