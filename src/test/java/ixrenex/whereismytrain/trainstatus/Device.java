package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the train database in place, waiting on the stand-in, screen text. */
public final class Device {
    private Device() {
    }

    /** Puts the stand-in's train database where DownloadDB leaves it. */
    public static void installDatabase() throws Exception {
        File db = new File(Environment.getExternalStorageDirectory(), "OIRWTT/trainDataBase.db");
        db.getParentFile().mkdirs();
        Files.copy(new File("stubs/run/trainsDB.db").toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Runs the main looper, while other threads answer, until the condition holds (30 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        fail("condition not reached in 30 s");
    }

    /** Types into a suggestion box that has the focus, as a finger on it gives it. */
    public static void type(Activity activity, int field, String text) {
        AutoCompleteTextView view = activity.findViewById(field);
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
        view.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a suggestion box and taps the first suggestion. */
    public static void pick(Activity activity, int field, String text) {
        type(activity, field, text);
        AutoCompleteTextView view = activity.findViewById(field);
        view.getAdapter().getView(0, null, new FrameLayout(activity)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** CommonActivity opened from the home screen with the screen's code. */
    public static CommonActivity open(int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("from", code);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /** The search box in the toolbar of a CommonActivity screen. */
    public static EditText searchBox(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_search).getActionView().findViewById(R.id.edittext);
    }

    /** Every visible text under the view, one line each. */
    public static String text(View view) {
        StringBuilder all = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                all.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    all.append(text(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return all.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }
}
