/*
 * Checks that sharing a card saves it as a JPEG under external storage and opens a chooser
 * wrapping an image ACTION_SEND. The stream is a FileProvider content URI. assertCardShared
 * unpacks the chooser, resolves the URI's file name against external storage and checks the file
 * starts like a JPEG. One test shares a list card on menu code 14; the other saves a PNR through
 * the web flow and shares its saved card.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareCardTest {
    @Before
    public void forgetRootsOfEarlierTests() {
        // FileProvider keeps resolved path roots in the static sCache, and clearing it before each
        // test stops roots from an earlier test's context being reused.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static void assertCardShared(Intent chooser) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("ixrenex.whereismytrain.trainstatus.provider", image.getAuthority());
        // The first path segment names the provider root, and the last segment is looked up
        // directly under external storage.
        assertEquals("external_files", image.getPathSegments().get(0));
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), image.getLastPathSegment()).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, and the length floor rules out an empty or
        // truncated file.
        assertTrue(saved.length > 100 && saved[0] == (byte) 0xFF && saved[1] == (byte) 0xD8);
    }

    // A list card's share icon saves the card as a JPEG under external storage and opens a chooser with its FileProvider URI.
    @Test
    public void listCardSavedAndShared() throws Exception {
        Device.installDatabase();
        CommonActivity a = Device.open(14);
        RecyclerView rv = NavigationTest.answeredList(a);
        rv.getChildAt(0).findViewById(R.id.pnr_img_pnr_share).performClick();
        assertCardShared(shadowOf(a).getNextStartedActivity());
    }

    // A saved PNR card is copied into a dialog, saved as an image and shared the same way.
    @Test
    public void savedPnrCardSavedAndShared() throws Exception {
        Device.installDatabase();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pnr_flag", "Y").commit();
        // The PNR is saved through the web flow so the reopened screen has a saved card to share.
        PnrStatusTest.saveThroughWebView(Device.open(7), "4521873690");

        CommonActivity again = Device.open(7);
        RecyclerView rv = NavigationTest.answeredList(again);
        assertTrue(Device.text(rv), Device.text(rv).contains("4521873690"));
        rv.getChildAt(0).findViewById(R.id.pnr_img_pnr_share).performClick();
        // The card is first copied into a dialog, which must show the same PNR.
        assertTrue(Device.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("4521873690"));
        // The image is saved and shared after a delay, so the looper is run 300 ms ahead before
        // the chooser is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertCardShared(shadowOf(again).getNextStartedActivity());
    }
}
