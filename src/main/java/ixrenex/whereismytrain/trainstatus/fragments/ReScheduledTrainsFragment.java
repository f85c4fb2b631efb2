/*
 * Loads the list of rescheduled trains from the remote API and shows it in a RecyclerView.
 * onCreateView inflates the layout, fills a day spinner with three date labels, sets up the list
 * and starts getCall at once. getCall shows a progress dialog and sends the request through
 * APIClient. On success the "allTrains" JSON array becomes one string map per train, with a delay
 * text built by printDifference, and the maps go to CancelledTrainAdapter in its "scheduled" mode.
 * EndlessScrollListener only records, in the fragment's adsflag, that the user has reached the end
 * of the list.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class ReScheduledTrainsFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    RecyclerView mRecyclerView;
    public CancelledTrainAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built again on each non-empty response, so the adapter never sees rows from an earlier load.
     */
    List<HashMap<String, String>> finalData;
    View view;
    DataBaseHelper helpher;
    ViewDialog viewDialog;
    LinearLayout errorLL;
    TextView error_txtvw;
    /**
     * Starts false and is only set by EndlessScrollListener, once the list has come to rest on its
     * last row.
     */
    boolean adsflag;
    private ImageView src_IV;



    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.cancelledrails, container, false);

        viewDialog = new ViewDialog(getActivity());


        // Every spinner label uses this day, short month, year pattern in the device locale. The
        // API dates are parsed later by printDifference with its own pattern.
        SimpleDateFormat tempSDF = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        // get beforbefore_yest day
        Calendar cal_beforbefore_yest = Calendar.getInstance();
        cal_beforbefore_yest.add(Calendar.DATE, -2);
        String beforbefore_yest = tempSDF.format(cal_beforbefore_yest.getTime());
        // get yest day
        Calendar cal_yest = Calendar.getInstance();
        cal_yest.add(Calendar.DATE, -1);
        final String yest = tempSDF.format(cal_yest.getTime());
        // get curr date
        String curr = tempSDF.format(Calendar.getInstance().getTime());
        // get Tomorrow day
        Calendar cal_tomorrow = Calendar.getInstance();
        cal_tomorrow.add(Calendar.DATE, 1);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        errorLL = (LinearLayout) view.findViewById(R.id.errorLL);
        error_txtvw=(TextView)view.findViewById(R.id.error_txtvw);


        // for improve performance
        mRecyclerView.setHasFixedSize(true);

        // Linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        helpher = new DataBaseHelper(getActivity());

        Spinner day_spinner = (Spinner) view.findViewById(R.id.day);

        // The order of the spinner entries is fixed: index 0 is today, 1 is yesterday and 2 is two
        // days back. The selection below therefore starts on today.
        List<String> notes = new ArrayList<String>();
        notes.add(curr);
        notes.add(yest);
        notes.add(beforbefore_yest);

        ArrayAdapter<String> src_dataAdapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                notes);
        // Drop down layout style - list view with radio button
        src_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        day_spinner.setAdapter(src_dataAdapter);
        day_spinner.setSelection(0);

        // The first load runs as soon as the view exists, without waiting for a spinner selection.
        // The dialog and the list it needs were created above.
        getCall();
        return view;

    }


    /**
     * Each call shows the dialog before sending the request, and both callbacks hide it again. The
     * request always uses the same endpoint with no parameters.
     */
    public void getCall() {
        viewDialog.showDialog();

        APIClient.getInstance().apiCall(getActivity(), "trainsinfo/V1/rescheduletrains.php", new APIResponse() {

            @Override
            public void onSuccess(String response) {

                // The response can arrive after the user has left the screen. The UI is touched
                // only while the activity exists and is not finishing, because the Toast and the
                // adapter both need a live context.
                if ((getActivity() != null) && (!getActivity().isFinishing())) {

                    viewDialog.hideDialog();

                    // An empty body is handled as a failure: a toast is shown and the old list
                    // stays on screen.
                    if (!response.equals("")) {
                        finalData = new ArrayList<>();

                        try {
                            JSONObject responseObj = new JSONObject(response);

                            JSONArray lastdata = responseObj.getJSONArray("allTrains");

                            for (int i = 0; i < lastdata.length(); i++) {
                                JSONObject trainjson = lastdata.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("trainnumber", trainjson.getString("trainNo"));
                                // Strips the Unicode replacement character U+FFFD from train
                                // names, so a badly decoded byte does not show up as a box.
                                map.put("name", trainjson.getString("trainName").replace("\ufffd", ""));
                                map.put("trainclass", trainjson.getString("trainType"));

                                // Joins the start date and the departure time with a single space.
                                // printDifference gets the same joined strings for the original
                                // and the new start.
                                map.put("starttime", "" + trainjson.getString("startDate") + " " + trainjson.getString("schDep"));
                                map.put("sechuledtime", "" + trainjson.getString("newStartDate") + " " + trainjson.getString("actDep"));
                                map.put("src", trainjson.getString("trainSrc"));
                                map.put("dst", trainjson.getString("trainDstn"));
                                // If either timestamp does not parse, printDifference returns an
                                // empty string, so "delay" is stored as "" rather than the
                                // exception ending the whole list.
                                map.put("delay", "" + printDifference(trainjson.getString("startDate") + " " + trainjson.getString("schDep"), trainjson.getString("newStartDate") + " " + trainjson.getString("actDep")));

                                finalData.add(map);
                            }

                            // move to adapter
                            mAdapter = new CancelledTrainAdapter(getActivity(), finalData, "scheduled");
                            // set adapter
                            mRecyclerView.setAdapter(mAdapter);

                            // Listeners are never removed, so every successful load attaches one
                            // more of them to the same RecyclerView.
                            mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));

                        } catch (Exception e) {
                            // Any JSON key that is missing or has the wrong type ends the loop
                            // here, and its message is shown as a toast. Maps parsed before the
                            // failure are dropped, because the adapter is only set after the loop.
                            try {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Toast.makeText(getActivity(), e1.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }


                    } else {
                        Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String t) {

                // Failures go through the same liveness check as successes. The dialog is hidden
                // only inside this check.
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
                    viewDialog.hideDialog();
                }

            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        // Runs the whole request again. The selected date text is read but not passed on, because
        // getCall takes no arguments.
        getCall();

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Watches the list for the moment it settles on its last row and then sets the outer
     * fragment's adsflag. The stored RecyclerView is the one it is attached to, so its adapter
     * gives the item count.
     */
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {
        boolean flag = false;
        private RecyclerView listView;

        public EndlessScrollListener(RecyclerView listView) {
            this.listView = listView;
        }


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {

            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

            // This fires only once scrolling stops. For an empty list findLastVisibleItemPosition
            // returns -1 and getItemCount() - 1 is also -1, so the check passes there too.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == listView.getAdapter().getItemCount() - 1) {
                // The flag only ever changes from false to true, so reaching the end several times
                // has the same effect as once.
                if (!adsflag) {
                    adsflag=true;
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    }


    /**
     * Subtracts the start time from the end time and splits the result into whole days, hours and
     * minutes by integer division with remainders. Example: a gap of 1 day 2 hours 30 minutes is
     * 95,400,000 ms, which gives days 1, hours 2, minutes 30 and the text "1 Days 2 30". A parse
     * error leaves value as "".
     */
    public String printDifference(String startDate, String endDate) {
        String value = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm");
            long different = format.parse(endDate).getTime() - format.parse(startDate).getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;

            // Without whole days there are two shapes: 2 h 30 m gives "2:30 Hrs" and 3 h 0 m gives
            // "3 Hrs". Minutes are not zero-padded, so 2 h 5 m gives "2:5 Hrs". A negative gap of
            // 90 minutes gives hours -1 and minutes -30, so the result is "-1 Hrs".
            if ((elapsedDays > 0)) {
                value = elapsedDays + " Days " + elapsedHours + " " + elapsedMinutes;
            } else if (elapsedMinutes > 0) {
                value = elapsedHours + ":" + elapsedMinutes + " Hrs";
            } else {
                value = elapsedHours + " Hrs";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reports a screen view under this fixed name each time the fragment resumes, not only
        // when it is first created.
        MyApplication.getInstance().trackScreenView("Rescheduled Train Fragment");
    }


}
