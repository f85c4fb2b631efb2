/*
 * Shows the trains due at a station as a list fetched from a remote endpoint. onCreate reads the
 * station label from the intent extras and sets up the toolbar and RecyclerView, then calls
 * getCall. getCall posts the station code and, on success, turns the JSON reply into one map per
 * train, which LiveStationsAdapter renders. Both callbacks check isFinishing first, so a reply
 * that arrives after the screen is closing changes no views. The scroll listener is attached only
 * after data arrives; it sets the activity's adsflag the first time the list comes to rest on its
 * last item.
 */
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

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.LiveStationsAdapter;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;
import ixrenex.whereismytrain.trainstatus.retrofit.APIResponse;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStationsActivity extends AppCompatActivity {
    public LiveStationsAdapter mAdapter;
    TextView header;
    /**
     * Starts empty, so when no extras are passed, getCall sends an empty viaStn.
     */
    String src_stationcode = "";
    TextView val_src;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * One map per train, keyed name, trainnumber, at, dt, eat, edt, dat, ddt, platform and
     * trainclass; each successful reply builds a new list.
     */
    List<HashMap<String, String>> finalData;
    RecyclerView mRecyclerView;
    LinearLayout errorLL;
    TextView error_txtvw,textCount;
    DataBaseHelper helpher;
    /**
     * Starts false and is set only by EndlessScrollListener; nothing here resets it.
     */
    boolean adsflag;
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
        textCount = toolbar.findViewById(R.id.count);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The label is shown as-is in the header; getCall later keeps only the part after its
            // last hyphen as the code.
            src_stationcode = extras.getString("src_stationcode");
            header.setText(src_stationcode);
        }
        mRecyclerView = findViewById(R.id.recycleview);
        mRecyclerView.setHasFixedSize(true);
        errorLL = findViewById(R.id.errorLL);
        error_txtvw = findViewById(R.id.error_txtvw);
        val_src = findViewById(R.id.val_src);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        helpher = new DataBaseHelper(this);
       // Called after src_stationcode and every view used by the callbacks have been assigned.
       getCall();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void getCall() {

                HashMap<String,String> hmap=new HashMap<>();
                // Takes the text after the last hyphen and trims it, so "Central Junction - CJN"
                // gives "CJN"; with no hyphen, lastIndexOf returns -1 and the whole label is sent,
                // trimmed.
                hmap.put("viaStn",src_stationcode.substring(src_stationcode.lastIndexOf("-")+1,src_stationcode.length()).trim());
                // The dialog is hidden in each callback, but only while the activity is not
                // finishing.
                viewDialog.showDialog();
                APIClient.getInstance().apiCallPost("trainsinfo/V1/livestations.php", hmap, new APIResponse() {
                    @Override
                    public void onSuccess(String res) {
                        if(!isFinishing()) {
                            viewDialog.hideDialog();
                        // An empty body gets the same toast as a parse failure, and no list is
                        // shown.
                        if (!res.equals("")) {
                            finalData = new ArrayList<>();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(res);
                                JSONArray jsonArray = jsonObject.getJSONArray("allTrains");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    // The top-level object has already been read, so the variable
                                    // is reused for each train element.
                                    jsonObject = jsonArray.getJSONObject(i);

                                    // Removes U+FFFD replacement characters, which stand for bytes
                                    // that could not be decoded in the train name.
                                    map.put("name", jsonObject.getString("trainName").replace("\ufffd", ""));
                                    map.put("trainnumber", jsonObject.getString("trainNo"));
                                    // Actual arrival and departure keep only the text before the
                                    // first comma, so "10:15, more" becomes "10:15"; a value with
                                    // no comma is stored unchanged.
                                    map.put("at", jsonObject.getString("actArr").contains(",") ? jsonObject.getString("actArr").substring(0, jsonObject.getString("actArr").indexOf(",")) : jsonObject.getString("actArr"));
                                    map.put("dt", jsonObject.getString("actDep").contains(",") ? jsonObject.getString("actDep").substring(0, jsonObject.getString("actDep").indexOf(",")) : jsonObject.getString("actDep"));
                                    map.put("eat", jsonObject.getString("delayArr"));
                                    map.put("edt", jsonObject.getString("delayDep"));
                                    // These two keys are always stored empty.
                                    map.put("dat", "");
                                    map.put("ddt", "");
                                    map.put("platform", jsonObject.getString("pfNo"));
                                    map.put("trainclass", jsonObject.getString("trainType"));
                                    finalData.add(map);
                                }
                                // Shows how many trains were parsed; an empty array gives "0
                                // trains in next 4 Hrs".
                                textCount.setText(finalData.size()+" trains in next 4 Hrs");
                               textCount.setVisibility(View.VISIBLE);

                                mAdapter = new LiveStationsAdapter(LiveStationsActivity.this, finalData);
                                mRecyclerView.setAdapter(mAdapter);
                                // Each successful reply adds another listener to the same
                                // RecyclerView.
                                mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing key or bad JSON in any element drops the whole reply:
                                // no adapter is set and the count is not updated.
                                Toast.makeText(LiveStationsActivity.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LiveStationsActivity.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                        }
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                        if(!isFinishing()) {
                            // Shows the failure text exactly as APIResponse supplies it.
                            Toast.makeText(LiveStationsActivity.this, message, Toast.LENGTH_SHORT).show();
                            viewDialog.hideDialog();
                        }
                    }
                });

            }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Live Station Fragment");
    }


    /**
     * Sets adsflag once scrolling stops with the last item visible.
     */
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {

        /**
         * This is the RecyclerView the listener is attached to; its adapter supplies the item
         * count for the end check.
         */
        private RecyclerView listView;

        public EndlessScrollListener(RecyclerView listView) {
            this.listView = listView;
        }


        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {

            // The cast holds because onCreate installs a LinearLayoutManager.
            int last = ((LinearLayoutManager) view.getLayoutManager())
                    .findLastVisibleItemPosition();

            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // With 12 trains, the check matches when position 11 is visible at rest. With an
                // empty adapter, count - 1 is -1, which equals the no-position value that
                // findLastVisibleItemPosition returns, so the flag is also set.
                if (last == listView.getAdapter().getItemCount() - 1) {

                    if (!adsflag) {
                        adsflag = true;

                    }

                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    }
}
