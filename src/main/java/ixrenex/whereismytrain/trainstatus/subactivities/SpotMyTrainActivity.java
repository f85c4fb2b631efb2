/*
 * Shows the live running status of one train for a chosen day. onCreate reads the title, train
 * number and day word from the intent, turns the day word into a dd/MM/yyyy date, and starts
 * DatService, which POSTs the train number and date through trainTracking. If that reply is an
 * empty JSON array or fails to parse, DatServiceUpdated asks a second endpoint, which returns
 * either live data under "rakes" or only the timetable. Either path fills dbList, builds a
 * LiveStatusAdapter, scrolls toward the current station and arms a 60-second loop on handler_sync
 * that clicks the sync button; onDestroy clears that handler. A scroll listener rewrites the date
 * header from the first visible station's day count and startDate.
 */
package ixrenex.whereismytrain.trainstatus.subactivities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.LiveStatusAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.live.SpotYorTrainPojo;
import ixrenex.whereismytrain.trainstatus.pojo.live.Stations;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotMyTrainActivity extends AppCompatActivity {

    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    public LiveStatusAdapter mAdapter;
    TextView header;

    /**
     * Shown in the toolbar; replaced by the "title" extra when the intent carries extras.
     */
    String title = "Live Trains Info";

    /**
     * Index in dbList of the current station, found by the search loop after each load; if no
     * station code matches, it keeps its earlier value (0 at first).
     */
    int selection;

    ViewDialog viewDialog;
    TextView spt_late, spt_reached, spt_updated, date_text, spt_kms;
    FloatingActionButton spt_sync;

    /**
     * date is the dd/MM/yyyy string sent as the "date" POST field and stays "" when the day word
     * matches none of the four known words; startDate holds the run's start date as "dd MMM yyyy"
     * and is read by getChangedDate.
     */
    String date = "", day = "", trainnumber = "", startDate = "";

    DataBaseHelper helpher;

    boolean loading;

    /**
     * Station rows shared by both tasks, the adapter and the scroll listener; each load replaces
     * it with the parsed list, so the clear() in onPreExecute empties whichever list was loaded
     * last.
     */
    List<Stations> dbList;

    /**
     * Day count of the first visible row that was last written to the header; it starts at 0,
     * which matches the "Day 1" header set when the date is chosen.
     */
    int daycount;

    /**
     * Built while the activity is constructed on the main thread, so its runnables run on the UI
     * thread; it carries only the recurring refresh and is cleared before each re-arm and in
     * onDestroy.
     */
    Handler handler_sync = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.spotmytrian_activity);

        viewDialog = new ViewDialog(SpotMyTrainActivity.this);

        // adding toolbar to the activity
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The header TextView sits inside the toolbar layout, so it is looked up through the
        // toolbar view.
        header = (TextView) toolbar.findViewById(R.id.header);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        spt_late = (TextView) findViewById(R.id.spt_late);
        date_text = (TextView) findViewById(R.id.date_text);
        spt_updated = (TextView) findViewById(R.id.spt_updated);
        spt_reached = (TextView) findViewById(R.id.spt_reached);
        spt_kms = (TextView) findViewById(R.id.spt_kms);
        spt_sync = (FloatingActionButton) findViewById(R.id.spt_sync);

        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Extras supply the title, the train number sent as "trainNum", and the day word that
        // picks the date below.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("title");
            trainnumber = b.getString("number");
            day = b.getString("day");
            header.setText(title);
        }
        // The day word becomes a day offset from the current date: Today 0, Yesterday -1, Tomorrow
        // +1, 2daysago -2. getDate also writes the "Day 1 - ..." header, so this must run after
        // date_text is looked up.
        if (day.equalsIgnoreCase("Today")){
           date= getDate(0);
        }else if (day.equalsIgnoreCase("Yesterday")){
           date= getDate(-1);
        }else if (day.equalsIgnoreCase("Tomorrow")){
            date= getDate(1);
        }else if (day.equalsIgnoreCase("2daysago")){
            date= getDate(-2);
        }
        helpher = new DataBaseHelper(SpotMyTrainActivity.this);
        dbList = new ArrayList<>();

        // Up navigation closes the screen with the same slide animation as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        // The first load runs without a connectivity check; later loads go through the sync
        // button, which checks first.
        new DatService().execute();

        // Also fired every 60 seconds by the refresh loop through callOnClick, so an offline
        // device shows this toast on each timed refresh as well.
        spt_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.isConnectingToInternet(SpotMyTrainActivity.this)) {
                    new DatService().execute();
                } else {
                    Toast.makeText(SpotMyTrainActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Parses startDate as "dd MMM yyyy", moves it forward by the day count and writes a one-based
     * day label. A count of 0 gives "Day 1" on the start date itself; 2 gives "Day 3" two calendar
     * days later. An empty or unparsable startDate throws, the exception is swallowed, and the
     * header keeps its old text.
     */
    public void getChangedDate(int day) {

        try {

            SimpleDateFormat sdf3 = new SimpleDateFormat("dd MMM yyyy");
            Date due_date3 = sdf3.parse(startDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(due_date3);
            cal.add(Calendar.DAY_OF_YEAR, day);

            Date plusTwoday = cal.getTime();

            SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, E");

            date_text.setText("Day " + (day + 1) + " - " + sdf2.format(plusTwoday));

        } catch (Exception e) {

        }


    }

    /**
     * Adds the offset to the current date, sets the header to "Day 1 - MMM dd, E" for that day and
     * returns the same day as dd/MM/yyyy for the POST body; an offset of -1 gives yesterday in
     * both forms.
     */
    public String getDate(int days) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, days);
        Date plusTwoday = cal.getTime();

        SimpleDateFormat sdfwithout = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, E");

        date_text.setText("Day 1 - " + sdf2.format(plusTwoday));

        return sdfwithout.format(plusTwoday);

    }

    /**
     * Resets the header to "Day 1" of a start date given as "dd MMM yyyy"; the ParseException is
     * left to the caller, which logs it and keeps the old header.
     */
    public void getDate(String date) throws ParseException {
        SimpleDateFormat sdf3 = new SimpleDateFormat("dd MMM yyyy");
        Date due_date3 = sdf3.parse(date);
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, E");

        date_text.setText("Day 1 - " + sdf2.format(due_date3));

    }


    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; the explicit finish and animation
        // override follow it so the slide-out transition is used.
        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    //Calculating the time elapsed since the given date.
    public String printDifference(String date) {
        try {
            // The timestamp must be "dd MMM yyyy HH:mm"; if it is not, parsing throws and the
            // method returns "".
            Date date1 = new SimpleDateFormat("dd MMM yyyy HH:mm").parse(date);

            Date currentDate = Calendar.getInstance().getTime();

            //milliseconds
            long different = currentDate.getTime() - date1.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Each unit takes the remainder of the one above, and only the largest nonzero unit is
            // reported, truncated. For a difference of 3,900,000 ms: 0 days, 1 hour, then 300,000
            // ms left as 5 min, so the result is "1 hrs ago". A timestamp in the future gives
            // negative values such as "-5 min ago".
            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            if (elapsedDays != 0) {
                return elapsedDays + " days ago";
            } else if (elapsedHours != 0) {
                return elapsedHours + " hrs ago";
            } else if (elapsedMinutes != 0) {
                return elapsedMinutes + " min ago";
            } else if (elapsedSeconds != 0) {
                return elapsedSeconds + " sec ago";
            } else {
                // Reached only when the difference is under one second, so the raw timestamp text
                // is shown.
                return date;
            }

        } catch (Exception j) {
            j.printStackTrace();
        }
        return "";
    }

    //background task to get data to show trian status
    public class DatService extends AsyncTask<Void, Integer, String> {
        /**
         * onPostExecute reads this field rather than its result parameter; both hold the same
         * string.
         */
        String response = "";

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            // The dialog opened here is closed in onPostExecute, or left open for
            // DatServiceUpdated to close when this task falls back to it.
            viewDialog.showDialog();
            dbList.clear();

        }

        @Override
        public String doInBackground(Void... params) {
            try {

                // Runs on the background thread; trainTracking returns "" for any failure, so the
                // catch only covers what escapes it.
                response = trainTracking(trainnumber, date, "http://api.example/trainsinfo/V1/spotyourtrain.php");
            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {

            // An empty response means a non-200 status, an I/O error or an exception inside
            // trainTracking.
            if (!response.equals("")) {
                try {
                    JSONArray array = new JSONArray(response);
                    // An empty array means this endpoint has no live data, so the fallback
                    // endpoint is tried; the loading dialog stays up until that task hides it.
                    if (array.length() == 0) {
                        new DatServiceUpdated().execute();
                    } else {
                        spt_updated.setVisibility(View.VISIBLE);
                        spt_reached.setVisibility(View.VISIBLE);
                        // Only the first element of the array is used.
                        SpotYorTrainPojo spot = new Gson().fromJson(array.getJSONObject(0).toString(), SpotYorTrainPojo.class);
                        // Stored for the scroll listener, which works out later day headers from
                        // it.
                        startDate = spot.getStartDate();
                        spt_updated.setText("Updated " + printDifference(spot.getLastUpdated()));

                        // Negative minutes mean the train is early and the minus sign is stripped:
                        // -12 gives "Reached 12 mins early". replace removes every hyphen in the
                        // text, not only the sign.
                        if (spot.getTotalLateMins() < 0) {
                            spt_late.setText(("Reached " + spot.getTotalLateMins() + " mins early").replace("-", ""));
                            spt_late.setTextColor(getResources().getColor(R.color.green_show));
                        } else if (spot.getTotalLateMins() == 0) {
                            spt_late.setText("Running on time");
                            spt_late.setTextColor(getResources().getColor(R.color.green_show));
                        } else {
                            spt_late.setText("Running late by " + spot.getTotalLateMins() + " mins");
                            spt_late.setTextColor(getResources().getColor(R.color.red));
                        }
                        // The adapter and the scroll listener both read this list, and the delayed
                        // scroll below reads the field when it runs.
                        dbList = spot.getStations();
                        mAdapter = new LiveStatusAdapter(SpotMyTrainActivity.this, dbList, spot.getCurStn(), spt_kms, spt_reached, spot.getDeparted());
                        mRecyclerView.setAdapter(mAdapter);

                        // The listener updates the date header as rows from later days scroll to
                        // the top.
                        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));

                        Handler handler = new Handler();

                        // Linear search for the row whose station code equals the current station;
                        // the first match wins.
                        for (int i = 0; i < dbList.size(); i++) {
                            if (dbList.get(i).getStnCode().equals(spot.getCurStn())) {
                                selection = i;
                                break;
                            }
                        }
                        // The scroll waits 500 ms, after the new adapter has been set. With 20
                        // stations and the current one at index 4, 20 > 3, so it scrolls to
                        // position 5 and brings the row after the current station into view.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dbList.size() > (selection - 1)) {
                                    mRecyclerView.smoothScrollToPosition(selection + 1);
                                } else {
                                    mRecyclerView.smoothScrollToPosition(selection);
                                }
                            }
                        }, 500);


                        try {

                            if (handler_sync != null) {
                                handler_sync.removeCallbacksAndMessages(null);
                            }
                            // Removing earlier callbacks first keeps a single 60-second refresh
                            // loop; without it every manual or timed sync would start another
                            // loop. The runnable re-posts itself every 60000 ms and stops once the
                            // activity is finishing or destroyed.
                            handler_sync.postDelayed(new Runnable() {
                                public void run() {
                                    if (!SpotMyTrainActivity.this.isFinishing() && !SpotMyTrainActivity.this.isDestroyed()) {
                                        spt_sync.callOnClick();
                                        handler_sync.postDelayed(this, 60000);
                                    }
                                }
                            }, 60000);
                            // The dialog is hidden only while the activity is still live.
                            if (!SpotMyTrainActivity.this.isFinishing()) {
                                viewDialog.hideDialog();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new DatServiceUpdated().execute();
                } catch (Throwable e) {
                    if (!SpotMyTrainActivity.this.isFinishing()) {
                        viewDialog.hideDialog();
                    }
                    throw e;
                }

            } else {
                // Closing the dialog and showing the toast are both skipped once the activity is
                // finishing.
                if (!SpotMyTrainActivity.this.isFinishing()) {
                    viewDialog.hideDialog();
                    Toast.makeText(SpotMyTrainActivity.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fallback lookup, started only from DatService.onPostExecute; it shows no dialog of its own
     * and hides the one DatService opened.
     */
    public class DatServiceUpdated extends AsyncTask<Void, Integer, String> {
        String response = "";

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {

            // Emptied here because the timetable-only branch below adds rows to this same list one
            // by one.
            dbList.clear();

        }

        @Override
        public String doInBackground(Void... params) {
            try {

                // Same POST fields and response handling as the first task, sent to the second
                // endpoint.
                response = trainTracking(trainnumber, date, "http://api.example/trainsinfo/V1/traininfo.php");
            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {

            // The dialog is hidden first, and nothing at all is updated once the activity is
            // finishing.
            if (!SpotMyTrainActivity.this.isFinishing()) {
                viewDialog.hideDialog();
                if (!response.equals("")) {
                    try {
                        JSONArray array = new JSONArray(response);
                        // An empty array is read as the train not running on the chosen date; the
                        // update and reached labels are hidden.
                        if (array.length() == 0) {
                            spt_updated.setVisibility(View.GONE);
                            spt_reached.setVisibility(View.GONE);
                            spt_late.setText("Train not running on this date");
                        } else {
                            spt_updated.setVisibility(View.VISIBLE);
                            spt_reached.setVisibility(View.VISIBLE);
                            // A non-empty "rakes" array of the first element carries live data,
                            // handled as in DatService using the first rake; an empty one leads to
                            // the timetable-only branch.
                            JSONArray rakes = array.getJSONObject(0).getJSONArray("rakes");
                            if (rakes.length() != 0) {
                                SpotYorTrainPojo spot = new Gson().fromJson(rakes.getJSONObject(0).toString(), SpotYorTrainPojo.class);
                                spt_updated.setText("Updated " + printDifference(spot.getLastUpdated()));

                                if (spot.getTotalLateMins() < 0) {
                                    spt_late.setText(("Reached " + spot.getTotalLateMins() + " mins early").replace("-", ""));
                                    spt_late.setTextColor(getResources().getColor(R.color.green_show));
                                } else if (spot.getTotalLateMins() == 0) {
                                    spt_late.setText("Running on time");
                                    spt_late.setTextColor(getResources().getColor(R.color.green_show));
                                } else {
                                    spt_late.setText("Running late by " + spot.getTotalLateMins() + " mins");
                                    spt_late.setTextColor(getResources().getColor(R.color.red));
                                }
                                startDate = spot.getStartDate();
                                try {
                                    // Resets the header to "Day 1" of the run's start date; the
                                    // "Day 1" text set earlier from the intent's day word is
                                    // replaced.
                                    getDate(spot.getStartDate());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                dbList = spot.getStations();
                                mAdapter = new LiveStatusAdapter(SpotMyTrainActivity.this, dbList, spot.getCurStn(), spt_kms, spt_reached, spot.getDeparted());
                                mRecyclerView.setAdapter(mAdapter);

                                mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));

                                Handler handler = new Handler();

                                for (int i = 0; i < dbList.size(); i++) {
                                    if (dbList.get(i).getStnCode().equals(spot.getCurStn())) {
                                        selection = i;
                                        break;
                                    }
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dbList.size() > (selection - 1)) {
                                            mRecyclerView.smoothScrollToPosition(selection + 1);
                                        } else {
                                            mRecyclerView.smoothScrollToPosition(selection);
                                        }
                                    }
                                }, 500);

                                try {

                                    if (handler_sync != null) {
                                        handler_sync.removeCallbacksAndMessages(null);
                                    }
                                    // Arms the same single 60-second refresh loop as DatService,
                                    // after removing any earlier one.
                                    handler_sync.postDelayed(new Runnable() {
                                        public void run() {
                                            if (!SpotMyTrainActivity.this.isFinishing() && !SpotMyTrainActivity.this.isDestroyed()) {
                                                spt_sync.callOnClick();
                                                handler_sync.postDelayed(this, 60000);
                                            }
                                        }
                                    }, 60000);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without a rake, stations come from trainSchedule.stations and
                                // are parsed one by one into the emptied dbList; no current
                                // station is passed, and the refresh loop is neither armed nor
                                // cleared here.
                                JSONArray jsonArray = array.getJSONObject(0).getJSONObject("trainSchedule").getJSONArray("stations");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    dbList.add(new Gson().fromJson(jsonArray.get(i).toString(), Stations.class));
                                }
                                mAdapter = new LiveStatusAdapter(SpotMyTrainActivity.this, dbList, "", spt_kms, spt_reached, false,1);
                                mRecyclerView.setAdapter(mAdapter);

                                mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));

                                // The distance label is reset and the reached label carries the
                                // unavailability notice.
                                spt_kms.setText("0");
                                spt_reached.setText("Live train status of this train is not available right now.");
                                spt_updated.setVisibility(View.GONE);
                                spt_reached.setVisibility(View.VISIBLE);
                                spt_late.setText("Please retry after sometime");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.has("error")) {
                                Toast.makeText(SpotMyTrainActivity.this, "Train dat not exists", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception j) {
                            j.printStackTrace();
                            Toast.makeText(SpotMyTrainActivity.this, j.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // Reached when trainTracking returned "".
                    Toast.makeText(SpotMyTrainActivity.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    //get post request response code
    public static String urlResultCode(int responseCode) {
        // Maps a handful of HTTP status codes to labels and any other code to ""; trainTracking
        // compares only against "ok", so every non-200 status ends as an empty response.
        String result = "";

        if (responseCode == HttpURLConnection.HTTP_OK) {
            result = "ok";
        } else if (responseCode == HttpURLConnection.HTTP_REQ_TOO_LONG) {
            result = "http_req_too_long";
        } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            result = "http_internal_error";
        } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
            result = "http_bad_gateway";
        } else if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            result = "http_gateway_timeout";
        } else if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
            result = "http_client_timeout";
        }
        return result;
    }

    //Getting json post request to get train information
    public String trainTracking(String trainnumber, String date, String dat_info) {
        // Sends a form-encoded POST with trainNum and date, with 90-second connect and read
        // timeouts. On status 200 it reads the body line by line, drops any line that is exactly a
        // double quote, trims the rest and joins them without newlines: the lines ` [{ `, `"` and
        // `}] ` become `[{}]`. Any other status or any exception returns "". Both tasks call it
        // from doInBackground.
        OutputStream output;

        try {
            String result = "";

            URL obj = new URL(dat_info);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

//add request header

            con.setReadTimeout(90000);
            con.setConnectTimeout(90000);
            // The request identifies itself to the server with a desktop browser User-Agent
            // string.
            con.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"
            );


            con.setDoInput(true);
            // Asking for an output stream makes HttpURLConnection send the request as a POST.
            con.setDoOutput(true);

            output = con.getOutputStream();
            HashMap<String, String> map = new HashMap<>();
            map.put("trainNum", trainnumber);
            map.put("date", date);

            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(output, "UTF-8"));
            // The body is "trainNum=...&date=..." in HashMap order, URL-encoded as UTF-8, so the
            // slashes in dd/MM/yyyy go out as %2F.
            writer.write(getPostDataString(map));

            writer.flush();
            // The body is flushed and the streams closed before getResponseCode, which sends the
            // request and waits for the reply.
            writer.close();
            output.close();

            int responseCode = con.getResponseCode();

            if (urlResultCode(responseCode)
                    .equals("ok")) {
                BufferedReader in =
                        new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    // The comparison uses the untrimmed line, so a quote with surrounding spaces
                    // is kept.
                    if (!inputLine.equalsIgnoreCase("\"")) {
                        result+=inputLine.trim();
                    }
                }
                in.close();

                return result;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Joins URL-encoded key=value pairs with "&" in the map's iteration order. A null value
        // still adds the separator but not its pair, so {a=1, b=null} gives "a=1&" or "&a=1"
        // depending on which comes first.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            if (entry.getValue() != null) {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }

        return result.toString();
    }



    //Monitoring the scroll up and down of the activity
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The same RecyclerView the listener is attached to; its adapter supplies the row count
         * for the end-of-list check.
         */
        private RecyclerView listView;

        public EndlessScrollListener(RecyclerView listview) {

            listView = listview;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // The cast relies on the LinearLayoutManager installed in onCreate.
            LinearLayoutManager linearLayout = (LinearLayoutManager) recyclerView.getLayoutManager();

            int lastVisible = linearLayout.findLastVisibleItemPosition();


            // The first visible row's day count drives the date header.
            int firstVisible = linearLayout.findFirstVisibleItemPosition();


            try {

                // An empty list gives a first position of -1, which passes this check and throws
                // in get; the catch below absorbs it.
                if (firstVisible < dbList.size()) {

                    // The header is rewritten only when the day changes: moving from a row with
                    // day count 0 to one with 1 calls getChangedDate(1), giving "Day 2" one day
                    // after startDate.
                    if (dbList.get(firstVisible).getDayCnt() != daycount) {
                        daycount = dbList.get(firstVisible).getDayCnt();
                        getChangedDate(daycount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When scrolling stops with the last row visible, loading is set once and stays set.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisible == listView.getAdapter().getItemCount() - 1) {
                if (!loading) {
                    loading = true;

                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Drops the pending refresh runnable so the loop cannot click spt_sync after the activity
        // is gone; the 500 ms scroll runnables are posted on other Handlers and are not removed
        // here.
        handler_sync.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
