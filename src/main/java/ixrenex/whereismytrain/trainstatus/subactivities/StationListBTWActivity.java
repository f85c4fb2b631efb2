package ixrenex.whereismytrain.trainstatus.subactivities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.StationBTWAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.RailSrcToDst;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;

import java.util.List;

/**
 * Trains from the local database: all trains calling at "station_src" when "station_dst" is
 * empty, otherwise the trains from the one to the other. Both extras are station_table ids.
 */
public class StationListBTWActivity extends AppCompatActivity {
    TextView header, error_txtvw;
    RecyclerView mRecyclerView;
    LinearLayout errorLL;
    DataBaseHelper helpher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.livestationslist_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        header = toolbar.findViewById(R.id.header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        header.setText(getIntent().getStringExtra("title"));
        mRecyclerView = findViewById(R.id.recycleview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        errorLL = findViewById(R.id.errorLL);
        error_txtvw = findViewById(R.id.error_txtvw);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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
