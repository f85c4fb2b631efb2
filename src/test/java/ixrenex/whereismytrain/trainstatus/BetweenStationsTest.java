/*
 * Robolectric tests of the search for trains between two stations. Each test installs the database
 * and picks a source and a destination in the suggestion fields. It then takes the intent started
 * by the find button and builds both the online and the offline list screens from it, comparing
 * their rows. The first test then reopens the screen to check the recent-search row, what a tap on
 * it does and its removal by long press.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWOnlineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BetweenStationsTest {
    /**
     * Measures and lays out the list in a 1080 by 5000 area first, so the RecyclerView creates row
     * views whose text can be read. Without a layout pass it has no children.
     */
    static String rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycleview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return Device.text(list);
    }

    // code 2 picks two suggested stations, lists the trains between them online and offline, and keeps the search in the recent list.
    @Test
    public void trainsBetweenStationsAndRecentSearches() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(2);
        Device.waitUntil(() -> Device.text(activity).contains("No Recent Searches"));
        Device.pick(activity, R.id.source, "avadh");
        assertEquals("AVJ - Avadhpur Junction", ((AutoCompleteTextView) activity.findViewById(R.id.source)).getText().toString());
        Device.pick(activity, R.id.destination, "devg");
        activity.findViewById(R.id.findtrains).performClick();
        // The same search is made twice. The recent list below holds one row, so a repeated search
        // is not stored again.
        activity.findViewById(R.id.findtrains).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationListBTWOnlineActivity.class.getName(), search.getComponent().getClassName());
        // The title joins the two station fields with a space and a line break.
        assertEquals("AVJ - Avadhpur Junction \nDVG - Devgarh", search.getStringExtra("title"));
        Activity online = Robolectric.buildActivity(StationListBTWOnlineActivity.class, search).setup().get();
        // The online screen fills in later, so the test waits for its last expected train.
        Device.waitUntil(() -> rows(online).contains("22115"));
        String direct = rows(online);
        assertTrue(direct, direct.startsWith("12401-Haripur Devgarh Rajdhani\n00:40\nAvadhpur Junction (AVJ)\n05:25\nDevgarh (DVG)\nDaily\n1A 2A 3A\n"));
        assertTrue(direct.contains("15609-Bhimnagar Devgarh Mail\n14:45\n") && direct.contains("22115-Elampur Devgarh Jan Shatabdi\n21:35\n"));
        Activity offline = Robolectric.buildActivity(StationListBTWActivity.class, search).setup().get();
        String stored = rows(offline);
        // The stored times, such as 00:30 for train 12401 here against 00:40 online, show which
        // source filled each list.
        assertTrue(stored, stored.startsWith("12401-Haripur Devgarh Rajdhani\n00:30\nAvadhpur Junction (AVJ)\n05:25\nDevgarh (DVG)\n"));
        assertTrue(stored.contains("15609-Bhimnagar Devgarh Mail\n14:30\n") && stored.contains("22115-Elampur Devgarh Jan Shatabdi\n21:30\n"));
        // A second list, of the trains from the source alone, leaves this list's rows as they were when bound again.
        Robolectric.buildActivity(StationListBTWActivity.class, new Intent(search).putExtra("station_dst", "")).setup();
        ((RecyclerView) offline.findViewById(R.id.recycleview)).getAdapter().notifyDataSetChanged();
        assertEquals(stored, rows(offline));

        CommonActivity again = Device.open(2);
        // A recent search shows as code / name, then a line with "to", then the destination in the
        // same form.
        Device.waitUntil(() -> rows(again).equals("AVJ / Avadhpur Junction\n  to  \nDVG / Devgarh\n"));
        RecyclerView recent = again.findViewById(R.id.recycleview);
        recent.getChildAt(0).performClick();
        Intent reopened = shadowOf(again).getNextStartedActivity();
        assertEquals(StationListBTWOnlineActivity.class.getName(), reopened.getComponent().getClassName());
        // Tapping the row repeats the search with the same source and destination extras.
        assertEquals(search.getStringExtra("station_src"), reopened.getStringExtra("station_src"));
        assertEquals(search.getStringExtra("station_dst"), reopened.getStringExtra("station_dst"));
        // A long press removes the row, and a fresh screen shows the empty message again, so the
        // removal is stored.
        recent.getChildAt(0).performLongClick();
        assertEquals(0, recent.getAdapter().getItemCount());
        CommonActivity later = Device.open(2);
        Device.waitUntil(() -> Device.text(later).contains("No Recent Searches"));
    }

    // two stations with no train between them give "No Trains Found.." online and offline.
    @Test
    public void noTrainsBetweenStations() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(2);
        Device.pick(activity, R.id.source, "avadh");
        Device.pick(activity, R.id.destination, "gopal");
        activity.findViewById(R.id.findtrains).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        Activity online = Robolectric.buildActivity(StationListBTWOnlineActivity.class, search).setup().get();
        Device.waitUntil(() -> Device.text(online).contains("No Trains Found.."));
        Activity offline = Robolectric.buildActivity(StationListBTWActivity.class, search).setup().get();
        // The offline list is checked without waiting, since its rows are in place right after
        // setup.
        assertTrue(Device.text(offline).contains("No Trains Found.."));
    }
}
