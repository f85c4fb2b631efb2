package ixrenex.whereismytrain.trainstatus.subactivities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.StationBTWAOnlinedapter;
import ixrenex.whereismytrain.trainstatus.pojo.between.BetweenStationS;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;
import ixrenex.whereismytrain.trainstatus.retrofit.APIResponse;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.util.HashMap;

/**
 * Direct trains between two stations from the server. The "station_src" and "station_dst"
 * extras are station_table ids, sent as station codes.
 */
public class StationListBTWOnlineActivity extends AppCompatActivity {
    TextView header, error_txtvw;
    RecyclerView mRecyclerView;
    LinearLayout errorLL;
    DataBaseHelper helpher;
    ViewDialog viewDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.livestationslist_activity);
        viewDialog = new ViewDialog(this);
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
        getCall();
    }

    public void getCall() {
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("src", helpher.getStationCode(getIntent().getStringExtra("station_src")));
        hmap.put("dst", helpher.getStationCode(getIntent().getStringExtra("station_dst")));
        viewDialog.showDialog();
        APIClient.getInstance().apiCallPost("trainsinfo/V1/trainsbetween.php", hmap, new APIResponse() {
            @Override
            public void onSuccess(String res) {
                if (!isFinishing()) {
                    viewDialog.hideDialog();
                    try {
                        StationBTWAOnlinedapter mAdapter = new StationBTWAOnlinedapter(StationListBTWOnlineActivity.this, new Gson().fromJson(res, BetweenStationS.class));
                        // An empty body gives no object, which throws here like unparseable JSON.
                        if (mAdapter.getItemCount() == 0) {
                            errorLL.setVisibility(View.VISIBLE);
                            error_txtvw.setText("No Trains Found..");
                        }
                        mRecyclerView.setAdapter(mAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(StationListBTWOnlineActivity.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (!isFinishing()) {
                    Toast.makeText(StationListBTWOnlineActivity.this, message, Toast.LENGTH_SHORT).show();
                    viewDialog.hideDialog();
                }
            }
        });
    }
}
