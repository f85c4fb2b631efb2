/*
 * Shows the fare table for a chosen train between two of its stations. Typing a train keyword
 * fills an autocomplete list from the local database. Picking a train calls the static sourceFill,
 * which loads the source stations. Picking a source loads the matching destinations, and the
 * button then builds a fare page URL. DatService fetches that page with Jsoup off the main thread,
 * parses the second matching HTML table into fareList, and createTableLayout draws it as rows of
 * TextViews. Because sourceFill is static, it works through static fields (activity, helpher, src,
 * the category lists and adapters) that onCreateView must set first.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.LiveAutoCompleteAdapter;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.TextInputAutoCompleteTextView;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FareCheckFragment extends Fragment {


    /**
     * Last fetched page, written by DatService in the background and read again in onPostExecute.
     */
    Document doc;
    public ImageView src_IV;
    /**
     * Text of the chosen train; the part before its first '-' is used as the train number. Empty
     * means no train has been picked, which the button checks and every new keystroke restores.
     */
    public static String src_name = "";
    TableLayout tableLayout;
    /**
     * Each map is one table row keyed by column index from 0, and row 0 is the header. The clear
     * icon and each new fare table empty this list.
     */
    List<HashMap<Integer,String>> fareList = new ArrayList<HashMap<Integer,String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Every listener below is attached to views from this layout, so they all act on this
        // inflated view.
        view = inflater.inflate(R.layout.farecheck, container, false);
        viewDialog = new ViewDialog(getActivity());
        // The category lists are static and outlive a fragment instance, so they are reset here to
        // just their placeholder, which stays at position 0.
        src_categories.clear();
        dst_categories.clear();
        src_categories.add("Select Source");
        dst_categories.add("Select Destination");
        activity = getActivity();
        src_dataAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinneritem, src_categories);
        src_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dst_dataAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinneritem, dst_categories);
        dst_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        helpher = new DataBaseHelper(getActivity());
        srcdbList = new ArrayList<>();
        src_autoCompleteTextView = (TextInputAutoCompleteTextView) view.findViewById(R.id.trainnumber);
        src_IV = (ImageView) view.findViewById(R.id.src_clear);
        getlivestatus = (Button) view.findViewById(R.id.getlivestatus);
        src = (Spinner) view.findViewById(R.id.src);
        dst = (Spinner) view.findViewById(R.id.dst);
        dst_view = view.findViewById(R.id.dst_view);
        src_view = view.findViewById(R.id.src_view);
        val_trainnumber = (TextView) view.findViewById(R.id.val_trainnumber);
        tableLayout = (TableLayout) view.findViewById(R.id.tableLayout);
        src.setAdapter(src_dataAdapter);
        dst.setAdapter(dst_dataAdapter);
        // The clear icon wipes the keyword, both spinner lists and the drawn fare table, leaving
        // only the placeholders.
        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                src_autoCompleteTextView.setText("");
                src_categories.clear();
                dst_categories.clear();
                src_categories.add("Select Source");
                dst_categories.add("Select Destination");
                fareList.clear();
                tableLayout.removeAllViews();
                src.setAdapter(src_dataAdapter);
                dst.setAdapter(dst_dataAdapter);

            }
        });




        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shouldAutoComplete = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {             }

            @Override
            public void afterTextChanged(Editable s) {             // get auto complete value from DB only if typing in box i.e. flag = true

                if(shouldAutoComplete) {
                    srcdbList.clear();
                    src_name = "";
                    if(s.length()!=0)
                        src_IV.setVisibility(View.VISIBLE);
                    else
                        src_IV.setVisibility(View.GONE);
                    // Single quotes, double quotes and percent signs are removed before the
                    // keyword search; for example, typing 12%'3 searches for 123.
                    srcdbList = helpher.getTrainNamesByKeywordSearch(s.toString().replace("'","").replace("\"",""). replace("%",""));
                    src_adapter = new LiveAutoCompleteAdapter(getActivity(), R.id.trainnumber, srcdbList, "src", true, 1, val_trainnumber);
                    src_autoCompleteTextView.setAdapter(src_adapter);
                    src_adapter.notifyDataSetChanged();
                    // Any edit drops earlier station choices, so the spinners never hold stations
                    // of a train other than the one about to be picked.
                    src_categories.clear();
                    dst_categories.clear();
                    src_categories.add("Select Source");
                    dst_categories.add("Select Destination");
                    src.setAdapter(src_dataAdapter);
                    dst.setAdapter(dst_dataAdapter);


                }
            }
        });


        src.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Source" placeholder, so only a real station loads
                // destinations.
                if(i != 0){
                    src_view.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                    dst_categories.clear();
                    // The destination list comes from the chosen source station plus the train
                    // number, cut from src_name before its first '-'. For "AB - Name" this passes
                    // "AB". A new adapter is needed because the list object is replaced, not
                    // refilled.
                    dst_categories = helpher.getSourceList(src.getSelectedItem().toString(), src_name.substring(0,src_name.indexOf("-")).trim());
                    dst_dataAdapter = new ArrayAdapter<String>(activity,
                            R.layout.spinneritem, dst_categories);
                    dst.setAdapter(dst_dataAdapter);

                    // Opens the destination dropdown at once so the user picks the second station
                    // next.
                    dst.performClick();

                }
                else{
                    // Back on the placeholder, both markers go gray and destinations revert to
                    // their placeholder.
                    src_view.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                    dst_view.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                    dst_categories.clear();
                    dst_categories.add("Select Destination");
                    dst.setAdapter(dst_dataAdapter);
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        dst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i!=0) {
                    dst_view.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                }
                else {
                    dst_view.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });




        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no train picked, the hint under the box is shown instead of starting a
                // fetch.
                if(!src_name.equals("")){
                    val_trainnumber.setVisibility(View.INVISIBLE);
                    if(src.getSelectedItemPosition()!=0 && dst.getSelectedItemPosition()!=0){
                        // Each part is the text before the first '-' of its value, trimmed: the
                        // train number goes in the path and the two station codes in from and to.
                        // With a train "AB - X", source "CD - Y" and destination "EF - Z", the URL
                        // ends in AB?from=CD&to=EF.
                        requestURL = "https://erail.in/train-fare/"+src_name.substring(0,src_name.indexOf("-")).trim()+"?from="+
                                src.getSelectedItem().toString().substring(0,src.getSelectedItem().toString().indexOf("-")).trim()+"&to="+dst.getSelectedItem().toString().substring(0,dst.getSelectedItem().toString().indexOf("-")).trim();
                        new DatService().execute();
                    }else{
                        Toast.makeText(getActivity(), "Please select source and destination", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    val_trainnumber.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Please select train from list", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Static so it can be called without a fragment reference, given a train entry. It hides the
     * keyboard, stores the train as src_name, and loads that train's source stations.
     */
    public static void sourceFill(String train_name) {

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getlivestatus.getWindowToken(), 0);

        src_name = train_name;
        src_categories.clear();
        // Called with a null station, getSourceList yields the train's source stations. The source
        // listener passes a station instead to get destinations.
        src_categories = helpher.getSourceList(null, train_name.
                substring(0,train_name.indexOf("-")).trim());
        src_dataAdapter = new ArrayAdapter<>(activity,
                R.layout.spinneritem, src_categories);
        src.setAdapter(src_dataAdapter);
        src_dataAdapter.notifyDataSetChanged();
        src.performClick();                // open src spinner after filling it
    }

    /**
     * Draws fareList into tableLayout, one TableRow per map. A 1-pixel margin around white cells
     * over the black background shows as grid lines. Header row and first column are blue and fare
     * cells red. It appends, so callers clear tableLayout first.
     */
    public void createTableLayout() {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams();
        tableLayout.setBackgroundColor(Color.BLACK);

        TableRow.LayoutParams params =new TableRow.LayoutParams();
        params.setMargins(1, 1, 1, 1);
        params.weight = 1;

        for(int i=0;i<fareList.size();i++){
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setBackgroundColor(Color.BLACK);
            HashMap<Integer,String> innerFareMap = new HashMap<>();
            innerFareMap = fareList.get(i);
            // Cells are read by keys 0 up to size-1, which matches how onPostExecute fills each
            // map.
            for(int j=0;j<innerFareMap.size();j++){
                TextView textView = new TextView(getActivity());
                textView.setBackgroundColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                int id = Integer.parseInt( Integer.toString(i)+ Integer.toString(j));
                if(i==0 || j==0){
                    textView.setTextColor(getResources().getColor(R.color.blue));
                }
                else{
                    textView.setTextColor(getResources().getColor(R.color.red));
                }
                textView.setText(innerFareMap.get(j));
                tableRow.addView(textView, params);

            }
            tableLayout.addView(tableRow, tableRowParams);
        }
    }

    /**
     * Runs the fare page fetch on a background thread; onPreExecute and onPostExecute run on the
     * main thread around it.
     */
    public class DatService extends AsyncTask<Void, Integer, Document> {


        @Override
        public void onCancelled() {

            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            viewDialog.showDialog();
        }



        @Override
        public Document doInBackground(Void... params) {

            try {
                // If the request fails, null is returned and onPostExecute shows the error toast.
                doc = Jsoup.connect(requestURL).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return doc;
        }




        @Override
        public void onPostExecute(Document result) {

            // Skips all UI work if the fragment has lost its activity or it is finishing while the
            // fetch ran.
            if(getActivity()!=null && !getActivity().isFinishing()) {
                viewDialog.hideDialog();

                if (result != null && !result.equals("")) {
                    doc = result;
                    // The [class=...] selector compares the whole class attribute as one exact
                    // string. A page whose table lists these classes in another order or with
                    // extra classes matches nothing.
                    Elements table = doc.select("table[class=tableSingleFare table table-bordered table-condensed]");
                    Elements itemData;
                    HashMap<Integer,String> innerFareMap = new HashMap<>();
                    // The fares are read from the second matching table, so fewer than two matches
                    // counts as a failure.
                    if(table==null || table.size()<2)
                        Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                    else{
                        // An empty second table returns without a message and leaves any earlier
                        // fare table on screen.
                        if(table.get(1)==null || table.get(1).text().equals(""))
                            return;
                        else {
                            Elements trClass = table.get(1).select("tr");
                            // The old rows are cleared only once a usable table is found, so a
                            // failed parse keeps the previous result.
                            fareList.clear();
                            tableLayout.removeAllViews();
                            for(int i=0;i<trClass.size();i++){
                                innerFareMap = new HashMap<>();
                                // The first row holds th header cells and later rows hold td
                                // cells. Each cell's text is stored under its column index.
                                if(i==0)
                                    itemData = trClass.get(i).select("th");
                                else
                                    itemData = trClass.get(i).select("td");
                                for(int j=0;j<itemData.size();j++){
                                    innerFareMap.put(j, itemData.get(j).text());
                                }
                                fareList.add(innerFareMap);
                            }
                                createTableLayout();
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Fare Check Fragment");
    }

    /**
     * Static so sourceFill can take its window token to hide the keyboard.
     */
    private static Button getlivestatus=null;
    String requestURL = "";
    public boolean shouldAutoComplete = true;
    List<HashMap<String, String>> srcdbList;
    /**
     * Static and public so the static sourceFill can reset the source spinner's adapter.
     */
    public static Spinner src = null, dst=null;
    ViewDialog viewDialog;
    TextInputAutoCompleteTextView src_autoCompleteTextView;
    /**
     * Static for the same reason: sourceFill queries the stations through it.
     */
    static DataBaseHelper helpher=null;
    LiveAutoCompleteAdapter src_adapter;
    boolean srcflag = true;
    static List<String> src_categories = new ArrayList<String>();
    static List<String> dst_categories = new ArrayList<String>();
    /**
     * Static adapters over the category lists; each is replaced whenever its list object is
     * replaced.
     */
    static ArrayAdapter<String> src_dataAdapter=null,dst_dataAdapter=null;
    TextView val_trainnumber;
    View dst_view, src_view;
    /**
     * The activity from the latest onCreateView, kept for the static sourceFill and the adapter
     * built in the source listener.
     */
    static Activity activity;

    View view;
}
