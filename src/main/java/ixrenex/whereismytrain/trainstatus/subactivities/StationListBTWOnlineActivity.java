/*
 * Replaces the parent's local lookup with a POST to trainsbetween.php. The parent's onCreate sets
 * helpher and then calls showTrains, which builds the progress dialog and starts getCall. getCall
 * turns the id extras into station codes through DataBaseHelper. The reply is parsed by Gson into
 * BetweenStationS and shown with StationBTWOnlineAdapter, and an empty list also shows the error
 * line. Both callbacks do nothing once the activity is finishing.
 */
package ixrenex.whereismytrain.trainstatus.subactivities;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import ixrenex.whereismytrain.trainstatus.adapter.StationBTWOnlineAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.between.BetweenStationS;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;
import ixrenex.whereismytrain.trainstatus.retrofit.APIResponse;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.util.HashMap;

/**
 * Direct trains between two stations from the server. The "station_src" and "station_dst"
 * extras are station_table ids, sent as station codes.
 */
public class StationListBTWOnlineActivity extends StationListBTWActivity {
    ViewDialog viewDialog;

    @Override
    void showTrains() {
        // Created before getCall, which shows it immediately.
        viewDialog = new ViewDialog(this);
        getCall();
    }

    public void getCall() {
        // The keys "src" and "dst" form the POST body, and each value is the code DataBaseHelper
        // returns for the id extra.
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("src", helpher.getStationCode(getIntent().getStringExtra("station_src")));
        hmap.put("dst", helpher.getStationCode(getIntent().getStringExtra("station_dst")));
        viewDialog.showDialog();
        APIClient.getInstance().apiCallPost("trainsinfo/V1/trainsbetween.php", hmap, new APIResponse() {
            @Override
            public void onSuccess(String res) {
                if (!isFinishing()) {
                    // The dialog is hidden before parsing, so a parse failure still dismisses it.
                    viewDialog.hideDialog();
                    try {
                        StationBTWOnlineAdapter mAdapter = new StationBTWOnlineAdapter(StationListBTWOnlineActivity.this, new Gson().fromJson(res, BetweenStationS.class));
                        // An empty body gives no object, which throws here like unparseable JSON.
                        if (mAdapter.getItemCount() == 0) {
                            errorLL.setVisibility(View.VISIBLE);
                            error_txtvw.setText("No Trains Found..");
                        }
                        // The adapter is set even when it has no rows, so the list shows nothing
                        // below the error line.
                        mRecyclerView.setAdapter(mAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Covers unparseable or empty replies and any failure while building the
                        // adapter.
                        Toast.makeText(StationListBTWOnlineActivity.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (!isFinishing()) {
                    // Shows the message from the API client, then hides the dialog.
                    Toast.makeText(StationListBTWOnlineActivity.this, message, Toast.LENGTH_SHORT).show();
                    viewDialog.hideDialog();
                }
            }
        });
    }
}
