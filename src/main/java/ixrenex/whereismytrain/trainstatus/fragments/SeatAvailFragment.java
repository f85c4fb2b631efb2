/*
 * Looks up train fares. A train name typed into an auto-complete field is looked up in the local
 * database. Picking the train and then a source and a destination station leads to one web page
 * fetch, whose fare table is drawn as a grid. Each edit to the field rebuilds the suggestions from
 * a keyword search and resets both station spinners to their placeholders. The static sourceFill
 * stores the chosen train label, loads its source stations and opens that spinner; choosing a
 * source loads destinations for it. The button builds the page address from the codes in front of
 * "-" in each label, and DatService fetches it with Jsoup before createTableLayout renders the
 * rows. sourceFill depends on static fields that only onCreateView sets.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.app.Activity;
import android.content.Context;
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

public class SeatAvailFragment extends Fragment {
    View view;
    /**
     * These fields are static so the static sourceFill can reach them without an instance. They
     * refer to the most recently created view, and each new view starts the lists at their
     * placeholders alone.
     */
    static List<String> src_categories = new ArrayList<String>();
    /**
     * Pairs with src_categories: each list is wrapped by the adapter of the same side until
     * sourceFill or a source selection replaces both the list and its adapter.
     */
    static List<String> dst_categories = new ArrayList<String>();
    static ArrayAdapter<String> src_dataAdapter = null;
    static ArrayAdapter<String> dst_dataAdapter = null;
    ViewDialog viewDialog;
    public static Spinner src = null;
    public static Spinner dst = null;
    static DataBaseHelper helpher = null;
    static Activity activity;
    private static Button getlivestatus = null;
    TextView val_trainnumber;
    TableLayout tableLayout;
    /**
     * One map per table row, keyed by column index from 0. The header row comes first.
     */
    List<HashMap<Integer, String>> fareList = new ArrayList<>();
    View src_view, dst_view;
    String requestURL = "";
    Document doc;
    /**
     * Holds the train label chosen last, in a "code - name" form. It is cleared on every edit, and
     * the fare button does nothing without it.
     */
    public static String src_name = "";
    LiveAutoCompleteAdapter src_adapter;
    List<HashMap<String, String>> srcdbList;
    public ImageView src_IV;
    TextInputAutoCompleteTextView src_autoCompleteTextView;
    public boolean shouldAutoComplete = true;
    boolean srcflag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.farecheck, container, false);
        viewDialog = new ViewDialog(getActivity());

        // The lists are static, so entries from an earlier view are removed before the
        // placeholders are added again.
        src_categories.clear();
        dst_categories.clear();
        src_categories.add("Select Source");
        dst_categories.add("Select Destination");
        activity = getActivity();
        src_dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinneritem, src_categories);
        src_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dst_dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinneritem, dst_categories);
        dst_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        helpher = new DataBaseHelper(getActivity());
        srcdbList = new ArrayList<>();
        src_autoCompleteTextView = view.findViewById(R.id.trainnumber);
        src_IV = view.findViewById(R.id.src_clear);
        getlivestatus = view.findViewById(R.id.getlivestatus);
        src = view.findViewById(R.id.src);
        dst = view.findViewById(R.id.dst);

        dst_view = view.findViewById(R.id.dst_view);
        src_view = view.findViewById(R.id.src_view);

        val_trainnumber = view.findViewById(R.id.val_trainnumber);
        tableLayout = view.findViewById(R.id.tableLayout);

        src.setAdapter(src_dataAdapter);
        dst.setAdapter(dst_dataAdapter);

        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the TextWatcher below, which resets the suggestions
                // and src_name.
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
            public void onTextChanged(CharSequence charSequence, int start, int count, int after) {

                // Sets the flag again on every edit, so afterTextChanged rebuilds the suggestions
                // unless the flag has been cleared somewhere else.
                shouldAutoComplete = true;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (shouldAutoComplete) {
                    srcdbList.clear();
                    // Any edit forgets the chosen train, so the user has to pick one from the list
                    // again before fetching fares.
                    src_name = "";

                    if (editable.length() != 0) {
                        src_IV.setVisibility(View.VISIBLE);
                    } else {
                        src_IV.setVisibility(View.GONE);
                    }

                    // Single quotes, double quotes and percent signs are removed, so they never
                    // reach the keyword search.
                    srcdbList = helpher.getTrainNamesByKeywordSearch(editable.toString().replace("'", "").replace("\"", "").replace("%", ""));
                    // The adapter gets val_trainnumber and the "src" mode. A new adapter is built
                    // for each keystroke, from the fresh search results.
                    src_adapter = new LiveAutoCompleteAdapter(getActivity(), R.id.trainnumber, srcdbList, "src", true, 1, val_trainnumber);
                    src_autoCompleteTextView.setAdapter(src_adapter);
                    src_adapter.notifyDataSetChanged();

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
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 counts as no choice. Any other position colours the source bar and
                // loads destinations.
                if (i != 0) {

                    src_view.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                    dst_categories.clear();
                    // Clearing first empties the list that the old destination adapter wraps. A
                    // fresh list from the database then takes its place. The station code is the
                    // text before "-" in src_name, so "12345 - Some Express" gives "12345"; a
                    // label without "-" makes indexOf return -1 and substring throw.
                    dst_categories = helpher.getSourceList(src.getSelectedItem().toString(), src_name.substring(0, src_name.indexOf("-")).trim());
                    dst_dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinneritem, dst_categories);
                    dst.setAdapter(dst_dataAdapter);

                    // Opens the destination dropdown straight away, so the user goes on from
                    // source to destination without an extra tap.
                    dst.performClick();

                } else {

                    src_view.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                    dst_view.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));

                    // The list is cleared and given its placeholder again in place.
                    // dst_dataAdapter wraps this same list object, so the spinner shows only
                    // "Select Destination".
                    dst_categories.clear();
                    dst_categories.add("Select Destination");
                    dst.setAdapter(dst_dataAdapter);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {

                    dst_view.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                } else {

                    dst_view.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!src_name.equals("")) {
                    val_trainnumber.setVisibility(View.INVISIBLE);

                    // Both spinners have to be past position 0 before a request is built.
                    if ((src.getSelectedItemPosition() == 0) || (dst.getSelectedItemPosition() == 0)) {

                        //show dialog
                        Toast.makeText(getActivity(), "Please select source and destination", Toast.LENGTH_SHORT).show();

                    } else {

                        // Takes the train code and both station codes, each being the trimmed text
                        // before "-" in its label. Train 12345 with stations ABC and XYZ gives the
                        // path segment 12345 with the query from=ABC&to=XYZ.
                        requestURL = "https://erail.in/train-fare/" + src_name.substring(0, src_name.indexOf("-")).trim() + "?from=" + src.getSelectedItem().toString().substring(0, src.getSelectedItem().toString().indexOf("-")).trim() + "&to=" + dst.getSelectedItem().toString().substring(0, dst.getSelectedItem().toString().indexOf("-")).trim();

                        // An AsyncTask instance can run only once, so each tap creates a new one.
                        new DatService().execute();
                    }

                } else {
                    val_trainnumber.setVisibility(View.VISIBLE);

                    Toast.makeText(getActivity(), "Please select train from list", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    /**
     * Static entry point that works only after onCreateView has set activity, helpher, src and
     * getlivestatus. It hides the soft keyboard using the button's window token, stores the train
     * label and loads the source stations with a null first argument. It then opens the source
     * spinner.
     */
    public static void sourceFill(String trainName) {

        InputMethodManager inputManager=(InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(getlivestatus.getWindowToken(),0);

        src_name = trainName;
        src_categories.clear();
        // Like the destination lookup, this takes the code in front of "-" and throws if the label
        // has no "-".
        src_categories = helpher.getSourceList(null, trainName.substring(0, trainName.indexOf("-")).trim());
        src_dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinneritem, src_categories);
        src.setAdapter(src_dataAdapter);
        src_dataAdapter.notifyDataSetChanged();
        src.performClick();
    }

    public class DatService extends AsyncTask<Void, Integer, Document> {


        @Override
        public void onCancelled() {
            super.onCancelled();

        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the fetch, so the dialog is visible for the whole
            // request.
            viewDialog.showDialog();
        }

        @Override
        public Document doInBackground(Void... param) {
            try {

                // The fetch runs off the main thread. On an exception this returns null, which
                // onPostExecute reports as an error.
                doc = Jsoup.connect(requestURL).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return doc;
        }


        @Override
        public void onPostExecute(Document result) {

            // The page can arrive after the screen is gone. Work continues only while the activity
            // exists and is not finishing, and the dialog is hidden inside that check.
            if ((getActivity() != null) && (!getActivity().isFinishing())) {
                viewDialog.hideDialog();

                if ((result != null) && (!result.equals(""))) {
                    doc = result;
                    // The [class=...] selector matches only tables whose whole class attribute is
                    // exactly this string, so a different order of the same classes does not
                    // match.
                    Elements fareTables = doc.select("table[class=tableSingleFare table table-bordered table-condensed]");
                    HashMap<Integer, String> rowMap = new HashMap<>();

                    // The fare grid is taken from the second matching table, so at least two must
                    // be present.
                    if (fareTables == null || fareTables.size() < 2) {
                        Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                    } else if ((fareTables.get(1) != null) && (!fareTables.get(1).text().equals(""))) {

                        // If the second table has no text, nothing is shown: no toast appears and
                        // the old grid stays.
                        Elements rows = fareTables.get(1).select("tr");

                        // drop the rows of an earlier search
                        fareList.clear();
                        tableLayout.removeAllViews();

                        for (int i = 0; i < rows.size(); i++) {

                            rowMap = new HashMap<>();
                            Elements coloumns;
                            // The first row holds header cells (th) and the later rows hold data
                            // cells (td), so each row is read with the matching tag.
                            if (i == 0) {
                                coloumns = rows.get(i).select("th");
                            } else {
                                coloumns = rows.get(i).select("td");
                            }

                            for (int col = 0; col < coloumns.size(); col++) {
                                // Keys run from 0 to the cell count minus 1, which lets
                                // createTableLayout read them back in order by index.
                                rowMap.put(col, coloumns.get(col).text());
                            }

                            fareList.add(rowMap);
                        }

                        createTableLayout();
                    }

                } else {
                    Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Each cell gets 1-pixel margins on a black row and table, and the black shows through as grid
     * lines around the white cells. A weight of 1 shares the row width equally among its cells.
     */
    public void createTableLayout() {

        TableLayout.LayoutParams table = new TableLayout.LayoutParams();
        tableLayout.setBackgroundColor(Color.BLACK);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.setMargins(1, 1, 1, 1);
        params.weight = 1;

        for (int row = 0; row < fareList.size(); row++) {
            TableRow newRow = new TableRow(getActivity());
            newRow.setBackgroundColor(Color.BLACK);

            HashMap<Integer, String> rowMap = new HashMap<>();
            rowMap = fareList.get(row);

            // Each row draws as many cells as it has keys, so a row with fewer cells ends early
            // rather than leaving blanks.
            for (int child = 0; child < rowMap.size(); child++) {
                TextView tv = new TextView(getActivity());
                tv.setBackgroundColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(18);
                // Joins the two indices as digits: row 1, column 2 gives 12, and row 0, column 5
                // gives "05", which parses to 5.
                String val = Integer.toString(row) + Integer.toString(child);
                int id = Integer.parseInt(val);

                // header row and first column in blue, fares in red
                if ((row == 0) || (child == 0)) {
                    tv.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.red));
                }

                tv.setText(rowMap.get(child));
                newRow.addView(tv, params);
            }
            tableLayout.addView(newRow, table);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Records a screen view under this fixed name on every resume.
        MyApplication.getInstance().trackScreenView("Fare Check Fragment");
    }
}
