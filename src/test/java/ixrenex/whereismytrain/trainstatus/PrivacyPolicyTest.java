/*
 * Opens menu code 12 and checks the title, that the screen is MainFragment, and that its WebView
 * loaded Glob.privacy_link.
 */
package ixrenex.whereismytrain.trainstatus;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixrenex.whereismytrain.trainstatus.SplashExitdigitalPA.Views.Glob;
import ixrenex.whereismytrain.trainstatus.fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
    // Code 12 asks MainFragment's WebView for the privacy policy page.
    @Test
    public void policyPageLoads() {
        CommonActivity a = Device.open(12);
        Fragment screen = NavigationTest.screen(a);
        assertEquals("Privacy Policy", NavigationTest.title(a));
        assertEquals(MainFragment.class, screen.getClass());
        // TicketBookingTest.loadedUrl reads the URL from the fragment's WebView, which is shared
        // with the booking tests.
        assertEquals(Glob.privacy_link, TicketBookingTest.loadedUrl(screen));
    }
}
