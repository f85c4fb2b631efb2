/*
 * Drives the PNR screen opened by Device.open(7): a PNR is typed into pnrnumber, getlivestatus is
 * pressed, and once the answer lands the result is read back from the activity's views. One test
 * checks direct lookups. Two others build saved cards with savedPnrCards, which runs
 * saveThroughWebView twice and then opens the screen again to list them. ShareCardTest reuses
 * check and saveThroughWebView. pnr_flag must be committed as "Y" before the screen opens, and
 * saveThroughWebView expects each press to start an activity carrying the PNR.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ixrenex.whereismytrain.trainstatus.subactivities.WebViewActivity;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {
    /**
     * Casts the view, so id must name a TextView or a subclass, otherwise the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only types and presses; the answer arrives later, so callers must follow with
     * Device.waitUntil on a view that changes.
     */
    static void check(CommonActivity activity, String pnr) {
        ((EditText) activity.findViewById(R.id.pnrnumber)).setText(pnr);
        activity.findViewById(R.id.getlivestatus).performClick();
    }

    // code 7 shows a held PNR's train, class, date, stations, chart and passengers, a second PNR's passengers alone, and an unknown PNR's error.
    @Test
    public void pnrStatusAndUnknownPnr() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(7);
        check(activity, "4521873690");
        // The lookup completes after the click returns, so fields are read only once the result
        // card has been made visible.
        Device.waitUntil(() -> activity.findViewById(R.id.cardviewL).getVisibility() == View.VISIBLE);
        assertEquals("12401", text(activity, R.id.trainnumber));
        assertEquals("Haripur Devgarh Rajdhani", text(activity, R.id.trainname));
        assertEquals("3A", text(activity, R.id.trainclass));
        // The expected date is built from today, e.g. run on 10 Jan 2025 it expects "12 Jan 2025",
        // in English month form whatever the device locale.
        assertEquals(LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)), text(activity, R.id.date));
        assertEquals("Bhimnagar (BMN)", text(activity, R.id.from));
        assertEquals("Chandrapur Road (CDR)", text(activity, R.id.to));
        assertEquals("Chart Not Prepared", text(activity, R.id.chart));
        assertEquals("2", text(activity, R.id.platform));
        assertEquals("Passenger 1\nCNF/B2/34/LB\nCONFIRMED\nPassenger 2\nWL/12\nRAC/5\n", Device.text(activity.findViewById(R.id.passengersLL)));
        check(activity, "2609385147");
        // The same screen is reused, so waiting for the new train number shows the second answer
        // is bound. The next check proves the passenger block was replaced rather than appended
        // to.
        Device.waitUntil(() -> text(activity, R.id.trainnumber).equals("15609"));
        assertEquals("Passenger 1\nRAC/3\nCONFIRMED\nPassenger 2\nRAC/4\nCONFIRMED\n", Device.text(activity.findViewById(R.id.passengersLL)));
        check(activity, "1234567890");
        // The error path changes no train field, so the wait keys on the error text becoming
        // non-empty.
        Device.waitUntil(() -> text(activity, R.id.error_txtvw).length() > 0);
        assertEquals("PNR No. is not valid or flushed", text(activity, R.id.error_txtvw));
        // After the error the PNR list section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pnrlistLL).getVisibility());
    }

    /**
     * Takes a PNR through the web path: the press must start an activity, and WebViewActivity is
     * built from that intent. Finishing the page fills and submits the form, and intercepting the
     * result URL must make the activity finish.
     */
    static void saveThroughWebView(CommonActivity activity, String pnr) {
        check(activity, pnr);
        // getNextStartedActivity consumes the intent, so a second call here would see the next
        // one. If no activity started, it returns null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(pnr, started.getStringExtra("pnr"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView view = web.findViewById(R.id.irctc);
        String page = shadowOf(view).getLastLoadedUrl();
        assertEquals(MyApplication.getPNRUrl(web), page);
        // Simulates the page load finishing. The client must answer by loading a javascript: URL
        // that writes the PNR into the form and submits it.
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        assertEquals("javascript:document.getElementById('inputPnrNo').value = '" + pnr + "';document.getElementById('modal1').submit();", shadowOf(view).getLastLoadedUrl());
        String result = "http://www.indianrail.gov.in/enquiry/CommonCaptcha?inputPnrNo=" + pnr + "&inputPage=PNR";
        // A session cookie is set for the result URL before the request is intercepted, so the
        // client can find a session for it.
        CookieManager.getInstance().setCookie(result, "JSESSIONID=4F2A");
        // The request is built by hand as a main-frame GET with no headers and no redirect,
        // standing for the page the submitted form leads to.
        shadowOf(view).getWebViewClient().shouldInterceptRequest(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(result); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        assertTrue(web.isFinishing());
    }

    /** Two PNRs saved through WebViewActivity, then the PNR screen opened again to list them. */
    static CommonActivity savedPnrCards(Context app) throws Exception {
        Device.installDatabase();
        // commit() writes synchronously, so the flag is in place before Device.open reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pnr_flag", "Y").commit();
        CommonActivity activity = Device.open(7);
        saveThroughWebView(activity, "4521873690");
        saveThroughWebView(activity, "8830214567");
        // A fresh activity is opened so the list is read back from saved history, not from the
        // first screen's state.
        CommonActivity again = Device.open(7);
        Device.waitUntil(() -> Device.text(again).contains("Recent Searches\n"));
        return again;
    }

    // PNRs fetched through WebViewActivity come back as saved cards that expand, copy their PNR and delete.
    @Test
    public void savedPnrCardsExpandCopyAndDelete() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CommonActivity again = savedPnrCards(app);
        // cards holds the list text from BetweenStationsTest.rows. Each card reads PNR, train
        // number and name, the two station codes, and the class.
        String cards = BetweenStationsTest.rows(again);
        assertTrue(cards, cards.contains("4521873690\n12401 Haripur Devgarh Rajdhani\nBMN\n  to  \nCDR\nClass \n3A\n"));
        assertTrue(cards, cards.contains("8830214567\n12952 Kishanpur Elampur Superfast\nKSN\n  to  \nELP\nClass \nSL\n"));
        RecyclerView list = again.findViewById(R.id.recycleview);
        // Exactly one of the two cards starts expanded. Whichever card shows no passenger list is
        // picked as collapsed, and the other as expanded.
        View collapsed = list.getChildAt(0).findViewById(R.id.pnr_passengerlist).getVisibility() == View.GONE ? list.getChildAt(0) : list.getChildAt(1);
        View expanded = collapsed == list.getChildAt(0) ? list.getChildAt(1) : list.getChildAt(0);
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.pnr_passengerlist).getVisibility());
        collapsed.performClick();
        assertEquals(View.VISIBLE, collapsed.findViewById(R.id.pnr_passengerlist).getVisibility());
        String pnr = ((TextView) collapsed.findViewById(R.id.pnr_num)).getText().toString();
        // 4521873690 was saved with two passengers and 8830214567 with one, so the row count tells
        // which card was clicked.
        assertEquals(pnr.equals("4521873690") ? 2 : 1, ((ViewGroup) collapsed.findViewById(R.id.pnr_passenger_ll)).getChildCount());
        collapsed.findViewById(R.id.pnr_img_pnr_copy).performClick();
        assertEquals("PNR Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(pnr, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        collapsed.findViewById(R.id.pnr_img_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Deleting asks for confirmation first, and the message names the card's own PNR.
        assertEquals("Do you want to delete this " + pnr, shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion and the list refresh may run as posted work, so the main looper is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Both the adapter and the local database's "pnr" history must drop from two entries to
        // one.
        assertEquals(1, ((MyApplication) app).getLocalDB().getHistoryByType("pnr").size());
    }

    // a saved card bound again shows its passengers once, and deleting the top card twice deletes both cards.
    @Test
    public void savedPnrCardsRebindAndDeleteInTurn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CommonActivity again = savedPnrCards(app);
        RecyclerView list = again.findViewById(R.id.recycleview);
        BetweenStationsTest.rows(again);
        // Passenger text is captured, every item is rebound, and the text is compared again. A
        // rebind that appended rows would make the two differ.
        String passengers = Device.text(list.getChildAt(0).findViewById(R.id.pnr_passenger_ll));
        list.getAdapter().notifyDataSetChanged();
        BetweenStationsTest.rows(again);
        assertEquals(passengers, Device.text(list.getChildAt(0).findViewById(R.id.pnr_passenger_ll)));
        // Runs with left at 1 and then 0. Each pass looks up position 0 afresh, so the second pass
        // deletes the card that moved to the top.
        for (int left = 1; left >= 0; left--) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pnr_img_delete).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left, ((MyApplication) app).getLocalDB().getHistoryByType("pnr").size());
        }
    }
}
