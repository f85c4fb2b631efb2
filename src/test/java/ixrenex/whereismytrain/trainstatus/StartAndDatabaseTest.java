/*
 * Tests HomeActivity start-up and its database. At start the remote settings are stored through
 * MyApplication, and the database file is downloaded to OIRWTT/trainDataBase.db on external
 * storage while a ProgressDialog is shown. Once the file is there, the feature tiles start
 * CommonActivity with a "from" code. When the file is absent, a tile shows a dialog instead, and
 * its OK button starts the same download.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndDatabaseTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The download is expected to land here, and its length is compared with the served file
     * stubs/run/trainsDB.db.
     */
    private final File db = new File(Environment.getExternalStorageDirectory(), "OIRWTT/trainDataBase.db");

    // the start stores the stand-in's remote settings, downloads the database under a progress dialog, and a feature then opens.
    @Test
    public void startStoresSettingsAndDownloadsDatabase() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Loading Data....", shadowOf(progress).getTitle().toString());
        assertEquals("http://www.trainsdata.example/trainV2/trainsDB.db", MyApplication.getUrl(app));
        // The expected size is read from the served file itself, so the check holds whatever that
        // file contains.
        long size = new File("stubs/run/trainsDB.db").length();
        assertEquals(size, MyApplication.getFileLength(app));
        assertEquals("N", MyApplication.getPNRFlag(app));
        assertEquals("N", MyApplication.getAds(app));
        // Completion is seen through the "dbversion" preference reaching 7. By then the dialog
        // must be closed and at 100.
        Device.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getInt("dbversion", 0) == 7);
        assertFalse(progress.isShowing());
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertEquals(size, db.length());
        home.findViewById(R.id.bytrainll).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), started.getComponent().getClassName());
        // The trains tile passes code 1, the same code TrainsListTest opens.
        assertEquals(1, started.getIntExtra("from", 0));
    }

    // with the database gone, a feature offers the "DataBase not exists" dialog and its OK downloads it again.
    @Test
    public void featureWithoutDatabaseOffersDownload() throws Exception {
        // Setting dbversion and dbupdate both to 7 keeps start-up from downloading on its own,
        // while the database file itself is absent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("dbversion", 7).putInt("dbupdate", 7).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the URL is no longer "N", the value the test treats as settings not yet
        // stored.
        Device.waitUntil(() -> !MyApplication.getUrl(app).equals("N"));
        home.findViewById(R.id.spoturtrainll).performClick();
        // With no database, the tile starts nothing and shows the dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Oops! DataBase not exists, Please download it.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Device.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(new File("stubs/run/trainsDB.db").length(), db.length());
        home.findViewById(R.id.spoturtrainll).performClick();
        // After the download, the same tile starts code 5.
        assertEquals(5, shadowOf(home).getNextStartedActivity().getIntExtra("from", 0));
    }
}
