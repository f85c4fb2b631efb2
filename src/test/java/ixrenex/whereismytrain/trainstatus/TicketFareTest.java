/*
 * Tests feature code 6, the fare screen. After a train is picked, the source Spinner fills with
 * its stations. Choosing a source fills the destination Spinner, and pressing the button fills the
 * fare table. Reopening the screen checks that the source Spinner is reset.
 */
package ixrenex.whereismytrain.trainstatus;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketFareTest {

    // code 6 picks a train, then its from and to stations, and shows the stand-in's fare table; reopened, it offers the source placeholder alone.
    @Test
    public void fareTableForPickedTrainAndStations() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(6);
        Device.pick(activity, R.id.trainnumber, "12951");
        Spinner from = activity.findViewById(R.id.src);
        Spinner to = activity.findViewById(R.id.dst);
        assertEquals("AVJ - Avadhpur Junction", from.getItemAtPosition(2));
        from.setSelection(2);
        // Runs the selection listener queued on the main looper, which fills the destination list.
        shadowOf(Looper.getMainLooper()).idle();
        // With AVJ as source, three entries are offered as destinations.
        assertEquals(3, to.getAdapter().getCount());
        assertEquals("FTG - Fatehganj", to.getItemAtPosition(1));
        to.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.getlivestatus).performClick();
        TableLayout table = activity.findViewById(R.id.tableLayout);
        Device.waitUntil(() -> table.getChildCount() > 0);
        // The table is read row by row: a header, then class, adult, child and senior fares for
        // 2A, 3A and SL.
        assertEquals("Class\nAdult\nChild\nSenior Citizen\n2A\n434\n242\n280\n3A\n312\n176\n203\nSL\n124\n72\n82\n", Device.text(table));
        Spinner reopened = Device.open(6).findViewById(R.id.src);
        // Only one entry is left, so the earlier train's stations are gone.
        assertEquals(1, reopened.getAdapter().getCount());
    }
}
