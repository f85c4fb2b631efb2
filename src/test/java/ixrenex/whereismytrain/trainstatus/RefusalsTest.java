/*
 * Checks that the between-stations, PNR, spot and fare screens refuse bad input before anything is
 * fetched. screen installs the database, opens a menu code and idles it. press clears earlier
 * toasts, clicks, idles and returns the newest toast text, or null when the click raised none.
 * After each refusal the tests check the validation markers and that no activity was started.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefusalsTest {

    /**
     * Idling runs work posted while the screen opened, so the fields are ready before the test
     * types.
     */
    private static CommonActivity screen(int code) throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(code);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Without ShadowToast.reset a toast from an earlier press would be returned, and a null result
     * could not mean that no toast was shown.
     */
    private static String press(Activity activity, int button) {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    // Between stations refuses names not picked from the list, then the same station picked twice.
    @Test
    public void betweenStationsRefusesUnpickedAndSameStation() throws Exception {
        CommonActivity activity = screen(2);
        // Typed text that was not picked from the list counts as unselected.
        Device.type(activity, R.id.source, "Avadh");
        Device.type(activity, R.id.destination, "Devg");
        assertEquals("Please select source and destination from list", press(activity, R.id.findtrains));
        assertEquals(View.VISIBLE, visibility(activity, R.id.val_src));
        assertEquals(View.VISIBLE, visibility(activity, R.id.val_dst));
        // Picking the same code for both ends gets past the list check and reaches the
        // different-stations rule.
        Device.pick(activity, R.id.source, "AVJ");
        Device.pick(activity, R.id.destination, "AVJ");
        assertEquals("Source and Destination should be different", press(activity, R.id.findtrains));
        // Once a station is picked, its marker turns INVISIBLE rather than GONE, keeping its space
        // in the layout.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.val_src));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // A PNR of 9 or 11 characters is refused without a lookup.
    @Test
    public void pnrNotTenCharactersIsRefused() throws Exception {
        CommonActivity activity = screen(7);
        // One character short and one over, on both sides of the required length of ten.
        for (String pnr : new String[]{"452187369", "45218736901"}) {
            ((TextView) activity.findViewById(R.id.pnrnumber)).setText(pnr);
            assertEquals("Please enter 10 digit pnr number", press(activity, R.id.getlivestatus));
            assertEquals(View.GONE, visibility(activity, R.id.cardviewL));
        }
    }

    // Spot refuses a typed train not picked from the list, and a picked train without a day.
    @Test
    public void spotRefusesWithoutTrainOrDay() throws Exception {
        CommonActivity activity = screen(5);
        Device.type(activity, R.id.trainnumber, "1295");
        // Here the refusal raises no toast at all; only the val_src marker shows it.
        assertNull(press(activity, R.id.getlivestatus));
        assertEquals(View.VISIBLE, visibility(activity, R.id.val_src));
        Device.pick(activity, R.id.trainnumber, "12951");
        ((Spinner) activity.findViewById(R.id.day)).setSelection(0);
        // Spinner position 0 counts as no day chosen.
        assertEquals("Please select day", press(activity, R.id.getlivestatus));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // The fare screen refuses without a picked train, then without both stations picked.
    @Test
    public void fareRefusesWithoutTrainOrStations() throws Exception {
        CommonActivity activity = screen(6);
        Device.type(activity, R.id.trainnumber, "1295");
        assertEquals("Please select train from list", press(activity, R.id.getlivestatus));
        assertEquals(View.VISIBLE, visibility(activity, R.id.val_trainnumber));
        Device.pick(activity, R.id.trainnumber, "12951");
        assertEquals("Please select source and destination", press(activity, R.id.getlivestatus));
        // Picking the train hides its marker, but the press is still refused for stations.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.val_trainnumber));
        ((Spinner) activity.findViewById(R.id.src)).setSelection(1);
        // The main looper is idled so the spinner's selection callback runs before the next press.
        shadowOf(Looper.getMainLooper()).idle();
        // One station chosen is not enough, so the same message comes back.
        assertEquals("Please select source and destination", press(activity, R.id.getlivestatus));
    }
}
