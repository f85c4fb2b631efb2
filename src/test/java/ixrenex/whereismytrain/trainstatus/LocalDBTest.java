/*
 * Works LocalDB's history table through the application's shared instance. Rows are History
 * objects that have a type and five key fields. They are read back by type and deleted by train
 * number, station code, PNR, id, or a source/destination pair. The helper keys flattens each row
 * into one string, so a list of rows can be compared with a list of expected strings.
 */
package ixrenex.whereismytrain.trainstatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixrenex.whereismytrain.trainstatus.pojo.History;
import ixrenex.whereismytrain.trainstatus.utils.LocalDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalDBTest {

    /**
     * Builds a History row of the given type, with empty strings for the fields that type does not
     * use.
     */
    private static History row(String type, String trainNo, String srcCode, String pnr, String src, String dst) {
        History h = new History();
        h.setType(type);
        h.setTrain_no(trainNo);
        h.setSrc_code(srcCode);
        h.setPnr_number(pnr);
        h.setSrc(src);
        h.setDst(dst);
        return h;
    }

    /**
     * Empty fields add nothing to the key. For example, a live row with station code "AVJ" and
     * source "AVJ" flattens to "AVJAVJ".
     */
    private static List<String> keys(LocalDB db, String type) {
        List<String> out = new ArrayList<>();
        for (History h : db.getHistoryByType(type)) {
            out.add(h.getTrain_no() + h.getSrc_code() + h.getPnr_number() + h.getSrc() + h.getDst());
        }
        return out;
    }

    // History of one type comes newest first and leaves out the other types.
    @Test
    public void historyByTypeIsNewestFirst() throws Exception {
        LocalDB db = MyApplication.getInstance().getLocalDB();
        db.insertIntoHistory(row("spot", "12951", "", "", "", ""));
        db.insertIntoHistory(row("live", "", "AVJ", "", "AVJ", ""));
        // Waits just over a second before the second spot row, so the two spot inserts are at
        // least a full second apart when newest-first order is checked.
        Thread.sleep(1100);
        db.insertIntoHistory(row("spot", "12401", "", "", "", ""));
        assertEquals(Arrays.asList("12401", "12951"), keys(db, "spot"));
        assertEquals(Arrays.asList("AVJAVJ"), keys(db, "live"));
        assertEquals(0, db.getHistoryByType("between").size());
    }

    // Each delete removes only its own rows: by train number (spot), station code (live), PNR (pnr), id, and names (between).
    @Test
    public void eachDeleteRemovesOnlyItsRows() {
        LocalDB db = MyApplication.getInstance().getLocalDB();
        db.insertIntoHistory(row("spot", "12951", "", "", "", ""));
        db.insertIntoHistory(row("spot", "12401", "", "", "", ""));
        db.insertIntoHistory(row("live", "", "AVJ", "", "", ""));
        db.insertIntoHistory(row("live", "", "BMN", "", "", ""));
        db.insertIntoHistory(row("pnr", "", "", "4521873690", "", ""));
        db.insertIntoHistory(row("pnr", "", "", "8830214567", "", ""));
        // This between row also carries train 12951, station AVJ and PNR 4521873690. The three
        // deletes that follow use those same values, yet all three between rows must survive them.
        db.insertIntoHistory(row("between", "12951", "AVJ", "4521873690", "Avadhpur", "Devgarh"));
        db.insertIntoHistory(row("between", "", "", "", "Avadhpur", "Bhimnagar"));
        db.insertIntoHistory(row("between", "", "", "", "Bhimnagar", "Devgarh"));

        db.deleteHistoryByTrainNumber("12951");
        db.deleteHistoryByStationCode("AVJ");
        db.deleteHistoryByPNR("4521873690");
        assertEquals(Arrays.asList("12401"), keys(db, "spot"));
        assertEquals(Arrays.asList("BMN"), keys(db, "live"));
        assertEquals(Arrays.asList("8830214567"), keys(db, "pnr"));
        // Three rows left means the deletes by train, station and PNR matched only rows of their
        // own type.
        assertEquals(3, keys(db, "between").size());

        // 12401 is the only spot row left, so deleting by its id must empty the spot list.
        db.deleteHistoryById(db.getHistoryByType("spot").get(0).getHis_id());
        // Only the row that has exactly this source and destination goes. Rows that share just one
        // of the two names stay.
        db.deleteHistoryBySRCDST("Avadhpur", "Devgarh");
        assertEquals(0, keys(db, "spot").size());
        assertEquals(Arrays.asList("BMN"), keys(db, "live"));
        assertEquals(Arrays.asList("8830214567"), keys(db, "pnr"));
        List<String> between = keys(db, "between");
        // Sorting makes the check independent of the order in which the two remaining rows come
        // back.
        between.sort(null);
        assertEquals(Arrays.asList("AvadhpurBhimnagar", "BhimnagarDevgarh"), between);
    }
}
