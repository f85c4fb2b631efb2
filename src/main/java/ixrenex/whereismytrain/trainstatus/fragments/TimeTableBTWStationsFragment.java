/*
 * Lets the user pick a source and a destination station from database suggestions, then opens the
 * train list between them and saves the pair in search history. Two text watchers rebuild each
 * field's suggestion adapter on every edit and clear that field's station code, so a code lasts
 * only until the field's text changes again. The find-trains handler reads the static code and
 * name fields, writes a history row and starts the online or offline list activity depending on
 * connectivity. Each resume reloads the "between" history in a background task and shows it in the
 * recycler view.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.CustomAutoCompleteAdapter;
import ixrenex.whereismytrain.trainstatus.adapter.HistoryStationBTWAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.History;
import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWOnlineActivity;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.LocalDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.TextInputAutoCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeTableBTWStationsFragment extends Fragment {
    DataBaseHelper helpher;
    CustomAutoCompleteAdapter dst_adatpter;
    CustomAutoCompleteAdapter src_adapter;
    HistoryStationBTWAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    MyApplication myApplication;
    LocalDB localDB;
    ArrayList<History> dbList=new ArrayList<>();
    List<HashMap<String, String>> dstdbList;
    /**
     * These fields are static, so they outlive any one fragment instance and every instance shares
     * them. The code fields are what the find-trains check reads, while the name fields go into
     * history and the title.
     */
    public static String src_stationcode = "",src_name_code="",src_name="",dst_name_code="",dst_name="";
    public static String dst_stationcode = "";
    TextInputAutoCompleteTextView dst_autoCompleteTextView;
    TextInputAutoCompleteTextView src_autoCompleteTextView;
    List<HashMap<String, String>> srcdbList;
    TextView recenthistory,val_src, val_dst;
    View view;
    public Button findtrains;
    public ImageView src_IV, dst_IV;
    RecyclerView recyclerView;
    /**
     * Each text change in either field sets this to true, and the watchers rebuild suggestions
     * only while it is true.
     */
    public boolean shouldAutoComplete = true;
    boolean srcflag=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.railbetweenstations, container, false);
        helpher= new DataBaseHelper(getActivity());
        myApplication = (MyApplication) getActivity().getApplication();
        localDB = myApplication.getLocalDB();
        srcdbList = new ArrayList<>();
        dstdbList = new ArrayList<>();
        src_autoCompleteTextView = (TextInputAutoCompleteTextView) view.findViewById(R.id.source);
        dst_autoCompleteTextView = (TextInputAutoCompleteTextView) view.findViewById(R.id.destination);
        src_IV = (ImageView) view.findViewById(R.id.src_clear);
        dst_IV = (ImageView) view.findViewById(R.id.dst_clear);
        findtrains = (Button) view.findViewById(R.id.findtrains);
        val_src= view.findViewById(R.id.val_src);
        val_dst= view.findViewById(R.id.val_dst);
        recenthistory= view.findViewById(R.id.recenthistory);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher below, which also resets the source code and
                // hides this icon.
                src_autoCompleteTextView.setText("");
            }
        });
        dst_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dst_autoCompleteTextView.setText("");
            }
        });
       src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shouldAutoComplete = true;
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(shouldAutoComplete){
                    srcdbList.clear();
                    // Any edit drops the chosen station, so typing one more letter after picking a
                    // suggestion makes find trains reject the source until a station is picked
                    // again.
                    src_stationcode = "";
                    if (editable.length() != 0) {
                        src_IV.setVisibility(View.VISIBLE);
                    } else
                        src_IV.setVisibility(View.GONE);

                    // Single quotes, double quotes and percent signs are removed before the
                    // keyword search, so typing St. John's searches St. Johns.
                    srcdbList = helpher.getStationNamesByKeywordNewSearch(editable.toString().replace("'", "").replace("\"", "").replace("%", ""));
                    // A new adapter is built on each keystroke around the new result list. The
                    // source adapter also gets the destination field and the source hint view.
                    src_adapter = new CustomAutoCompleteAdapter(getActivity(), R.id.source, srcdbList, "src", false,dst_autoCompleteTextView, val_src);
                    src_autoCompleteTextView.setAdapter(src_adapter);
                    src_adapter.notifyDataSetChanged();
                }
            }
        });

       dst_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }
           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               shouldAutoComplete = true;
           }
           @Override
           public void afterTextChanged(Editable editable) {
               if(shouldAutoComplete){
                   dstdbList.clear();
                   // This is the same reset as the source field: every edit clears the destination
                   // code.
                   dst_stationcode = "";
                   if (editable.length() != 0) {
                       dst_IV.setVisibility(View.VISIBLE);
                   } else {
                       dst_IV.setVisibility(View.GONE);
                   }
                   dstdbList = helpher.getStationNamesByKeywordNewSearch(editable.toString().replace("'", "").replace("\"", "").replace("%", ""));
                   dst_adatpter = new CustomAutoCompleteAdapter(getActivity(), R.id.destination, dstdbList, "dst", false, val_dst);
                   dst_autoCompleteTextView.setAdapter(dst_adatpter);
                   dst_adatpter.notifyDataSetChanged();
               }
           }
       });

        findtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, whatever the result.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findtrains.getWindowToken(), 0);
                // Each hint is shown when its code is empty and otherwise set to INVISIBLE rather
                // than GONE, so it keeps its space in the layout.
                if (src_stationcode.equals("")) {
                    val_src.setVisibility(View.VISIBLE);
                } else {
                    val_src.setVisibility(View.INVISIBLE);
                }
                if (dst_stationcode.equals("")) {
                    val_dst.setVisibility(View.VISIBLE);
                } else {
                    val_dst.setVisibility(View.INVISIBLE);
                }

                // The empty check runs before the equality check, so two empty fields get the
                // select-from-list message, not the different-stations one.
                if (src_stationcode.equals("") || dst_stationcode.equals("")) {
                    Toast.makeText(getActivity(), "Please select source and destination from list", Toast.LENGTH_SHORT).show();
                } else if (src_stationcode.equals(dst_stationcode)) {
                    Toast.makeText(getActivity(), "Source and Destination should be different", Toast.LENGTH_SHORT).show();
                } else {
                    History histoty = new History();
                    histoty.setType("between");
                    histoty.setSrc_code(src_name_code);
                    histoty.setSrc(src_name);
                    histoty.setDst(dst_name);
                    histoty.setDst_code(dst_name_code);
                    // Deletion matches on station names, not codes, and runs before the insert.
                    localDB.deleteHistoryBySRCDST(src_name, dst_name);
                    localDB.insertIntoHistory(histoty);
                    Intent intent=null;
                    // Connectivity is checked at click time. When online,
                    // StationListBTWOnlineActivity opens, otherwise StationListBTWActivity, and
                    // both get the same extras.
                    if (MyApplication.isConnectingToInternet(getActivity())) {
                        intent=new Intent(getActivity(), StationListBTWOnlineActivity.class);
                    } else {
                        intent=new Intent(getActivity(), StationListBTWActivity.class);
                    }
                    intent.putExtra("station_src",src_stationcode);
                    intent.putExtra("station_dst",dst_stationcode);
                    // The title puts the two names on separate lines, for example "A \nB".
                    intent.putExtra("title",src_name+" \n"+dst_name);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // History is reloaded on every resume, so a search saved by find trains shows up after
        // coming back from the list screen.
        DatService d=new DatService();
        d.execute();
        MyApplication.getInstance().trackScreenView("Trains between Station Fragment");
    }

    /**
     * Runs one history query off the UI thread and binds the result on it.
     */
    public class DatService extends AsyncTask<Void, Integer, Void> {

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... voids) {
            // This replaces the dbList reference instead of filling it, so an adapter built
            // earlier keeps its old list until onPostExecute sets a new one.
            dbList= localDB.getHistoryByType("between");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // An empty result detaches the adapter so old rows disappear. Only the non-empty
            // branch checks that the activity is still alive before creating an adapter.
            if(dbList.size()==0){
                recenthistory.setText("No Recent Searches");
                recyclerView.setAdapter(null);
            }else{
                recenthistory.setText("Recent Searches");
                if(getActivity()!=null&&!getActivity().isFinishing()) {
                    mAdapter = new HistoryStationBTWAdapter(getActivity(), dbList,localDB,"between");
                    recyclerView.setAdapter(mAdapter);
                }
            }
        }
    }



}
