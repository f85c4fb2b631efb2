/*
 * Writes three trains straight into the installed database file, each with a single stop at
 * station 9 and a different datePlus. It then opens StationListBTWActivity for that station and
 * lays out its list. Each row's running days are read back as a seven-character string, Sunday
 * first, with '1' where the day's span is green and '0' otherwise.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ixrenex.whereismytrain.trainstatus.adapter.StationBTWAdapter;
import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RunningDaysTest {

    /**
     * days must hold seven characters, Sunday first, one per day column. The train's new row id
     * becomes the trainId of its one route row at station 9.
     */
    private static void addTrain(SQLiteDatabase db, String number, String days, String arrival, int datePlus) {
        ContentValues train = new ContentValues();
        train.put("trainName", "Test " + number);
        train.put("trainNO", number);
        String[] names = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        for (int i = 0; i < 7; i++) {
            train.put(names[i], days.substring(i, i + 1));
        }
        train.put("classes", "SL");
        ContentValues stop = new ContentValues();
        // insert returns the new row id, or -1 if the row was not written.
        stop.put("trainId", db.insert("train_table", null, train));
        stop.put("stationId", 9);
        stop.put("arrival", arrival);
        stop.put("datePlus", datePlus);
        stop.put("halt", 2);
        stop.put("dist", 900);
        db.insert("route_table", null, stop);
    }

    /**
     * Assumes one ForegroundColorSpan per day, in text order. Any colour other than green_show
     * counts as not running.
     */
    private static String days(RecyclerView list, int position) {
        Spanned text = (Spanned) ((StationBTWAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position)).runningstaus.getText();
        int green = list.getContext().getColor(R.color.green_show);
        StringBuilder out = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            out.append(span.getForegroundColor() == green ? '1' : '0');
        }
        return out.toString();
    }

    // Days shown at a station are the origin's running days moved on by datePlus (Sunday first, wrapping past Saturday).
    @Test
    public void runningDaysShiftByDatePlus() throws Exception {
        Device.installDatabase();
        // The test writes directly to the database file at this external-storage path, which the
        // activity then reads.
        File file = new File(Environment.getExternalStorageDirectory(), "OIRWTT/trainDataBase.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        addTrain(db, "90001", "0100100", "01:00", 1);
        addTrain(db, "90002", "0000001", "02:00", 2);
        addTrain(db, "90003", "0000110", "03:00", 0);
        // The handle is closed before the activity opens, so the rows are on disk first.
        db.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationListBTWActivity.class)
                .putExtra("station_src", "9").putExtra("station_dst", "").putExtra("title", "GPH");
        StationListBTWActivity activity = Robolectric.buildActivity(StationListBTWActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Measuring and laying out makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition finds view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // 90001 runs Monday and Thursday (0100100); datePlus 1 moves both one day on, giving
        // Tuesday and Friday (0010010).
        assertEquals("0010010", days(list, 0));
        // 90002 runs Saturday only; datePlus 2 wraps past Saturday to Monday (0100000).
        assertEquals("0100000", days(list, 1));
        // With datePlus 0 the origin's Thursday and Friday stay as they are.
        assertEquals("0000110", days(list, 2));
    }
}
