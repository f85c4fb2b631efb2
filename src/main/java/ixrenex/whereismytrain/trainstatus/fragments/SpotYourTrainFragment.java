/*
 * Lets the user choose a train by typing part of its number or name, then records that train in
 * the local history and opens SpotMyTrainActivity with the train and the chosen day. Each text
 * change runs afterTextChanged, which fills srcdbList from a local keyword search and, only when
 * that finds nothing, falls back to getApiCall, whose callback appends remote matches and sets the
 * autocomplete adapter. src_name is a static string that this class only resets; it must hold text
 * of the form "number - name" before the button will act. On each onResume, DatService reads the
 * "spot" history off the UI thread and shows it in the RecyclerView.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.HistoryStationBTWAdapter;
import ixrenex.whereismytrain.trainstatus.adapter.LiveAutoCompleteAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.History;
import ixrenex.whereismytrain.trainstatus.pojo.Rail;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;
import ixrenex.whereismytrain.trainstatus.retrofit.APIResponse;
import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.LocalDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.TextInputAutoCompleteTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotYourTrainFragment extends Fragment {

    View view;
    public ImageView src_IV;
    DataBaseHelper helpher;
    TextView val_src;
    LiveAutoCompleteAdapter src_adapter;
    List<HashMap<String, String>> srcdbList;
    public Spinner days;
    /**
     * Holds the spinner's chosen text, or "Today" while the first entry is selected.
     */
    public static String day = "Today";

    RecyclerView recyclerView;
    TextView recenthistory;

    RecyclerView.LayoutManager mLayoutManager;
    HistoryStationBTWAdapter mAdapter;
    ArrayList<History> dbList = new ArrayList<History>();
    LocalDB localDB;
    MyApplication myApplication;
    TextInputAutoCompleteTextView src_autoCompleteTextView;
    public Button getlivestatus;
    /**
     * Static, so it outlives the view and is shared by every instance. The train number is the
     * trimmed text before the first '-', e.g. "12345 - Some Express" gives "12345".
     */
    public static String src_name = "";

    /**
     * Set true by every text change in onTextChanged, so with this class's code alone the search
     * in afterTextChanged always runs.
     */
    public boolean shouldAutoComplete =true;
    boolean srcflag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.spotyourtrain, container, false);
        helpher = new DataBaseHelper(getActivity());
        myApplication = (MyApplication) getActivity().getApplication();
        localDB = myApplication.getLocalDB();

        srcdbList =  new ArrayList<>();

        src_autoCompleteTextView = (TextInputAutoCompleteTextView) view.findViewById(R.id.trainnumber);

        src_IV = (ImageView) view.findViewById(R.id.src_clear);

        getlivestatus =  (Button) view.findViewById(R.id.getlivestatus);

        days = (Spinner) view.findViewById(R.id.day);

        val_src = (TextView) view.findViewById(R.id.val_src);

        // Preselects the fourth entry; position 0 counts as "no day chosen" for the button below.
        days.setSelection(3);

        recenthistory = (TextView) view.findViewById(R.id.recenthistory);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not scroll on its own and moves with its
        // scrolling parent instead.
        recyclerView.setNestedScrollingEnabled(false);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the chosen train along with the text, so the button shows val_src until
                // a new train is picked.
                src_name = "";
                src_autoCompleteTextView.setText("");
            }
        });

        days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to "Today"; any other position stores that item's own text.
                if (position != 0) {
                    day = days.getSelectedItem().toString();
                } else
                    day = "Today";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                shouldAutoComplete = true;


            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (shouldAutoComplete) {

                    // Edited text invalidates any earlier pick, so the old suggestions and
                    // src_name are dropped before searching again.
                    srcdbList.clear();
                    src_name = "";
                    // The clear icon is visible only while there is text to clear.
                    if (editable.length() != 0) {
                        src_IV.setVisibility(View.VISIBLE);
                    } else
                        src_IV.setVisibility(View.GONE);
                    // Quotes and percent signs are stripped before the local search, e.g. typing
                    // "12'3%" searches for "123". The result replaces srcdbList, and getApiCall
                    // later appends to this new list.
                    srcdbList = helpher.getTrainNamesByKeywordSearch(editable.toString().replace("'", "").replace("\"", "").replace("%", ""));
                    // Local matches get a fresh adapter; only an empty local result falls through
                    // to the remote search, which receives the unstripped text.
                    if (srcdbList.size() > 0) { src_adapter = new LiveAutoCompleteAdapter(getActivity(), R.id.trainnumber, srcdbList, "src", true, val_src);
                        src_autoCompleteTextView.setAdapter(src_adapter);
                        src_adapter.notifyDataSetChanged();
                    } else {
                        getApiCall(editable.toString());
                    }
                }
            }
        });
        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Hiding the keyboard is best effort: any exception is only printed, so the
                    // click handling still goes on.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getlivestatus.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Three outcomes: no train picked shows val_src, a picked train with a day other
                // than position 0 proceeds, and a train without a day gets a toast.
                if (src_name.equals("")) {
                    val_src.setVisibility(View.VISIBLE);
                } else if (days.getSelectedItemPosition() != 0) {
                    History history = new History();
                    history.setType("spot");
                    history.setTrain_no(src_name.substring(0, src_name.indexOf("-")).trim());
                    history.setTrain_name(src_name);
                    // insert into history here.
                    localDB.deleteHistoryByTrainNumber(src_name.substring(0, src_name.indexOf("-")).trim());
                    localDB.insertIntoHistory(history);
                    Intent i = new Intent(getActivity(), SpotMyTrainActivity.class);
                    i.putExtra("title", src_name);
                    // The activity gets the full "number - name" text as its title, the parsed
                    // number, and the spinner's day text.
                    i.putExtra("number", src_name.substring(0, src_name.indexOf("-")).trim());
                    i.putExtra("day", days.getSelectedItem().toString());
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), "Please select day", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Posts the typed text to the search endpoint and appends the returned trains to srcdbList. An
     * empty body, a failure or an answer for text since changed shows nothing.
     */
    public void getApiCall(String search_key) {

        // The typed text is sent as the single form field "trainNum".
        HashMap<String , String> hashMap = new HashMap<>();
        hashMap.put("trainNum",search_key);

        APIClient.getInstance().apiCallPost("trainsinfo/V1/searchrail.php", hashMap, new APIResponse() {
            @Override
            public void onSuccess(String data) {

                try {

                    // The answer is used only if the field still shows the same text, e.g. a reply
                    // for "12" that arrives after the user has typed "123" is ignored.
                    if(!data.equals("") && search_key.equals(src_autoCompleteTextView.getText().toString())) {
                        JSONObject jsonObject = new JSONObject(data);

                        JSONArray jsonArray = jsonObject.getJSONArray("list");

                        // Each list element is parsed into a Rail, and its entry uses a 1-based id
                        // and a "number - name" station text, the form that the button later
                        // splits at '-'.
                        for(int i = 0 ; i<jsonArray.length();i++){
                            Gson gson = new Gson();
                            Rail rail = gson.fromJson(jsonArray.get(i).toString(),Rail.class);
                            HashMap<String, String> p = new HashMap<String, String>();
                            p.put("id", String.valueOf(i+1));
                            p.put("station", rail.getTrainNumber()+" - "+rail.getTrainName());
                            srcdbList.add(p);
                        }


                        // srcdbList was empty when the remote search started, so a size of 0 here
                        // means the reply's list was empty.
                        if (srcdbList.size() == 0) {
                            Toast.makeText(getActivity(), "No Trains Found..", Toast.LENGTH_SHORT).show();
                        } else {
                            src_adapter = new LiveAutoCompleteAdapter(getActivity(), R.id.trainnumber, srcdbList, "src", true, val_src);
                            src_autoCompleteTextView.setAdapter(src_adapter);
                            src_adapter.notifyDataSetChanged();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String data) {


            }
        });
    }

    /**
     * Offsets today by number days and formats the date as dd/MM/yyyy, e.g. -1 gives yesterday's
     * date.
     */
    public String getDate(int number){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, number);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.format(c.getTime());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading the history on each resume makes a train that the button just added appear
        // when the user comes back.
        DatService datService = new DatService();
        datService.execute();
        MyApplication.getInstance().trackScreenView("Spot your train Fragment");
    }


    /**
     * Reads the history in doInBackground and touches views only in onPostExecute, which runs on
     * the UI thread.
     */
    public class DatService extends AsyncTask<Void, Integer, Void>{

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public Void doInBackground(Void... params) {

            // Replaces dbList with a new list instead of filling the old one.
            dbList = localDB.getHistoryByType("spot");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            // With no history only the heading changes; no adapter is set, so the RecyclerView
            // keeps whatever adapter it had before.
            if(dbList.size() == 0 ){
                recenthistory.setText("No Recent Searches");
            }else{
                recenthistory.setText("Recent Searches");
                mAdapter = new HistoryStationBTWAdapter(getActivity(),dbList,localDB,"spot");
                recyclerView.setAdapter(mAdapter);
            }
        }
    }
}
