/*
 * Robolectric tests for feature code 14, the special trains list. Each test installs the database,
 * opens the screen through Device, and reads rows from the RecyclerView that
 * NavigationTest.answeredList returns. The helpers day and runningDays turn dates and coloured
 * spans into plain strings so one assertEquals can check them. The row buttons and the
 * late-failure case reuse checks from CancelledTrainsTest and RescheduledTrainsTest.
 */
package ixrenex.whereismytrain.trainstatus;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpecialTrainsTest {
    /**
     * Formats today shifted by fromToday days as "dd MMM yyyy" in English, so -10 gives the date
     * ten days back and the expected validity moves with the clock. The fixed locale keeps month
     * names the same whatever the default locale is.
     */
    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    /**
     * Writes one flag per ForegroundColorSpan, in the order getSpans returns them: '1' if the span
     * is green_show, else '0'. The flags follow the day letters with spaces removed, so green on
     * the last two of "S M T W T F S" gives "SMTWTFS 0000011". Both colours get full alpha before
     * comparing, so a difference in alpha bits alone cannot make them unequal.
     */
    static String runningDays(View row) {
        Spanned days = (Spanned) ((TextView) row.findViewById(R.id.runningstatus)).getText();
        int green = row.getResources().getColor(R.color.green_show) | 0xFF000000;
        StringBuilder flags = new StringBuilder();
        for (ForegroundColorSpan span : days.getSpans(0, days.length(), ForegroundColorSpan.class)) {
            flags.append((span.getForegroundColor() | 0xFF000000) == green ? '1' : '0');
        }
        return days.toString().replace(" ", "") + " " + flags;
    }

    // Code 14 lists each special train with its route, times, validity dates and its running days marked in colour.
    @Test
    public void listShowsValidityAndRunningDays() throws Exception {
        Device.installDatabase();
        CommonActivity a = Device.open(14);
        assertEquals("Special Trains", NavigationTest.title(a));
        RecyclerView rv = NavigationTest.answeredList(a);
        // Exactly two rows must be laid out, one for each direction of the pair.
        assertEquals(2, rv.getChildCount());
        // Both rows are expected to share the same window, from ten days ago to fifty days ahead.
        String validity = "Valid From: " + day(-10) + "\nValid To: " + day(50) + "\n";
        View first = rv.getChildAt(0), second = rv.getChildAt(1);
        assertTrue(Device.text(first), Device.text(first).startsWith("04405 - Avadhpur Kishanpur Holiday Special\n08:10\nAvadhpur Junction (AVJ)\n11:45\nKishanpur (KSN)\n"));
        assertTrue(Device.text(first), Device.text(first).contains(validity));
        assertEquals("SMTWTFS 0000011", runningDays(first));
        assertTrue(Device.text(second), Device.text(second).startsWith("04406 - Kishanpur Avadhpur Holiday Special\n15:00\nKishanpur (KSN)\n18:35\nAvadhpur Junction (AVJ)\n"));
        assertTrue(Device.text(second), Device.text(second).contains(validity));
        assertEquals("SMTWTFS 1000001", runningDays(second));
    }

    // A special train's buttons open its running status for today and its timetable, from the database when offline.
    @Test
    public void rowButtonsOpenTrackingAndTimetable() throws Exception {
        Device.installDatabase();
        CommonActivity a = Device.open(14);
        CancelledTrainsTest.assertRowOpensTrain(a, NavigationTest.answeredList(a).getChildAt(1), "04406");
    }

    // The list request failing after the user has moved to another screen leaves the app running.
    @Test
    public void failureAfterLeavingIsIgnored() throws Exception {
        RescheduledTrainsTest.failAfterLeaving(14);
    }
}
