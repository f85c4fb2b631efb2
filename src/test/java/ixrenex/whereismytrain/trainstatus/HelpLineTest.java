/*
 * Opens CommonActivity with code 13 and checks the three help line rows and their three info
 * icons. Parallel arrays pair each view id with the dial URI or dialog text expected at the same
 * index. A row must fire ACTION_DIAL with its tel: URI. An icon must show a dialog whose visible
 * text is exactly its explanation followed by the button label, and the dialog must close on OK.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpLineTest {
    // Each help line row opens the dialler with its own number.
    @Test
    public void rowsOpenDiallerWithTheirNumbers() {
        CommonActivity a = Device.open(13);
        assertEquals("Help Line", NavigationTest.title(a));
        // Index i of rows belongs with index i of numbers, so both arrays must keep the same order
        // and length.
        int[] rows = {R.id.enquiryLL, R.id.customerhelplineLL, R.id.security_LL};
        String[] numbers = {"tel:139", "tel:138", "tel:182"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // intent fired by its own row.
            Intent dial = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(numbers[i], dial.getDataString());
        }
    }

    // Each info icon explains its line in a dialog that OK closes.
    @Test
    public void infoIconsExplainEachLine() {
        CommonActivity a = Device.open(13);
        int[] icons = {R.id.enquiryinfo, R.id.customerinfo, R.id.securityinfo};
        String[] texts = {
                "Railway Enquiry HelpLine\nFor PNR status, Accomadation, Fare enquiry, Current train running status\n",
                "Customer HelpLine\nFor Medical emergency, Coach maintainance,food and catering related etc\n",
                "Security HelpLine\nFor assitance to passengers in the events of thefts, harassment, pickpocketing or other criminal incidents on rail premises\n"};
        for (int i = 0; i < icons.length; i++) {
            a.findViewById(icons[i]).performClick();
            Dialog info = ShadowDialog.getLatestDialog();
            // Device.text ends each visible TextView with a newline, so the expected dialog text
            // is the message lines followed by "OK\n" from the button.
            assertEquals(texts[i] + "OK\n", Device.text(info.getWindow().getDecorView()));
            info.findViewById(R.id.btn_ok).performClick();
            // Clicking btn_ok has to dismiss the same dialog that was read, not just hide the
            // button.
            assertFalse(info.isShowing());
        }
    }
}
