/*
 * Checks the rescheduled-trains list on menu code 9, and a request that fails after the user has
 * left the screen. nextRun builds the dates the list should show for each run's weekdays.
 * failAfterLeaving points APIClient at a local socket, opens the screen, leaves it, then drops the
 * connection.
 */
package ixrenex.whereismytrain.trainstatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import ixrenex.whereismytrain.trainstatus.fragments.MainFragment;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RescheduledTrainsTest {
    /**
     * Starts fromDays ahead and steps one day at a time until the weekday is in days. e.g. from a
     * Tuesday with MONDAY and THURSDAY it returns Thursday, two days on. With no days given, the
     * loop never ends.
     */
    static String nextRun(int fromDays, DayOfWeek... days) {
        LocalDate d = LocalDate.now().plusDays(fromDays);
        while (!Arrays.asList(days).contains(d.getDayOfWeek())) {
            d = d.plusDays(1);
        }
        return d.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    /** Opens the screen, moves to Help Line while its request waits, then lets the request fail. */
    static void failAfterLeaving(int code) throws Exception {
        // Port 0 lets the system choose a free port, and try-with-resources closes the socket on
        // every path.
        try (ServerSocket service = new ServerSocket(0)) {
            ReflectionHelpers.setStaticField(APIClient.class, "baseURL", "http://127.0.0.1:" + service.getLocalPort() + "/");
            // accept below waits at most 30 s, then throws SocketTimeoutException and fails the
            // test.
            service.setSoTimeout(30000);
            CommonActivity a = Device.open(code);
            // accept returns once the screen's request has connected, so the request is in flight
            // while the user leaves.
            Socket request = service.accept();
            a.findViewById(R.id.menu_helpline).performClick();
            NavigationTest.screen(a);
            // The connection is closed without a reply, so the pending request fails after the
            // screen has changed.
            request.close();
            service.close();
            // The wait ends only when APIClient's static retrofit field is null, which is taken as
            // the failure having been handled.
            Device.waitUntil(() -> APIClient.retrofit == null);
        } finally {
            // Put back in finally so later tests use this base URL even when this one fails.
            ReflectionHelpers.setStaticField(APIClient.class, "baseURL", "http://trainservice.example/");
        }
    }

    static String waitForList() throws Exception {
        Device.installDatabase();
        CommonActivity a = Device.open(9);
        assertEquals("ReScheduled Trains", NavigationTest.title(a));
        // NavigationTest.answeredList returns the list once the answer has arrived, and its text
        // is read whole.
        return Device.text(NavigationTest.answeredList(a));
    }

    // Code 9 lists each rescheduled run with its old and new start times and the delay between them.
    @Test
    public void listShowsOldAndNewTimesWithDelay() throws Exception {
        String text = waitForList();
        String duronto = nextRun(0, DayOfWeek.MONDAY, DayOfWeek.THURSDAY);
        String special = nextRun(0, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY);
        // Dates come from nextRun: the Duronto runs Monday and Thursday, the special on weekends,
        // so the expected text changes with the day of the run.
        assertTrue(text, text.contains("12063 Haripur Kishanpur Duronto\nDURONTO\nActual   " + duronto + " 05:50\nNew   " + duronto + " 08:20\nDelay\n2:30 Hrs\n"));
        assertTrue(text, text.contains("04406 Kishanpur Avadhpur Holiday Special\nHOLIDAY SPL\nActual   " + special + " 15:00\nNew   " + special + " 16:35\nDelay\n1:35 Hrs\n"));
    }

    // The list request failing after the user has moved to another screen leaves the app running.
    @Test
    public void failureAfterLeavingIsIgnored() throws Exception {
        failAfterLeaving(9);
    }
}
