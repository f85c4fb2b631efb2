/*
 * Robolectric tests of DataBaseHelper's queries. Most tests install the shared database and
 * compare query results, turned into strings by trains, with expected lists. One test runs without
 * any database file, and one builds its own small file to check paging. The last test types a
 * search into the trains screen and reads the filtered rows.
 */
package ixrenex.whereismytrain.trainstatus;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixrenex.whereismytrain.trainstatus.pojo.Rail;
import ixrenex.whereismytrain.trainstatus.pojo.RailSrcToDst;
import ixrenex.whereismytrain.trainstatus.pojo.StationCodes;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * Formats each row as number, source code and departure, adding the destination code and
     * arrival only when a destination is set. Station lists have no destination, so they give
     * "12401 BMN 22:15" rather than "12401 AVJ 00:30 DVG 05:25".
     */
    private static List<String> trains(List<RailSrcToDst> rails) {
        List<String> out = new ArrayList<>();
        for (RailSrcToDst r : rails) {
            out.add(r.getTrainDetails().getTrainNO() + " " + r.getSrcStationCode() + " " + r.getDept_time()
                    + (r.getDstStationCode() == null ? "" : " " + r.getDstStationCode() + " " + r.getArr_time()));
        }
        return out;
    }

    // Between two station ids only trains reaching the source first are listed, in either direction.
    @Test
    public void betweenKeepsOnlyTrainsRunningSourceToDestination() throws Exception {
        Device.installDatabase();
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // Rows come in departure order. 22115 leaves at 21:30 and comes last even though it
        // arrives at 02:40.
        assertEquals(Arrays.asList("12401 AVJ 00:30 DVG 05:25", "15609 AVJ 14:30 DVG 20:25", "22115 AVJ 21:30 DVG 02:40"),
                trains(db.getStationBetween("1", "4")));
        assertEquals(Arrays.asList("15610 DVG 12:10 AVJ 18:00", "12402 DVG 22:35 AVJ 04:00"),
                trains(db.getStationBetween("4", "1")));
    }

    // A station lists every train calling there, by time at the station; a station without trains lists none.
    @Test
    public void stationListsTheTrainsCallingThere() throws Exception {
        Device.installDatabase();
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // The order follows the time at station 2, not the train number: 12402 at 06:35 comes
        // before 12401 at 22:15.
        assertEquals(Arrays.asList("12402 BMN 06:35", "15609 BMN 11:15", "15610 BMN 21:10", "12401 BMN 22:15"),
                trains(db.getTrainfromStation("2")));
        assertEquals(0, db.getTrainfromStation("9").size());
    }

    // Without a database file a train's stations, trains between stations and a train's time are empty, not a crash.
    @Test
    public void withoutDatabaseQueriesAreEmpty() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getStationsByTrainNumber("12951").size());
        assertEquals(0, db.getStationBetween("1", "4").size());
        // A train's time comes back as an empty string, not null.
        assertEquals("", db.getTrainTime("12951", "AVJ"));
    }

    // Trains and stations come in pages of 50: offset 0 gives the first 50 rows, offset 50 the rest.
    @Test
    public void trainsAndStationsPageByFifty() {
        // The test writes its own database at the path the helper opens. mkdirs creates the
        // folder, because openOrCreateDatabase does not create it.
        File file = new File(Environment.getExternalStorageDirectory(), "OIRWTT/trainDataBase.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(file, null);
        sql.execSQL("CREATE TABLE station_table (_id INTEGER PRIMARY KEY, stationName TEXT, stationCode TEXT)");
        sql.execSQL("CREATE TABLE train_table (_id INTEGER PRIMARY KEY, trainName TEXT, trainNO TEXT, sun TEXT, mon TEXT,"
                + " tue TEXT, wed TEXT, thu TEXT, fri TEXT, sat TEXT, classes TEXT)");
        // route_table is left empty, because only train and station rows are needed to check
        // paging.
        sql.execSQL("CREATE TABLE route_table (_id INTEGER PRIMARY KEY, trainId INTEGER, stationId INTEGER,"
                + " arrival TEXT, datePlus INTEGER, halt INTEGER, dist INTEGER)");
        // 73 trains give one full page of 50 and a second page of 23.
        for (int i = 1; i <= 73; i++) {
            ContentValues train = new ContentValues();
            train.put("trainName", "Train " + i);
            train.put("trainNO", String.valueOf(10000 + i));
            sql.insert("train_table", null, train);
        }
        // 61 stations give pages of 50 and 11.
        for (int i = 1; i <= 61; i++) {
            ContentValues station = new ContentValues();
            station.put("stationName", "Station " + i);
            station.put("stationCode", "S" + i);
            sql.insert("station_table", null, station);
        }
        // Closed so that the helper opens the finished file.
        sql.close();
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());

        List<Rail> first = db.getTrainNamesBySearchWithLimit(0);
        List<Rail> rest = db.getTrainNamesBySearchWithLimit(50);
        assertEquals(50, first.size());
        // Train numbers rise with the row ids, so the first page runs from 10001 to 10050.
        assertEquals("10001 10050", first.get(0).getTrainNumber() + " " + first.get(49).getTrainNumber());
        assertEquals(23, rest.size());
        // Offset 50 starts at the 51st row, 10051, and ends at the 73rd, Train 73.
        assertEquals("10051 Train 73", rest.get(0).getTrainNumber() + " " + rest.get(22).getTrainName());

        List<StationCodes> firstStations = db.getNamesBySearchWithLimit(0);
        List<StationCodes> restStations = db.getNamesBySearchWithLimit(50);
        assertEquals(50, firstStations.size());
        assertEquals("S1 S50", firstStations.get(0).getStationcode() + " " + firstStations.get(49).getStationcode());
        assertEquals(11, restStations.size());
        // In the same way, the second station page runs from S51 to Station 61.
        assertEquals("S51 Station 61", restStations.get(0).getStationcode() + " " + restStations.get(10).getStationname());
    }

    // The trains list's search drops quotes and % before matching: 1'"%5 finds the trains containing 15.
    @Test
    public void trainSearchStripsQuotesAndPercent() throws Exception {
        Device.installDatabase();
        CommonActivity activity = Device.open(1);
        // Runs the work queued on the main thread so the screen finishes loading its list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.request_container).findViewById(R.id.recycleview);
        Device.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        EditText search = Device.searchBox(activity);
        // Held so the wait below can tell when the search has set a new adapter.
        RecyclerView.Adapter<?> full = list.getAdapter();
        // With the quotes and % removed this searches for 15, which matches 15609, 15610 and 22115
        // and none of the other trains.
        search.setText("1'\"%5");
        Device.waitUntil(() -> list.getAdapter() != full);
        list.measure(0, 0);
        // Laid out so the rows exist before their text is read.
        list.layout(0, 0, 1080, 1920);
        assertEquals("15609-Bhimnagar Devgarh Mail\n15610-Devgarh Bhimnagar Mail\n22115-Elampur Devgarh Jan Shatabdi\n",
                Device.text(list));
    }
}
