/*
 * Keeps one SQLite table of history rows, each tagged with a type string, through Android's
 * SQLiteOpenHelper. The constructor only passes on the file name and version. The table is built
 * in onCreate on first open, and onUpgrade adds the pnr_data column only when a probe query shows
 * it is missing. Inserts stamp a local creation time, reads filter by type with the newest stamp
 * first, and updateHistoryDT rewrites a stamp so that row moves to the top. Three of the five
 * deletes also require a fixed type value.
 */
package ixrenex.whereismytrain.trainstatus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ixrenex.whereismytrain.trainstatus.pojo.History;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocalDB extends SQLiteOpenHelper{


    String HISTORY_TABLE = "History";
    String HIS_ID= "his_id";
    String SRC = "src";
    String SRCCODE = "src_code";
    String DST = "dst";
    String DSTCODE = "dst_code";
    String TRNO="train_no";
    String TRNAME="train_name";
    String PNR ="pnr_number";
    String PNR_DATA ="pnr_data";
    String TYPE ="type";
    String CREATED_DATE ="created_date";



    /**
     * CREATED_DATE falls back to CURRENT_TIMESTAMP, which SQLite writes in UTC. insertIntoHistory
     * and updateHistoryDT always write device local time instead, so the default applies only to
     * rows inserted without that column. Because the stored text is yyyy-MM-dd HH:mm:ss, sorting
     * it as text also sorts it by time.
     */
    String CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS "+HISTORY_TABLE+" (" +
            ""+HIS_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ""+SRC+" BLOB, " +
            ""+SRCCODE+" TEXT, " +
            ""+DST+" TEXT, " +
            ""+DSTCODE+" TEXT, " +
            ""+TRNO+" TEXT, " +
            ""+TRNAME+" TEXT, " +
            ""+PNR+" TEXT, " +
            ""+PNR_DATA+" TEXT, " +
            ""+CREATED_DATE+" DATETIME DEFAULT CURRENT_TIMESTAMP, "+
            ""+TYPE+" TEXT);";

    public LocalDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_HISTORY);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The check probes the table instead of comparing oldVersion, so an upgrade from any
        // version adds pnr_data only when selecting it fails. A table that already has the column
        // is left unchanged.
        if (!(isColumnExisting(PNR_DATA,HISTORY_TABLE,db))) {
            db.execSQL("ALTER TABLE "+HISTORY_TABLE+" ADD "+PNR_DATA+" TEXT;");
        }
    }
    /**
     * Runs a select of the column and treats any exception, such as SQLite's no-such-column error,
     * as absence. The cursor is closed at once because no rows are read. Both names are joined
     * into the SQL text, so they must be plain identifiers.
     */
    public boolean isColumnExisting(String columnName, String tableName, SQLiteDatabase db) {
        try {
            db.rawQuery("SELECT " + columnName + " from " + tableName, null).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same probe on a whole table, but only an SQLException counts as absence; any other
     * exception propagates to the caller.
     */
    public boolean isTableexists(String tableName, SQLiteDatabase sd) {
        try {
            sd.rawQuery("SELECT * FROM " + tableName, null).close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }





    public void insertIntoHistory(History h){
        // The pattern gives sortable local time. The result is never empty, so the check below
        // always passes and the column default is overridden.
        String created_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        SQLiteDatabase db = this.getWritableDatabase();
        // The single insert sits in a transaction that is always marked successful.
        // SQLiteDatabase.insert reports failure by returning -1, not by throwing, so the
        // transaction still ends normally.
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(SRC, h.getSrc());
        values.put(SRCCODE, h.getSrc_code());
        values.put(DST, h.getDst());
        values.put(DSTCODE, h.getDst_code());
        values.put(TRNO,h.getTrain_no());
        values.put(TRNAME,h.getTrain_name());
        values.put(PNR,h.getPnr_number());
        values.put(PNR_DATA,h.getPnr_data());
        values.put(TYPE,h.getType());
        if (created_date != null && !created_date.equals(""))
            values.put(CREATED_DATE, created_date);
        db.insert(HISTORY_TABLE, null, values);
        values.clear();
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    public ArrayList<History> getHistoryByType(String type){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<History> aList= new ArrayList<History>();
        // The type is bound as a selection argument. Descending order on the text stamp puts the
        // newest or most recently touched row first.
        Cursor cursor = db.query(HISTORY_TABLE, null, TYPE + "=?", new String[] { type },
                null, null,CREATED_DATE+" DESC");
        while (cursor.moveToNext()) {
            History p = new History();
            p.setHis_id(cursor.getInt(cursor.getColumnIndex(HIS_ID)));
            p.setSrc(cursor.getString(cursor.getColumnIndex(SRC)));
            p.setSrc_code(cursor.getString(cursor.getColumnIndex(SRCCODE)));
            p.setDst(cursor.getString(cursor.getColumnIndex(DST)));
            p.setDst_code(cursor.getString(cursor.getColumnIndex(DSTCODE)));
            p.setTrain_no(cursor.getString(cursor.getColumnIndex(TRNO)));
            p.setTrain_name(cursor.getString(cursor.getColumnIndex(TRNAME)));
            p.setPnr_number(cursor.getString(cursor.getColumnIndex(PNR)));
            p.setPnr_data(cursor.getString(cursor.getColumnIndex(PNR_DATA)));
            p.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
            p.setCreated_date(cursor.getString(cursor.getColumnIndex(CREATED_DATE)));
            aList.add(p);

        }
        if (cursor != null) { cursor.close(); }
        return aList;
    }
    /**
     * Rewrites the row's stamp with the current local time, in the same pattern insertIntoHistory
     * writes, so the row sorts first in getHistoryByType.
     */
    public void updateHistoryDT(int his_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update "+HISTORY_TABLE+" set "+CREATED_DATE+"='"+ getDateTime() +"' where "+HIS_ID+"="+his_id);

    }

    private String getDateTime() {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = new Date();
            return dateFormat.format(date);
    }

    public void deleteHistoryBySRCDST(String src_code, String dst_code){
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike the three deletes that follow, this one removes matching rows of every type.
        db.execSQL("delete from "+HISTORY_TABLE+" where "+SRC+"=? AND "+DST+"=?;", new Object[] { src_code, dst_code });

    }
    public void deleteHistoryByTrainNumber(String train_number){
        SQLiteDatabase db = this.getWritableDatabase();
        // Only rows of type spot with this train number are removed; rows of other types with the
        // same number stay.
        db.execSQL("delete from "+HISTORY_TABLE+" where "+TRNO+"=? AND "+TYPE+"='spot';", new Object[] { train_number });

    }
    public void deleteHistoryByStationCode(String code){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+HISTORY_TABLE+" where "+SRCCODE+"=? AND "+TYPE+"='live';", new Object[] { code });
    }
    public void deleteHistoryByPNR(String pnr_number){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+HISTORY_TABLE+" where "+PNR+"=? AND "+TYPE+"='pnr';", new Object[] { pnr_number });
    }
    public void deleteHistoryById(int hist_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+HISTORY_TABLE+" where "+HIS_ID+"="+hist_id+"");
    }
}
