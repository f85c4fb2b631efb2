/*
 * Drives CommonActivity's navigation drawer and toolbar search. ENTRIES lists every drawer entry
 * with the title and fragment it must show, and the tests use its indexes: 0 and 2 show search,
 * and 3 to 9 need a connection. screen idles the main looper before looking up the fragment in
 * request_container. tap waits for the list of the three screens that load one. drawerOpen draws
 * frames so the drawer animation can finish. The helpers with package access are also used by
 * other tests in this package.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import ixrenex.whereismytrain.trainstatus.fragments.CancelledRailFragment;
import ixrenex.whereismytrain.trainstatus.fragments.HelpLineFragment;
import ixrenex.whereismytrain.trainstatus.fragments.IrctcTicketBookingFragment;
import ixrenex.whereismytrain.trainstatus.fragments.LiveStationsFragment;
import ixrenex.whereismytrain.trainstatus.fragments.MainFragment;
import ixrenex.whereismytrain.trainstatus.fragments.PnrFragment;
import ixrenex.whereismytrain.trainstatus.fragments.ReScheduledTrainsFragment;
import ixrenex.whereismytrain.trainstatus.fragments.SeatAvailFragment;
import ixrenex.whereismytrain.trainstatus.fragments.SettingsFragment;
import ixrenex.whereismytrain.trainstatus.fragments.SpecialTrainFragment;
import ixrenex.whereismytrain.trainstatus.fragments.SpotYourTrainFragment;
import ixrenex.whereismytrain.trainstatus.fragments.StationCodeFragment;
import ixrenex.whereismytrain.trainstatus.fragments.TimeTableBTWStationsFragment;
import ixrenex.whereismytrain.trainstatus.fragments.TrainNumberFragment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Each row is drawer view id, expected toolbar title, and expected fragment class in that
     * order, and tests pick rows by position. Reordering the rows would change which entries count
     * as searchable or as needing a connection.
     */
    static final Object[][] ENTRIES = {
            {R.id.menu_bynumber, "Trains List", TrainNumberFragment.class},
            {R.id.menu_betweentrains, "Between Two Stations", TimeTableBTWStationsFragment.class},
            {R.id.menu_bystationcode, "Stations List", StationCodeFragment.class},
            {R.id.menu_livestations, "Live Stations", LiveStationsFragment.class},
            {R.id.menu_spotyourtrain, "Spot Your Trains", SpotYourTrainFragment.class},
            {R.id.menu_ticketfare, "Ticket Fare", SeatAvailFragment.class},
            {R.id.menu_pnrcheck, "PNR Check", PnrFragment.class},
            {R.id.menu_irctc, "IRCTC", IrctcTicketBookingFragment.class},
            {R.id.menu_rescheduledtrains, "ReScheduled Trains", ReScheduledTrainsFragment.class},
            {R.id.menu_cancelledtrains, "Cancelled Trains", CancelledRailFragment.class},
            {R.id.menu_settings, "Settings", SettingsFragment.class},
            {R.id.menu_privacy, "Privacy Policy", MainFragment.class},
            {R.id.menu_helpline, "Help Line", HelpLineFragment.class},
            {R.id.byspeicaltraintv, "Special Trains", SpecialTrainFragment.class},
    };

    /**
     * Marks every network that ConnectivityManager reports as DISCONNECTED and unavailable, so the
     * app sees no connection on any type.
     */
    static void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /**
     * Waits until the list has an adapter, then measures it exactly 1080 by 4000 and lays it out
     * so its rows are created and bound and can be read.
     */
    static RecyclerView answeredList(CommonActivity a) throws Exception {
        RecyclerView rv = screen(a).getView().findViewById(R.id.recycleview);
        Device.waitUntil(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static String title(CommonActivity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * Idling first lets a fragment transaction posted by a click take effect before the container
     * is looked up.
     */
    static Fragment screen(CommonActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.request_container);
    }

    static boolean searchShown(CommonActivity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).isVisible();
    }

    /**
     * Advances the main looper 20 ms at a time and draws the window after each step, 40 steps or
     * 800 ms in all, so the drawer's slide runs to its end before its state is read.
     */
    static boolean drawerOpen(CommonActivity a) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            a.getWindow().getDecorView().draw(canvas);
        }
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    /**
     * The toolbar's navigation icon is an ImageButton child, so clicking every ImageButton in the
     * toolbar also clicks the icon that opens the drawer.
     */
    static void openDrawer(CommonActivity a) {
        Toolbar bar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(drawerOpen(a));
    }

    /**
     * The rescheduled, cancelled and special train screens fill their list from a request, so tap
     * waits for their adapter and later checks see a loaded screen.
     */
    static void tap(CommonActivity a, Object[] entry) throws Exception {
        a.findViewById((Integer) entry[0]).performClick();
        if (Arrays.asList(ReScheduledTrainsFragment.class, CancelledRailFragment.class, SpecialTrainFragment.class).contains(screen(a).getClass())) {
            answeredList(a);
        }
    }

    // Every drawer entry shows its own screen under its title, with the search action only on codes 1 and 3; only the last screen stays.
    @Test
    public void drawerEntriesSwitchScreenTitleAndSearch() throws Exception {
        Device.installDatabase();
        CommonActivity a = Device.open(13);
        openDrawer(a);
        // The loop walks from Special Trains back to Trains List, and search must be visible only
        // at index 0 (Trains List) and index 2 (Stations List).
        for (int i = ENTRIES.length - 1; i >= 0; i--) {
            tap(a, ENTRIES[i]);
            assertEquals(ENTRIES[i][1], title(a));
            assertEquals((String) ENTRIES[i][1], ENTRIES[i][2], screen(a).getClass());
            assertEquals((String) ENTRIES[i][1], i == 0 || i == 2, searchShown(a));
        }
        // After fourteen switches only one fragment may hold request_container, so each entry must
        // replace the current screen rather than stack a new one on top.
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.request_container).count());
        // Choosing an entry must also close the drawer.
        assertFalse(drawerOpen(a));
        a.findViewById(R.id.menu_home).performClick();
        // The home entry must finish CommonActivity rather than switch the screen.
        assertTrue(a.isFinishing());
    }

    // Without a connection codes 4 to 10 are refused with a message and the screen stays; the others still open.
    @Test
    public void offlineRefusesCodes4To10() throws Exception {
        Device.installDatabase();
        // The network is cut before the activity opens, so every entry is tried offline.
        networkDown();
        CommonActivity a = Device.open(11);
        for (int i = 0; i < ENTRIES.length; i++) {
            Class<?> before = screen(a).getClass();
            String was = title(a);
            // Clearing earlier toasts means the toast check below sees only what this tap raised.
            ShadowToast.reset();
            tap(a, ENTRIES[i]);
            // Indexes 3 to 9 run from Live Stations to Cancelled Trains. These must keep the
            // previous title and fragment and show the message, while every other entry opens as
            // usual.
            boolean refused = i >= 3 && i <= 9;
            assertEquals((String) ENTRIES[i][1], refused ? was : ENTRIES[i][1], title(a));
            assertEquals((String) ENTRIES[i][1], refused ? before : ENTRIES[i][2], screen(a).getClass());
            assertEquals((String) ENTRIES[i][1], refused, "Need internet connection for this feature.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /**
     * The search EditText is only found once the action view is expanded, so the menu item is
     * expanded before the lookup.
     */
    static EditText search(CommonActivity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        return a.findViewById(R.id.edittext);
    }

    // The search box filters the trains list (code 1) and the stations list (code 3); the clear icon brings the whole list back.
    @Test
    public void searchFiltersListsAndClearResets() throws Exception {
        Device.installDatabase();
        CommonActivity a = Device.open(1);
        Device.waitUntil(() -> Device.text(a).contains("Superfast"));
        search(a).setText("rajdhani");
        Device.waitUntil(() -> Device.text(a).contains("Rajdhani") && !Device.text(a).contains("Superfast"));
        // The whole screen text is passed as the failure message, so a mismatch shows what was
        // actually listed.
        assertTrue(Device.text(a), Device.text(a).contains("12401-Haripur Devgarh Rajdhani\n12402-Devgarh Haripur Rajdhani\n"));
        a.findViewById(R.id.clear).performClick();
        Device.waitUntil(() -> Device.text(a).contains("Superfast"));
        // The clear icon must empty the box as well as restore the full list.
        assertEquals("", search(a).getText().toString());
        // Switching to Stations List within the same activity must leave the search box working on
        // the new list.
        tap(a, ENTRIES[2]);
        Device.waitUntil(() -> Device.text(a).contains("Bhimnagar"));
        search(a).setText("avadh");
        Device.waitUntil(() -> Device.text(a).contains("Avadhpur") && !Device.text(a).contains("Bhimnagar"));
        a.findViewById(R.id.clear).performClick();
        Device.waitUntil(() -> Device.text(a).contains("Bhimnagar"));
    }

    // A refused entry leaves the trains list and its search box working.
    @Test
    public void searchStillFiltersAfterRefusedEntry() throws Exception {
        Device.installDatabase();
        networkDown();
        CommonActivity a = Device.open(1);
        Device.waitUntil(() -> Device.text(a).contains("Superfast"));
        // Live Stations is refused offline, so the title must still read Trains List and the list
        // must still filter.
        tap(a, ENTRIES[3]);
        assertEquals("Trains List", title(a));
        search(a).setText("rajdhani");
        Device.waitUntil(() -> Device.text(a).contains("Rajdhani") && !Device.text(a).contains("Superfast"));
    }
}
