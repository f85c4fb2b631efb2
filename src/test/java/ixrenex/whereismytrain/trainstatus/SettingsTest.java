/*
 * Checks the Settings screen on menu code 11: the shown versions, check for update, the upgrade
 * dialog and the upgrade button. STORE is the store link every upgrade path must open, and
 * assertStoreOpened takes the next started intent and checks it is a VIEW of that link. A second
 * screen opened after the check shows that its result is kept.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final String STORE = "market://details?id=ixrenex.whereismytrain.trainstatus";

    static String shown(CommonActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks one start.
     */
    static void assertStoreOpened(CommonActivity a) {
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    // Check for update shows the latest version 21 and the upgrade dialog, whose OK opens the store; the upgrade button does too, later as well.
    @Test
    public void checkForUpdateOffersUpgradeAndStoreLink() throws Exception {
        CommonActivity a = Device.open(11);
        assertEquals("Settings", NavigationTest.title(a));
        // Before any check both versions read 20, and the upgrade button is disabled.
        assertEquals("20", shown(a, R.id.curentversion));
        assertEquals("20", shown(a, R.id.playstoreversion));
        assertFalse(a.findViewById(R.id.upgrad).isEnabled());
        a.findViewById(R.id.check).performClick();
        Device.waitUntil(() -> shown(a, R.id.playstoreversion).equals("21"));
        assertEquals("15 Dec 2025", shown(a, R.id.updateddate));
        // The dialog is read from the newest one shown, so it must be the last dialog raised.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Upgrade\nNew Update is available. Please upgrade to latest version.\nOK\n", Device.text(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK both closes the dialog and opens the store.
        assertFalse(dialog.isShowing());
        assertStoreOpened(a);

        // A fresh screen still shows 21 and enables upgrade, so the checked version outlives the
        // first screen.
        CommonActivity again = Device.open(11);
        assertEquals("21", shown(again, R.id.playstoreversion));
        assertEquals("15 Dec 2025", shown(again, R.id.updateddate));
        assertTrue(again.findViewById(R.id.upgrad).isEnabled());
        again.findViewById(R.id.upgrad).performClick();
        assertStoreOpened(again);
    }

    // Without a connection check for update only says a connection is needed.
    @Test
    public void offlineCheckNeedsConnection() throws Exception {
        // The network must be down before the screen opens.
        NavigationTest.networkDown();
        CommonActivity a = Device.open(11);
        a.findViewById(R.id.check).performClick();
        Device.waitUntil(() -> "You need internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // The shown version stays at its starting value.
        assertEquals("20", shown(a, R.id.playstoreversion));
    }
}
