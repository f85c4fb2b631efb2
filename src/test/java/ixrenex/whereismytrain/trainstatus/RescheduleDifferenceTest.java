/*
 * Calls ReScheduledTrainsFragment.printDifference directly on a fragment that is never attached,
 * with "dd MMM yyyy HH:mm" time pairs.
 */
package ixrenex.whereismytrain.trainstatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixrenex.whereismytrain.trainstatus.fragments.ReScheduledTrainsFragment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RescheduleDifferenceTest {

    // The delay reads in days, hours and minutes; whole hours drop the minutes; an unreadable time gives "".
    @Test
    public void differenceBetweenOldAndNewDeparture() {
        ReScheduledTrainsFragment fragment = new ReScheduledTrainsFragment();
        // 23:00 to 01:30 the next day crosses midnight and still gives 2 h 30 min.
        assertEquals("2:30 Hrs", fragment.printDifference("10 Jan 2025 23:00", "11 Jan 2025 01:30"));
        assertEquals("3 Hrs", fragment.printDifference("10 Jan 2025 08:00", "10 Jan 2025 11:00"));
        // 08:00 to 10:15 the next day is 26 h 15 min, which reads as 1 day, 2 hours and 15 minutes
        // in this "N Days H M" form.
        assertEquals("1 Days 2 15", fragment.printDifference("10 Jan 2025 08:00", "11 Jan 2025 10:15"));
        assertEquals("", fragment.printDifference("10-Jan-2025 08:00", "10 Jan 2025 11:00"));
    }
}
