/*
 * Builds the live-station search screen. Typing reloads station suggestions from DataBaseHelper,
 * and tapping a suggestion fills the static src_stationcode. The button checks that code, saves it
 * as a "live" History row in LocalDB (replacing any earlier row for the same station), and starts
 * LiveStationsActivity with it. Every onResume runs DatService, which reads the "live" history on
 * a background thread and lists it with HistoryStationBTWAdapter. The list therefore includes rows
 * saved since the fragment was last shown.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.CustomAutoCompleteAdapter;
import ixrenex.whereismytrain.trainstatus.adapter.HistoryStationBTWAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.History;
import ixrenex.whereismytrain.trainstatus.subactivities.LiveStationsActivity;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.LocalDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.TextInputAutoCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick a station, then opens LiveStationsActivity. It also lists the recent "live"
 * history.
 */
public class LiveStationsFragment extends Fragment {

    View view;
    public ImageView src_IV;
    /**
     * Local station database, queried on every text change for suggestions.
     */
    DataBaseHelper helpher;
    /**
     * Error line shown when the button is pressed with no station picked. It is also handed to
     * each CustomAutoCompleteAdapter built below.
     */
    TextView val_src;
    CustomAutoCompleteAdapter src_adapter;
    /**
     * Replaced on every text change by the helper's result. The clear() in afterTextChanged
     * empties the list the previous adapter was built on before the reference is swapped.
     */
    List<HashMap<String, String>> srcdbList;

    RecyclerView recyclerView;
    TextView recenthistory;

    RecyclerView.LayoutManager mLayoutManager;
    HistoryStationBTWAdapter mAdapter;
    /**
     * Replaced as a whole by DatService on its background thread, then read in onPostExecute on
     * the UI thread.
     */
    ArrayList<History> dbList = new ArrayList<History>();
    LocalDB localDB;
    MyApplication myApplication;
    TextInputAutoCompleteTextView src_autoCompleteTextView;
    public Button getlivestatus;
    /**
     * Empty means no station is picked. CustomAutoCompleteAdapter sets the tapped "name- CODE"
     * text.
     */
    public static String src_stationcode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.livestations_fragment, container, false);
        helpher = new DataBaseHelper(getActivity());
        myApplication = (MyApplication) getActivity().getApplication();
        localDB = myApplication.getLocalDB();

        srcdbList = new ArrayList<>();

        src_autoCompleteTextView = (TextInputAutoCompleteTextView) view.findViewById(R.id.livestation);

        src_IV = (ImageView) view.findViewById(R.id.src_clear);

        getlivestatus = (Button) view.findViewById(R.id.getlivestatus);

        val_src = (TextView) view.findViewById(R.id.val_src);

        recenthistory = (TextView) view.findViewById(R.id.recenthistory);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which also resets src_stationcode and
                // hides this clear icon.
                src_autoCompleteTextView.setText("");
            }
        });

        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit drops the previous pick; a tap on a suggestion sets it again after
                // its text is written.
                srcdbList.clear();
                src_stationcode = "";
                // The clear icon is visible only while the field holds text.
                if (editable.length() != 0) {
                    src_IV.setVisibility(View.VISIBLE);
                } else
                    src_IV.setVisibility(View.GONE);
                // Removes single quotes, double quotes and percent signs before the keyword query,
                // so typing O'Hara% queries OHara.
                srcdbList = helpher.getLiveStationNamesByKeyword(editable.toString().replace("'", "").replace("\"", "").replace("%", ""));
                // A fresh adapter is built on every keystroke from the new result list.
                src_adapter = new CustomAutoCompleteAdapter(getActivity(), R.id.livestation, srcdbList, "src", false, 4, val_src);
                src_autoCompleteTextView.setAdapter(src_adapter);
                src_adapter.notifyDataSetChanged();
            }
        });
        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // If this fails, for example with no activity attached, the error is only
                    // logged and the search check below still runs.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getlivestatus.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty code means no suggestion was tapped since the last edit. The error line
                // is shown instead of starting the next screen, and nothing here hides it again.
                if (src_stationcode.equals("")) {
                    val_src.setVisibility(View.VISIBLE);
                } else {
                    History history = new History();
                    history.setType("live");
                    // The row shows src and a tap reopens it; src_code is what the delete matches.
                    history.setSrc(src_stationcode);
                    history.setSrc_code(src_stationcode);
                    // Deleting before inserting leaves one history row per station code, however
                    // often it is searched.
                    localDB.deleteHistoryByStationCode(src_stationcode);
                    localDB.insertIntoHistory(history);
                    Intent i = new Intent(getActivity(), LiveStationsActivity.class);
                    // Passes the full picked text, not a bare code, as the extra.
                    i.putExtra("src_stationcode", src_stationcode);
                    startActivity(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new task is created on every resume because an AsyncTask instance can be executed only
        // once.
        DatService datService = new DatService();
        datService.execute();
        MyApplication.getInstance().trackScreenView("Live Stations Fragment");
    }

    /**
     * Reads the "live" history off the main thread and lists it on the UI thread.
     */
    public class DatService extends AsyncTask<Void, Integer, Void> {

        @Override
        public Void doInBackground(Void... params) {

            // Runs off the UI thread, so no views are touched here.
            dbList = localDB.getHistoryByType("live");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            // With no rows, only the heading changes and no adapter is set.
            if (dbList.size() == 0) {
                recenthistory.setText("No Recent Searches");
            } else {
                recenthistory.setText("Recent Searches");
                // The fragment may be detached or its activity finishing by the time the task
                // completes. In that case the adapter is not built.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mAdapter = new HistoryStationBTWAdapter(getActivity(), dbList, localDB, "live");
                    recyclerView.setAdapter(mAdapter);
                }
            }
        }
    }
}
