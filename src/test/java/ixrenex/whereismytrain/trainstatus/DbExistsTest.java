/*
 * Checks the home screen's by-train entry against the size of the train database file. A database
 * version is already stored. A file one byte short of 6 MB brings up the download dialog and
 * starts nothing, while a file of exactly 6 MB starts CommonActivity with "from" set to 1. Both
 * cases use the same activity and the same file, which is resized between the two clicks.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DbExistsTest {

    /**
     * Only the size matters here: setLength pads or cuts the file to the given length, and "rw"
     * mode creates the file if it is absent.
     */
    private static void resize(File file, long length) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
    }

    // With the current version recorded, a database file under 6 MB counts as missing (download dialog); at 6 MB the feature opens.
    @Test
    public void databaseUnderSixMegabytesIsMissing() throws Exception {
        // commit writes synchronously, so the version is stored before the activity is built on
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("dbversion", 7).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File db = new File(Environment.getExternalStorageDirectory(), "OIRWTT/trainDataBase.db");
        // RandomAccessFile creates the file but not missing folders, so the OIRWTT folder has to
        // exist first.
        db.getParentFile().mkdirs();

        // 6L * 1024 * 1024 is 6291456, so this length is 6291455 bytes, the largest size that
        // still counts as missing.
        resize(db, 6L * 1024 * 1024 - 1);
        home.findViewById(R.id.bytrainll).performClick();
        // Runs the main looper so that the dialog raised by the click is showing before its
        // message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Oops! DataBase not exists, Please download it.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        ShadowDialog.getLatestDialog().dismiss();
        resize(db, 6L * 1024 * 1024);
        home.findViewById(R.id.bytrainll).performClick();
        // The first click started nothing, so the next started intent can only come from the
        // second click.
        Intent started = shadowOf(home).getNextStartedActivity();
        // The null check turns "no activity started" into a readable mismatch rather than a
        // NullPointerException.
        assertEquals(CommonActivity.class.getName() + " 1",
                started == null ? "nothing started" : started.getComponent().getClassName() + " " + started.getIntExtra("from", 0));
    }
}
