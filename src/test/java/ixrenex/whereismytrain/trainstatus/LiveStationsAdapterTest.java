/*
 * Tests LiveStationsAdapter in two ways. First it calls deptTime directly on an adapter built with
 * only the application context. Then it binds one hand-made row inside a real LiveStationsActivity
 * whose own load has already ended with zero trains. Each row is a map of string keys, and the
 * test reads the four delay views of its view holder as text plus a colour word.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import ixrenex.whereismytrain.trainstatus.adapter.LiveStationsAdapter;
import ixrenex.whereismytrain.trainstatus.subactivities.LiveStationsActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveStationsAdapterTest {

    /**
     * Compares the current text colour with the app's green and red resources, and any other
     * colour becomes "other". For example, red text "11:15" gives "11:15 red".
     */
    private static String shown(TextView view) {
        int color = view.getCurrentTextColor();
        String name = color == view.getContext().getColor(R.color.green) ? "green"
                : color == view.getContext().getColor(R.color.red) ? "red" : "other";
        return view.getText() + " " + name;
    }

    // The delay is added to the scheduled time with minutes carried into the hour; a non-HH:MM value keeps the schedule.
    @Test
    public void delayIsAddedToScheduledTime() {
        LiveStationsAdapter adapter = new LiveStationsAdapter(RuntimeEnvironment.getApplication(), null);
        // 10:50 plus 25 minutes is 75 minutes past ten, so the extra hour is carried and the
        // result is 11:15.
        assertEquals("11:15", adapter.deptTime("10:50", "00:25"));
        // 23:50 plus 25 minutes reaches 24:15, which wraps to 00:15 instead of showing hour 24.
        assertEquals("00:15", adapter.deptTime("23:50", "00:25"));
        // A delay that is not in HH:MM form, such as "CANCELLED", leaves the scheduled time
        // unchanged, and a schedule that is not a time, such as "Source", comes back as it was.
        assertEquals("10:50", adapter.deptTime("10:50", "CANCELLED"));
        assertEquals("Source", adapter.deptTime("Source", "00:10"));
    }

    // On a bound row "RIGHT TIME" shows On Time and the schedule in green; a delay shows the delayed time in red.
    @Test
    public void rightTimeIsGreenDelayIsRed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStationsActivity.class).putExtra("src_stationcode", "GPH");
        LiveStationsActivity activity = Robolectric.buildActivity(LiveStationsActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.count);
        // The test waits until the activity's own request for GPH has ended with zero trains, so
        // the adapter set below is the one on screen.
        Device.waitUntil(() -> count.getText().toString().startsWith("0 trains"));
        HashMap<String, String> row = new HashMap<>();
        row.put("trainnumber", "12951");
        row.put("name", "Elampur Kishanpur Superfast");
        row.put("at", "10:50");
        row.put("dt", "11:00");
        // "eat" adds 00:25 to the arrival 10:50, giving 11:15 in red. "edt" is "RIGHT TIME", so
        // departure shows the scheduled 11:00 and "On Time", both in green.
        row.put("eat", "00:25");
        row.put("edt", "RIGHT TIME");
        row.put("platform", "2");
        row.put("trainclass", "SUF");
        RecyclerView list = activity.findViewById(R.id.recycleview);
        list.setAdapter(new LiveStationsAdapter(activity, Arrays.asList(row)));
        // The RecyclerView only creates and binds rows during layout, so without measure and
        // layout findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        LiveStationsAdapter.ViewHolder holder = (LiveStationsAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("11:15 red", shown(holder.delayArr));
        assertEquals("00:25 red", shown(holder.delayArrSec));
        assertEquals("11:00 green", shown(holder.delayDept));
        assertEquals("On Time green", shown(holder.delayDeptSec));
        // An adapter made for another station's list leaves this list's rows alone.
        new LiveStationsAdapter(activity, new ArrayList<>());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
