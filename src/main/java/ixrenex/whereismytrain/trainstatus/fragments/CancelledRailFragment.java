/*
 * Shows a list of cancelled trains fetched from a server endpoint, above a day picker offering
 * tomorrow, today, yesterday and the day before. onCreateView builds the four date strings, sets
 * up the RecyclerView and loading dialog, then calls getCall at once. getCall shows the dialog and
 * requests the endpoint through APIClient. On success it parses the allCancelledTrains array into
 * one map per train and hands the list to CancelledTrainAdapter. An inner scroll listener sets
 * adsflag when scrolling stops with the last row in view.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.CancelledTrainAdapter;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;
import ixrenex.whereismytrain.trainstatus.retrofit.APIResponse;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

public class CancelledRailFragment extends Fragment implements AdapterView.OnItemSelectedListener{
    public static String src_stationcode = "";
    private static Document doc;
    /**
     * Replaced by a new adapter on each successful load.
     */
    public CancelledTrainAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    LinearLayout errorLL;
    TextView error_txtvw;
    RecyclerView mRecyclerView;
    /**
     * Rebuilt from scratch on each non-empty response, so rows from an earlier load are not kept.
     */
    List<HashMap<String, String>> finalData;
    View view;
    DataBaseHelper helpher;
    private ImageView src_IV;
    private Button findtrains;
    private boolean shouldAutoComplete = true;
    boolean srcflag = true;
    /**
     * Created in onCreateView before getCall runs, because getCall shows it immediately.
     */
    ViewDialog viewDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.cancelledrails, container, false);
        viewDialog = new ViewDialog(getActivity(), 1);
        // date time and day
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

        String daybeforeyesterday;
        String yesterday;
        String currentday;
        String tommorrow;

        // Each Calendar comes fresh from getInstance, so the offsets of -2, -1, 0 and +1 days are
        // all measured from now and do not add up. Adding to DATE rolls over month and year ends,
        // so two days before the 1st lands in the previous month.
        Calendar calendar_daybeforeyesterday = Calendar.getInstance();
        calendar_daybeforeyesterday.add(Calendar.DATE, -2);
        daybeforeyesterday = sdf.format(calendar_daybeforeyesterday.getTime());

        Calendar calendar_yesterday = Calendar.getInstance();
        calendar_yesterday.add(Calendar.DATE, -1);
        yesterday = sdf.format(calendar_yesterday.getTime());

        Calendar calendar = Calendar.getInstance();
        currentday = sdf.format(calendar.getTime());

        Calendar calendar_tommorrow = Calendar.getInstance();
        calendar_tommorrow.add(Calendar.DATE, 1);
        tommorrow = sdf.format(calendar_tommorrow.getTime());

        //RecycleView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        errorLL = (LinearLayout) view.findViewById(R.id.errorLL);
        error_txtvw = (TextView) view.findViewById(R.id.error_txtvw);
        helpher = new DataBaseHelper(getActivity());
        // Day
        Spinner day = (Spinner) view.findViewById(R.id.day);
        // The order is tomorrow, today, yesterday, then the day before. Today sits at index 1,
        // which is why setSelection(1) is used below.
        List<String> days = new ArrayList<>();
        days.add(tommorrow);
        days.add(currentday);
        days.add(yesterday);
        days.add(daybeforeyesterday);
        ArrayAdapter<String> dataAdapte_1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, days);
        dataAdapte_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        day.setAdapter(dataAdapte_1);
        day.setSelection(1);

        // Loads the list right away instead of waiting for a spinner selection.
        getCall();

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String str_day = adapterView.getItemAtPosition(i).toString();
        // Each selection repeats the same request and rebuilds the whole list.
        getCall();
    }

    public void getCall(){
        // Both callbacks hide this dialog, but only after checking that the activity is still
        // alive.
        viewDialog.showDialog();
        String url = "trainsinfo/V1/cancelledtrains.php";
        APIClient.getInstance().apiCall(getActivity(), url, new APIResponse() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the user has left the screen. Returning here skips
                // touching views or showing toasts for a finished activity.
                if (getActivity()==null || getActivity().isFinishing()) {
                    return;
                }
                viewDialog.hideDialog();
                // An empty body is treated as a failure and only produces a toast, so the current
                // list stays as it was.
                if (!response.equals("")) {
                    finalData = new ArrayList<>();
                    JSONArray trains = null;
                    JSONObject explrObject;
                    try {
                        // The response must be an object holding an allCancelledTrains array whose
                        // entries have all six keys. getJSONArray and getString throw
                        // JSONException when a key is missing, and the catch below shows its
                        // message. The adapter is set only after the loop, so one bad entry
                        // discards the whole response.
                        JSONObject jsnobject = new JSONObject(response);
                        trains = jsnobject.getJSONArray("allCancelledTrains");
                        HashMap<String, String> map;

                        for (int i = 0; i < trains.length(); i++) {
                            explrObject = trains.getJSONObject(i);
                            map = new HashMap<>();
                            map.put("trainnumber",explrObject.getString("trainNo"));
                            // Removes U+FFFD, the replacement character that marks bytes that
                            // could not be decoded as text.
                            map.put("name",explrObject.getString("trainName").replace("\ufffd",""));
                            map.put("trainclass",explrObject.getString("trainType"));
                            map.put("traintime",explrObject.getString("startDate"));
                            map.put("dst",explrObject.getString("trainDstn"));
                            map.put("src",explrObject.getString("trainSrc"));
                            finalData.add(map);
                        }
                        mAdapter = new CancelledTrainAdapter(getActivity(), finalData,"cancelled");
                        mRecyclerView.setAdapter(mAdapter);
                        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));
                    }catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else
                    Toast.makeText(getActivity(),"Something went wrong..please try again later",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(String message) {
                if (getActivity()==null || getActivity().isFinishing()) {
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                viewDialog.hideDialog();
            }
        });
    }

    boolean adsflag;
    /**
     * An inner, non-static class, so it can write the fragment's adsflag field.
     */
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {

        boolean flag = false;
        private RecyclerView listView;

        public EndlessScrollListener(RecyclerView mrecylerView){
            this.listView=mrecylerView;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // The cast holds because onCreateView installed a LinearLayoutManager on this
            // RecyclerView.
            LinearLayoutManager mLayoutManager =(LinearLayoutManager)recyclerView.getLayoutManager();

            int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // The check runs only when scrolling stops. With 20 rows and last visible position 19,
            // 19 equals 20 - 1, so adsflag becomes true and stays true for this fragment instance.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if ((lastVisiblePosition) == (listView.getAdapter().getItemCount()- 1)) {
                    if(!adsflag){
                        adsflag=true;
                    }
                }
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen, so each return is tracked
        // again.
        MyApplication.getInstance().trackScreenView("Cancelled Train Fragment");
    }
}
