/*
 * Tests feature code 8, the ticket booking screen, an IrctcTicketBookingFragment holding a WebView
 * inside a SwipeRefreshLayout. Online it loads SITE, keeps followed links in the same WebView, and
 * reloads SITE on pull-to-refresh. Offline it loads nothing and shows a toast, and a pull stops
 * the spinner. The helpers read the WebView's last loaded URL and fire the refresh listener
 * directly.
 */
package ixrenex.whereismytrain.trainstatus;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ixrenex.whereismytrain.trainstatus.fragments.IrctcTicketBookingFragment;
import ixrenex.whereismytrain.trainstatus.fragments.MainFragment;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketBookingTest {
    /**
     * The address expected both on the first load and after a refresh.
     */
    static final String SITE = "https://www.irctc.co.in/";

    static WebView webView(Fragment screen) {
        return screen.getView().findViewById(R.id.irctc);
    }

    static String loadedUrl(Fragment screen) {
        // Returns null when nothing has been loaded, which the offline test relies on.
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    static void pullToRefresh(SwipeRefreshLayout swipe) {
        // SwipeRefreshLayout has no public way to fire its listener, so this reads the private
        // field "mListener" by reflection and calls onRefresh.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    // Code 8 asks the WebView for the booking site; a link stays in the WebView and pulling down goes back to the site.
    @Test
    public void bookingSiteLoadsAndPullToRefreshReloadsIt() throws Exception {
        CommonActivity a = Device.open(8);
        Fragment screen = NavigationTest.screen(a);
        assertEquals(IrctcTicketBookingFragment.class, screen.getClass());
        assertEquals("IRCTC", NavigationTest.title(a));
        assertEquals(SITE, loadedUrl(screen));
        WebView web = webView(screen);
        // Calls the client directly, as a tapped link would. The next check expects the client to
        // have loaded that link into the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "nget/booking/train-list");
        assertEquals(SITE + "nget/booking/train-list", loadedUrl(screen));
        pullToRefresh(screen.getView().findViewById(R.id.swipeContainer));
        assertEquals(SITE, loadedUrl(screen));
    }

    // Without a connection the booking site is not asked for and the user is told to connect; pulling down stops spinning.
    @Test
    public void offlineShowsMessageInsteadOfSite() throws Exception {
        NavigationTest.networkDown();
        Fragment screen = NavigationTest.screen(Device.open(8));
        assertNull(loadedUrl(screen));
        assertEquals("Please check your internet connectivity and try again!", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout swipe = screen.getView().findViewById(R.id.swipeContainer);
        // Starting in the refreshing state lets the check show that the handler turned it off.
        swipe.setRefreshing(true);
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
    }
}
