/*
 * Sets the remote settings through MyApplication.setUrls, then records which fragment each of menu
 * codes 4, 7, 8, 9 and 10 shows. For MainFragment the record also holds the URL its WebView loaded
 * last. The two tests compare these records with every flag slot set to "Y" and then to "N".
 */
package ixrenex.whereismytrain.trainstatus;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteFlagsTest {

    private static final String PAGE = "https://enquiry.indianrail.gov.in/flagged/";

    private static void flags(String flag) {
        // The first five pairs give a URL under PAGE and the flag. One argument is fixed at "N"
        // whatever the flag, and the last URL comes after the three trailing flags.
        MyApplication.setUrls(RuntimeEnvironment.getApplication(), PAGE + "cancel", flag, PAGE + "redirect", flag,
                PAGE + "live", flag, PAGE + "irctc", flag, PAGE + "pnr", flag, "N", flag, flag, flag, PAGE + "seat");
    }

    private static List<String> screens() {
        List<String> out = new ArrayList<>();
        for (int code : new int[]{4, 7, 8, 9, 10}) {
            CommonActivity activity = Device.open(code);
            shadowOf(Looper.getMainLooper()).idle();
            // The screen chosen for the code is the fragment in request_container, so its class
            // shows which branch was taken.
            Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.request_container);
            WebView web = screen.getView().findViewById(R.id.irctc);
            // A screen without an irctc WebView adds nothing, and the URL is only appended for
            // MainFragment, e.g. "4 MainFragment " + PAGE + "live".
            String url = web == null ? "" : " " + shadowOf(web).getLastLoadedUrl();
            out.add(code + " " + screen.getClass().getSimpleName() + (screen.getClass().getSimpleName().equals("MainFragment") ? url : ""));
        }
        return out;
    }

    // With the remote flags "Y", codes 4, 8, 9, 10 show the stored page and 7 the web PNR screen.
    @Test
    public void flagsSwitchScreens() {
        flags("Y");
        assertEquals(Arrays.asList("4 MainFragment " + PAGE + "live", "7 PnrFragmentNew", "8 MainFragment " + PAGE + "irctc",
                "9 MainFragment " + PAGE + "redirect", "10 MainFragment " + PAGE + "cancel"), screens());
    }

    // With the flags "N", as the stand-in sends them, each code keeps its own screen.
    @Test
    public void flagsOffKeepDefaultScreens() {
        flags("N");
        assertEquals(Arrays.asList("4 LiveStationsFragment", "7 PnrFragment", "8 IrctcTicketBookingFragment",
                "9 ReScheduledTrainsFragment", "10 CancelledRailFragment"), screens());
    }
}
