/*
 * Tests feature code 1, the trains list. It waits for the database rows and checks all of them in
 * order. It then filters through the toolbar search box while scrolling, searches a number, and
 * clicks the first row. That click must start StationTimeTableActivityOnline with the train's
 * number and title.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainsListTest {

    // code 1 lists the database's trains, the toolbar search filters them (scrolling meanwhile), the server answers what the database lacks, a row opens the timetable.
    @Test
    public void trainsListedSearchedAndOpened() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(1);
        // 04406 is the last row, so its arrival means the list has filled.
        Device.waitUntil(() -> BetweenStationsTest.rows(activity).contains("04406"));
        assertEquals("12401-Haripur Devgarh Rajdhani\n12402-Devgarh Haripur Rajdhani\n12951-Elampur Kishanpur Superfast\n"
                + "12952-Kishanpur Elampur Superfast\n15609-Bhimnagar Devgarh Mail\n15610-Devgarh Bhimnagar Mail\n"
                + "22115-Elampur Devgarh Jan Shatabdi\n12063-Haripur Kishanpur Duronto\n04405-Avadhpur Kishanpur Holiday Special\n"
                + "04406-Kishanpur Avadhpur Holiday Special\n", BetweenStationsTest.rows(activity));
        EditText search = Device.searchBox(activity);
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Lays the list out at 200 pixels high so scrollBy takes effect and rows get bound.
        list.layout(0, 0, 1080, 200);
        search.setText("mail");
        list.scrollBy(0, 1000);
        Device.waitUntil(() -> BetweenStationsTest.rows(activity).contains("15609"));
        assertEquals("15609-Bhimnagar Devgarh Mail\n15610-Devgarh Bhimnagar Mail\n", BetweenStationsTest.rows(activity));
        // The search term includes a trailing space. The wait ends only when the full row with the
        // train's name is shown.
        search.setText("12952 ");
        Device.waitUntil(() -> BetweenStationsTest.rows(activity).contains("12952-Kishanpur Elampur Superfast"));
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationTimeTableActivityOnline.class.getName(), started.getComponent().getClassName());
        // The title is built as "number - name" from the clicked row.
        assertEquals("12952", started.getStringExtra("trainnumber"));
        assertEquals("12952 - Kishanpur Elampur Superfast", started.getStringExtra("title"));
    }
}
