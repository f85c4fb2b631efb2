/*
 * Reads train, station and route data from a read-only SQLite file in an OIRWTT folder on external
 * storage, the same path DownloadDB writes to. The constructor opens that file once through
 * openDatabase, and each query method runs raw SQL against the shared handle. The queries use
 * three tables: train_table, station_table, and route_table, which links a train _id to a station
 * _id with arrival, halt, datePlus and dist. trainRoute and trainDetails feed getTrainfromStation
 * and getStationBetween, which pair route rows with train details. Most query methods catch every
 * exception and return whatever they had built, usually an empty list or the string they were
 * given.
 */
package ixrenex.whereismytrain.trainstatus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import ixrenex.whereismytrain.trainstatus.pojo.Rail;
import ixrenex.whereismytrain.trainstatus.pojo.RailDetails;
import ixrenex.whereismytrain.trainstatus.pojo.RailRoute;
import ixrenex.whereismytrain.trainstatus.pojo.RailSrcToDst;
import ixrenex.whereismytrain.trainstatus.pojo.StationCodes;
import ixrenex.whereismytrain.trainstatus.pojo.Stations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DataBaseHelper {
    /**
     * Used both in the external-storage path in openDatabase and as the asset name in
     * copyDatabase.
     */
    private static final String DB_NAME = "trainDataBase.db";
    /**
     * Null when the file was missing at construction. It is never reopened, so a database
     * downloaded later is seen only by a new DataBaseHelper.
     */
    private SQLiteDatabase sqliteDb;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;

    public DataBaseHelper(Context context) {
        this.context = context;
        // The database is opened here and nowhere else, so every query below sees the file as it
        // stood when this object was created.
        sqliteDb = openDatabase();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * Opens the external copy with OPEN_READONLY, so no method here can write to it, and returns
     * null when that file does not exist. The app's databases directory is created if missing, but
     * nothing is opened from it.
     */
    public SQLiteDatabase openDatabase() {
        File extStore = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OIRWTT/" + DB_NAME);
        File ext = new File("/data/data/ixrenex.whereismytrain.trainstatus/databases");
        if (!ext.exists()) {
            ext.mkdir();
        }

        if (extStore.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(extStore.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            return db;
        }
        return null;
    }

    public List<Rail> getTrainNamesBySearchWithLimit(int offset) {
        List<Rail> name = new ArrayList<>();
        Cursor cursor = null;
        try {
            // SQLite reads "LIMIT a,b" as offset a and count b. Offset 0 yields rows 1 to 50 and
            // offset 50 yields rows 51 to 100, in table order because there is no ORDER BY.
            cursor = sqliteDb.rawQuery("SELECT trainName,trainNO FROM " + "train_table " + " " + " limit " + offset + ",50", null);
            if (cursor.moveToFirst()) {
                do {
                    Rail train = new Rail();
                    train.setTrainName(cursor.getString(0));
                    train.setTrainNumber(cursor.getString(1));
                    name.add(train);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }

        // On any failure, including a null database, the rows read so far are returned.
        return name;
    }

    public List<StationCodes> getNamesBySearchWithLimit(int offset) {
        List<StationCodes> name = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Same fifty-row paging as the train list. The integer _id is turned into text for
            // StationCodes.
            cursor = sqliteDb.rawQuery("SELECT _id,stationName,stationCode from " + "station_table " + " limit "
                    + offset + ",50", null);
            if (cursor.moveToFirst()) {
                do {
                    StationCodes station = new StationCodes();
                    station.setId("" + cursor.getInt(0));
                    station.setStationcode(cursor.getString(2));
                    station.setStationname(cursor.getString(1));
                    name.add(station);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }

        return name;
    }

    /**
     * Returns the _id of the last station row with that code, as text. When nothing matches or the
     * query fails, the given code comes back unchanged, so the caller gets its own input back.
     */
    public String getStationIdByCode(String code) {
        Cursor cursor = null;
        try {
            cursor = sqliteDb.rawQuery("SELECT _id FROM " + "station_table " + " where stationCode=?",
                    new String[]{String.valueOf(code)});
            if (cursor.moveToFirst()) {
                do {
                    // Several rows with the same code overwrite one another, so the last row read
                    // wins.
                    code = "" + cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }

        return code;
    }

    public String getStationCode(String code) {
        Cursor cursor = null;
        try {
            // The value is pasted into the SQL, so it must be a numeric _id. Any other value makes
            // the query fail, and the catch then returns the input unchanged.
            cursor = sqliteDb.rawQuery("SELECT stationCode FROM " + "station_table " + " where _id=" + code, null);
            if (cursor.moveToFirst()) {
                do {
                    code = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }

        return code;
    }

    /**
     * Returns the classes column of the last train with that number, or "" when none matches or
     * the query fails.
     */
    public String getTrainClassesByTrainNum(String code) {
        String classCode = "";
        Cursor cursor = null;
        try {
            cursor = sqliteDb.rawQuery("SELECT classes FROM " + "train_table " + " where trainNo=?",
                    new String[]{String.valueOf(code)});
            if (cursor.moveToFirst()) {
                do {
                    classCode = cursor.getString(0);
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
        }

        return classCode;
    }

    /**
     * Works in two steps. First the train number is resolved to train_table._id. Then route_table
     * is joined to station_table on that id to list each stop's name, code, arrival, halt and
     * distance. Rows come in whatever order the join yields, since there is no ORDER BY.
     */
    public List<Stations> getStationsByTrainNumber(String trainNumber) {
        List<Stations> stationDetails = new ArrayList<>();

        // Stays 0 when the number is unknown, and then the join picks only route rows whose
        // trainId is 0.
        int id = 0;

        Cursor cursor = null;
        try {
            // LIMIT 1 keeps the first train row when several share a number.
            Cursor trainCur = sqliteDb.rawQuery("SELECT _id FROM " + "train_table" + " WHERE trainNO=? LIMIT 1",
                    new String[]{String.valueOf(trainNumber)});
            if (trainCur != null && !trainCur.isClosed()) {
                if (trainCur.getCount() > 0) {
                    trainCur.moveToFirst();
                    id = trainCur.getInt(0);
                    trainCur.close();
                } else {
                    trainCur.close();
                }
            }

            cursor = sqliteDb
                    .rawQuery(
                            "SELECT d.trainId,d1.stationName,d1.stationCode,d.arrival,d.halt,d.dist from " + " route_table"
                                    + " d inner join station_table d1 on d1._id=d.stationId where d.trainId='" + id + "'",
                            null);
            if (cursor.moveToFirst()) {
                do {
                    Stations station = new Stations();
                    station.setTrainnumber(trainNumber);
                    station.setStationname(cursor.getString(1));
                    station.setStationcode(cursor.getString(2));
                    // The arrival column is what becomes the stop's time.
                    station.setTime(cursor.getString(3));
                    station.setHalt(cursor.getString(4));
                    station.setDistance(cursor.getString(5));

                    stationDetails.add(station);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        return stationDetails;
    }

    /**
     * Builds a list of choices for a train's stops, each written as "CODE - Name", with a prompt
     * at index 0. Example: the query returns stops A, B, C and source is B's text. The result is
     * the "Select Destination" prompt followed by C's text only. When source is null, every stop
     * follows "Select Source". "After" means after in the join's row order, since there is no
     * ORDER BY.
     */
    public List<String> getSourceList(String source, String trainNumber) {
        List<String> stName = new ArrayList<>();

        String qry = "SELECT d1.stationName,d1.stationCode FROM "
                + "route_table"
                + " d inner join station_table d1 on d1._id=d.stationId inner join train_table"
                + " t  on d.trainId=t._id where t.trainNO=?";

        // Only null selects source mode; any non-null string, even an empty one, selects
        // destination mode.
        if (source == null) {
            stName.add("Select Source");
        } else {
            stName.add("Select Destination");

        }

        Cursor cursor = null;
        try {

            cursor = sqliteDb.rawQuery(qry, new String[]{String.valueOf(trainNumber)});

            if (cursor.moveToFirst()) {
                int start_flg = 0;

                do {
                    if (source == null) {

                        stName.add(cursor.getString(1) + " - " + cursor.getString(0));

                    } else {
                        // Only stations after the chosen source are offered as destinations
                        if (start_flg == 1) {

                            stName.add(cursor.getString(1) + " - " + cursor.getString(0));

                        }

                        // The match is checked after the add, so the source stop itself is left
                        // out. If source matches no row, only the prompt is returned. Whitespace
                        // is trimmed only from source, and case is ignored.
                        if (source.trim().equalsIgnoreCase(cursor.getString(1) + " - " + cursor.getString(0))) {
                            start_flg = 1;
                        }
                    }

                } while (cursor.moveToNext());

            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
        }

        return stName;

    }

    /**
     * Searches for the keyword anywhere in a combined text per station. COALESCE('- ', ' ') always
     * gives '- ', so a row reads like "Alpha- ALP", and a missing name or code becomes an empty
     * part. SQLite accepts the alias in WHERE. The result is capped at 50 rows, and each map holds
     * the keys "id" and "station".
     */
    public List<HashMap<String, String>> getLiveStationNamesByKeyword(String keyword) {
        List<HashMap<String, String>> name = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqliteDb
                    .rawQuery(
                            "SELECT _id,COALESCE(stationName, '') || COALESCE('- ', ' ') ||COALESCE(stationCode, '')  as stations" + " " + "FROM "
                                    + "station_table" + " where stations like ? limit 0,50",
                            new String[]{"%" + keyword + "%"});

            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> station = new HashMap<String, String>();
                    station.put("id", cursor.getString(0));
                    station.put("station", cursor.getString(1));

                    name.add(station);
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {

        }

        return name;

    }

    /**
     * Lists each route row at the station with that _id, in trainRoute's arrival order, each
     * paired with its train_table details. One missing train makes the whole call return null, and
     * the rows already built are dropped.
     */
    public List<RailSrcToDst> getTrainfromStation(String stationId) {
        List<RailSrcToDst> result = new ArrayList<>();
        List<RailRoute> route = trainRoute(stationId);
        if (route == null) {
            return null;
        }
        for (RailRoute r : route) {
            RailDetails details = trainDetails(r.getTrainId());

            if (details == null) {
                return null;
            }
            RailSrcToDst rail = new RailSrcToDst();
            rail.setTrainDetails(details);
            rail.setSrcStationCode(r.getStationCode());
            rail.setSrcStationName(r.getStationName());
            rail.setDept_time(r.getArrival());
            rail.setArr_time(r.getArrival());
            rail.setDatePlus(r.getDatePlus());
            rail.setHalt(r.getHalt());

            result.add(rail);

        }
        return result;
    }

    /**
     * Looks up the station's name and code by _id, then fetches every route_table row at that
     * station sorted by arrival as stored. The name and code are copied into each RailRoute.
     * stationId is pasted into both queries, so it must be a numeric id. The method returns an
     * empty list when the database is null, the station is unknown or it has no routes, and lets
     * query exceptions propagate.
     */
    public List<RailRoute> trainRoute(String stationId) {
        List<RailRoute> result = new ArrayList<RailRoute>();
        String stationName = null;
        String stationCodeS = null;
        String sql_route = "SELECT trainId, arrival, datePlus, halt, dist FROM "
                + "route_table" + " where stationId=" + stationId + " order by" + " arrival asc";
        if (sqliteDb == null) {
            return result;
        }

        Cursor cursor_stations = sqliteDb.rawQuery("SELECT stationName,stationCode FROM " + "station_table" + " WHERE _id=" + stationId + " LIMIT 1", null);
        if (cursor_stations != null && !cursor_stations.isClosed()) {
            if (cursor_stations.getCount() > 0) {
                cursor_stations.moveToFirst();
                stationName = cursor_stations.getString(0);
                stationCodeS = cursor_stations.getString(1);
                cursor_stations.close();
                // Runs only after the station row is found, so each RailRoute carries the
                // station's real name and code.
                Cursor cursor_route = sqliteDb.rawQuery(sql_route, null);
                if (cursor_route != null && !cursor_route.isClosed()) {
                    if (cursor_route.getCount() <= 0) {
                        cursor_route.close();
                    } else {
                        cursor_route.moveToFirst();
                        // Moves by row count with moveToNext at the end of each pass, reading
                        // exactly getCount rows from the first one.
                        for (int i = 0; i < cursor_route.getCount(); i++) {
                            RailRoute route = new RailRoute();
                            route.setStationName(stationName);
                            route.setStationCode(stationCodeS);
                            route.setTrainId(cursor_route.getInt(0));
                            route.setArrival(cursor_route.getString(1));
                            route.setDatePlus(cursor_route.getInt(2));
                            route.setHalt(cursor_route.getInt(3));
                            route.setDist(cursor_route.getString(4));
                            result.add(route);

                            cursor_route.moveToNext();
                        }

                        cursor_route.close();
                    }
                }
                // Returns from inside the found-station branch so that the code below runs only
                // for an unknown station.
                return result;
            }
            cursor_stations.close();
        }

        // The route query still runs for an unknown station; its result is not used
        Cursor cursor_route = sqliteDb.rawQuery(sql_route, null);
        cursor_route.getCount();
        cursor_route.close();
        return result;
    }

    /**
     * Finds trains that call at both stations. Every pair of route rows with the same trainId is
     * kept when the source's dist is not above the destination's. Example: train 7 with dist 120
     * at the source and 340 at the destination gives one result, departing at the source arrival
     * and arriving at the destination arrival. Dist 340 at the source and 120 at the destination
     * gives none. Passing the same station twice keeps every train there, because equal distances
     * pass. The nested loops cost source rows times destination rows.
     */
    public List<RailSrcToDst> getStationBetween(String source, String dest) {
        List<RailSrcToDst> result = new ArrayList<>();

        List<RailRoute> routeTrainsSrc = trainRoute(source);
        List<RailRoute> routeTrainsDst = trainRoute(dest);
        if (routeTrainsSrc == null || routeTrainsDst == null) {
            return null;
        }

        for (RailRoute sroute : routeTrainsSrc) {
            for (RailRoute droute : routeTrainsDst) {
                if (sroute.getTrainId() == droute.getTrainId()) {
                    // The train must reach the source before the destination
                    if ((Float.parseFloat(sroute.getDist()) <= Float.parseFloat(droute.getDist()))) {

                        RailDetails details = trainDetails(sroute.getTrainId());
                        if (details == null) {
                            // One train missing from train_table discards every result found so
                            // far.
                            return null;
                        }
                        RailSrcToDst rail = new RailSrcToDst();
                        rail.setTrainDetails(details);

                        rail.setSrcStationName(sroute.getStationName());
                        rail.setSrcStationCode(sroute.getStationCode());

                        rail.setDept_time(sroute.getArrival());
                        rail.setArr_time(droute.getArrival());

                        rail.setDstStationName(droute.getStationName());
                        rail.setDstStationCode(droute.getStationCode());

                        // datePlus and halt come from the source row, not the destination row.
                        rail.setDatePlus(sroute.getDatePlus());
                        rail.setHalt(sroute.getHalt());
                        result.add(rail);
                    }
                }
            }
        }

        return result;
    }

    public List<Rail> getTrainNamesByKeyword(String keyword, int offset) {
        List<Rail> name = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Matches the keyword anywhere in either the number or the name, with fifty-row paging
            // from offset.
            cursor = sqliteDb
                    .rawQuery(
                            "SELECT _id,trainName,trainNO FROM " + "train_table" + " where trainNO like ? or trainName like ? limit " + offset + ",50",
                            new String[]{"%" + keyword + "%", "%" + keyword + "%"});

            if (cursor.moveToFirst()) {
                do {
                    Rail train = new Rail();
                    train.setTrainNumber(cursor.getString(2));
                    train.setTrainName(cursor.getString(1));
                    name.add(train);
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {

        }

        return name;

    }

    /**
     * Matches the keyword anywhere in "NO - Name" and returns at most 50 rows. The combined text
     * is stored under the key "station", the same key the station searches use.
     */
    public List<HashMap<String, String>> getTrainNamesByKeywordSearch(String keyword) {
        List<HashMap<String, String>> name = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = sqliteDb.rawQuery("SELECT _id,COALESCE(trainNO, '') || COALESCE(' - ', ' ') || COALESCE(trainName, '') as trains FROM "
                            + "train_table" + " where trains like ? limit 0,50",
                    new String[]{"%" + keyword + "%"});

            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> train = new HashMap<String, String>();
                    train.put("id", cursor.getString(0));
                    train.put("station", cursor.getString(1));
                    name.add(train);
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {

        }

        return name;

    }

    /**
     * Resolves the station code, then the train number, to their _ids. It then returns the arrival
     * from the route_table row linking the two. The result is "" when the database is null, either
     * id stays 0 or no route row exists. With duplicate codes or numbers, the last matching row's
     * id is used. The catch branches run further queries whose results are never read, then return
     * "".
     */
    public String getTrainTime(String trainNumber, String stationCode) {
        Cursor cursor = null;
        int trainId = 0, stationId = 0;
        String tme = "";
        if (sqliteDb == null) {
            return tme;
        }
        try {
            // The station is resolved first. A failure here returns "" before the train is looked
            // up at all.
            cursor = sqliteDb.rawQuery("SELECT _id from " + "station_table" + " where stationCode =?", new String[]{String.valueOf(stationCode)});
            if (cursor.moveToFirst()) {
                do {
                    try {
                        stationId = cursor.getInt(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Cursor cursor2 = sqliteDb.rawQuery("SELECT _id from " + "train_table" + " where trainNO =?", new String[]{String.valueOf(trainNumber)});
                        cursor2.moveToFirst();

                        if (cursor2 != null && !cursor2.isClosed()) {
                            cursor2.close();
                        }

                        try {
                            Cursor cursor3 = sqliteDb.rawQuery("SELECT arrival from " + "route_table" + " where trainId =" + trainId + " AND stationId=" + stationId,
                                    null);
                            cursor3.moveToFirst();

                            if (cursor3 != null && !cursor3.isClosed()) {
                                cursor3.close();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        return "";
                    }
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Cursor cursor2 = sqliteDb.rawQuery("SELECT _id from " + "train_table" + " where trainNO =?", new String[]{String.valueOf(trainNumber)});
            cursor2.moveToFirst();

            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }

            Cursor cursor3 = sqliteDb.rawQuery("SELECT arrival from " + "route_table" + " where trainId =0" + " AND stationId=0", null);
            cursor3.moveToFirst();

            if (cursor3 != null && !cursor3.isClosed()) {
                cursor3.close();
            }

            return "";

        }

        try {
            // The cursor is reused for the train lookup after the station cursor was closed above.
            cursor = sqliteDb.rawQuery("SELECT _id from " + "train_table" + " where trainNO =?", new String[]{String.valueOf(trainNumber)});

            if (cursor.moveToFirst()) {
                do {
                    try {
                        trainId = cursor.getInt(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Cursor cursor3 = sqliteDb.rawQuery("SELECT arrival from " + "route_table" + " where trainId =" + trainId + " AND stationId=" + stationId,
                                null);
                        cursor3.moveToFirst();

                        if (cursor3 != null && !cursor3.isClosed()) {
                            cursor3.close();
                        }

                        return "";
                    }
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Cursor cursor3 = sqliteDb.rawQuery("SELECT arrival from " + "route_table" + " where trainId =0" + " AND stationId=" + stationId, null);
            cursor3.moveToFirst();

            if (cursor3 != null && !cursor3.isClosed()) {
                cursor3.close();
            }

            return "";

        }

        // 0 means "not found", because a lookup that matches no row leaves the starting value
        // untouched.
        if (trainId != 0 && stationId != 0) {
            Cursor cursor3 = sqliteDb.rawQuery("SELECT arrival from " + "route_table" + " where trainId =" + trainId + " AND stationId=" + stationId, null);

            if (cursor3.moveToFirst()) {
                do {
                    // If several route rows link the pair, the last one's arrival is returned.
                    tme = cursor3.getString(0);
                } while (cursor3.moveToNext());
            }

            if (cursor3 != null && !cursor3.isClosed()) {
                cursor3.close();
            }

        }

        return tme;
    }

    // get stations for search
    public List<StationCodes> getStationNamesByKeyword(String keyword, int offset) {
        List<StationCodes> name = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqliteDb
                    .rawQuery(
                            "SELECT _id,stationName,stationCode from " + "station_table" + " where stationName like ? or stationCode like ?"
                                    + " limit " + offset + ",50",
                            new String[]{keyword + "%", "%" + keyword + "%"});
            if (cursor.moveToFirst()) {
                do {
                    StationCodes station = new StationCodes();
                    station.setId("" + cursor.getInt(0));
                    station.setStationcode(cursor.getString(2));
                    station.setStationname(cursor.getString(1));
                    name.add(station);
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }

        return name;

    }

    /**
     * Returns the last matching station's name, or the given code unchanged when none matches or
     * the query fails.
     */
    public String getStationNamesByCode(String keyword) {
        Cursor cursor = null;
        try {
            cursor = sqliteDb.rawQuery("SELECT stationName FROM " + "station_table" + " where stationCode=?", new String[]{String.valueOf(keyword)});
            if (cursor.moveToFirst()) {
                do {
                    keyword = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }

        return keyword;
    }

    public List<HashMap<String, String>> getStationNamesByKeywordNewSearch(String keyword) {
        List<HashMap<String, String>> name = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Builds "CODE - Name" for the search text and returns the bare code as a third
            // column, under "station_code".
            cursor = sqliteDb.rawQuery(
                    "SELECT _id,COALESCE(stationCode, '') || COALESCE(' - ', ' ') || COALESCE(stationName, '') as stations,stationCode"
                            + " " + "FROM " + "station_table" + " where stations like ? limit 0,50",
                    new String[]{"%" + keyword + "%"});
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> results = new HashMap<String, String>();
                    results.put("id", cursor.getString(0));
                    results.put("station", cursor.getString(1));
                    results.put("station_code", cursor.getString(2));
                    name.add(results);
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        return name;

    }

    /**
     * Not wrapped in try, so a null database or a query error propagates to the caller. Returns
     * null when no train has that _id. The day columns sun to sat map to indexes 0 to 6.
     */
    public RailDetails trainDetails(int trainId) {
        Cursor cursor = sqliteDb.rawQuery("select trainName,trainNO,sun,mon,tue,wed,thu,fri,sat,classes from "
                + "train_table" + " where _id=" + trainId, null);

        RailDetails details = new RailDetails();
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() <= 0) {
                cursor.close();
                return null;
            }
            // A fresh array is set before setDay writes into details.days, so every index is
            // assigned by the seven calls below.
            boolean[] days = new boolean[7];
            details.setDays(days);

            // We move the cursor to the first row in the ResultSet
            cursor.moveToFirst();

            details.setId(trainId);
            details.setTrainName(cursor.getString(0));
            details.setTrainNO(cursor.getString(1));
            details.setClasses(cursor.getString(9));
            setDay(details, cursor.getString(2), 0);
            setDay(details, cursor.getString(3), 1);
            setDay(details, cursor.getString(4), 2);
            setDay(details, cursor.getString(5), 3);
            setDay(details, cursor.getString(6), 4);
            setDay(details, cursor.getString(7), 5);
            setDay(details, cursor.getString(8), 6);
            cursor.close();
        }

        return details;
    }

    private void setDay(RailDetails details, String day, int index) {

        // Only the exact text "1" counts as running. "0", "", "true" or " 1" all give false. A
        // NULL column makes getString return null, and equals then throws.
        if (day.equals("1")) {
            details.days[index] = true;
        } else {
            details.days[index] = false;
        }
    }

    /**
     * Copies the database from the assets folder to the given file.
     */
    private void copyDatabase(File sd) throws IOException {
        InputStream is = context.getAssets().open(DB_NAME);
        FileOutputStream os = new FileOutputStream(sd);// -- destination
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks. The loop ends when read returns -1 at the end of the asset, and
        // also on a zero-length read.
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        os.flush();
        os.close();
        is.close();
    }

    /**
     * Title-cases each space-separated word, lowering the rest of the word in the default locale,
     * and adds a space after every word. Example: "grand CENTRAL" becomes "Grand Central " with a
     * trailing space. Null or empty input gives "".
     */
    public String capitalize(String str) {
        String retStr = "";
        if (str == null || str.length() == 0) {
            return retStr;
        }

        String[] words = str.split(" ");
        int i = 0;
        while (i < words.length) {
            String cap = words[i];
            // Runs of spaces and a leading space split into empty words, which have no first letter.
            if (cap.length() > 0) {
                retStr = retStr + Character.toUpperCase(cap.charAt(0)) + cap.substring(1).toLowerCase(Locale.getDefault()) + " ";
            }
            i++;
        }

        return retStr;
    }
}
