package ixrenex.whereismytrain.trainstatus.subactivities;

import android.os.Bundle;
import android.view.View;

import ixrenex.whereismytrain.trainstatus.adapter.StationBTWAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.RailSrcToDst;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;

import java.util.List;

/**
 * Trains from the local database: all trains calling at "station_src" when "station_dst" is
 * empty, otherwise the trains from the one to the other. Both extras are station_table ids.
 */
public class StationListBTWActivity extends ListScreenActivity {
    DataBaseHelper helpher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helpher = new DataBaseHelper(this);
        showTrains();
    }

    /**
     * Lists the trains from the local database. StationListBTWOnlineActivity asks the server.
     */
    void showTrains() {
        String src = getIntent().getStringExtra("station_src");
        String dst = getIntent().getStringExtra("station_dst");
        boolean between = !dst.equals("");
        List<RailSrcToDst> dbList = between ? helpher.getStationBetween(src, dst) : helpher.getTrainfromStation(src);
        // The helper gives null when a train's details are missing.
        if (dbList == null || dbList.size() == 0) {
            errorLL.setVisibility(View.VISIBLE);
            error_txtvw.setText("No Trains Found..");
        } else {
            mRecyclerView.setAdapter(new StationBTWAdapter(this, dbList, between));
        }
    }
}
