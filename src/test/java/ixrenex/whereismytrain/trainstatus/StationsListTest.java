/*
 * Tests feature code 3, the stations list. It waits for the list to fill from the database and
 * checks every row in order. It then types into the toolbar search box while scrolling, and
 * expects one row left. Clicking that row starts StationListBTWActivity, which is built from the
 * intent to check which trains call at the station.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationsListTest {

    // code 3 lists the stations, the toolbar search filters them (scrolling meanwhile), and a row lists the trains calling there.
    @Test
    public void stationsListedSearchedAndOpened() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(3);
        Device.waitUntil(() -> BetweenStationsTest.rows(activity).contains("Gopalpur Halt"));
        // Checks the full list, names and codes, in the order shown, with Gopalpur Halt last.
        assertEquals("Avadhpur Junction\nAVJ\nBhimnagar\nBMN\nChandrapur Road\nCDR\nDevgarh\nDVG\nElampur\nELP\nFatehganj\nFTG\n"
                + "Haripur\nHRP\nKishanpur\nKSN\nGopalpur Halt\nGPH\n", BetweenStationsTest.rows(activity));
        EditText search = Device.searchBox(activity);
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Gives the list a 200-pixel height. A RecyclerView that has not been laid out neither
        // scrolls nor binds rows.
        list.layout(0, 0, 1080, 200);
        search.setText("dev");
        list.scrollBy(0, 1000);
        Device.waitUntil(() -> BetweenStationsTest.rows(activity).contains("DVG"));
        assertEquals("Devgarh\nDVG\n", BetweenStationsTest.rows(activity));
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationListBTWActivity.class.getName(), started.getComponent().getClassName());
        // An empty station_dst passes a source station only, so the next screen lists trains
        // calling there.
        assertEquals("", started.getStringExtra("station_dst"));
        assertEquals("DVG - Devgarh", started.getStringExtra("title"));
        Activity trains = Robolectric.buildActivity(StationListBTWActivity.class, started).setup().get();
        String calling = BetweenStationsTest.rows(trains);
        assertTrue(calling, calling.startsWith("22115-Elampur Devgarh Jan Shatabdi\n02:40\nDevgarh (DVG)\n"));
        assertTrue(calling.contains("12401-") && calling.contains("15610-") && calling.contains("15609-") && calling.contains("12402-"));
        // The adapter count is checked because only some of the five rows may be bound in the
        // view.
        assertEquals(5, ((RecyclerView) trains.findViewById(R.id.recycleview)).getAdapter().getItemCount());
    }
}
