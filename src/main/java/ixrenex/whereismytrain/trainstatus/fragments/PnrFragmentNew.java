/*
 * Shows a PNR input and a list of recent PNR searches. Instead of fetching status itself, a valid
 * entry opens WebViewActivity with the trimmed number in the "pnr" extra. Every onResume starts
 * DatService, which reads history of type "pnr" from the app's LocalDB on a background thread and
 * then binds it to the RecyclerView through PNRAdapter. Before binding, the first item is flagged
 * with setShow_pnr(true).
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.LiveAutoCompleteAdapter;
import ixrenex.whereismytrain.trainstatus.adapter.PNRAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.History;
import ixrenex.whereismytrain.trainstatus.subactivities.WebViewActivity;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.LocalDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PnrFragmentNew extends Fragment {
    View view;
    public Button getlivestatus;
    EditText src_autoCompleteTextView;
    public boolean shouldAutoComplete = true;
    boolean srcflag = true;

    /**
     * Static, so it is shared by every instance; the text watcher clears it on each edit while
     * shouldAutoComplete is true.
     */
    public static String src_name = "";
    LiveAutoCompleteAdapter src_adapter;
    public ImageView src_IV;
    DataBaseHelper helpher;
    List<HashMap<String, String>> srcdbList;
    TextView val_src;
    MyApplication myApplication;
    LocalDB localDB;
    /**
     * Replaced as a whole in doInBackground and read in onPostExecute, which runs after it on the
     * main thread.
     */
    ArrayList<History> dbList=new ArrayList<>();
     TextView recenthistory;
    RecyclerView recyclerView;
    PNRAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.pnr_activity_new, container, false);

        helpher = new DataBaseHelper(getActivity());
        // The cast requires the app's Application class to be MyApplication; LocalDB is taken from
        // it, not created here.
        myApplication = (MyApplication) getActivity().getApplication();
        localDB = myApplication.getLocalDB();
        srcdbList = new ArrayList<>();
        src_autoCompleteTextView = view.findViewById(R.id.pnrnumber);
        src_IV = view.findViewById(R.id.src_clear);

        getlivestatus = view.findViewById(R.id.getlivestatus);

        recenthistory= view.findViewById(R.id.recenthistory);
        recyclerView = view.findViewById(R.id.recycleview);
        // setHasFixedSize tells RecyclerView that its own size does not depend on the adapter
        // contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);


        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                src_autoCompleteTextView.setText("");
            }
        });
        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                src_name=src_autoCompleteTextView.getText().toString();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getlivestatus.getWindowToken(), 0);
                // The same ten-character rule as the typed text after trimming; the extra gets the
                // trimmed text, while src_name keeps it as typed.
                if(src_name.trim().length()!=10){
                    Toast.makeText(getActivity(),"Please enter 10 digit pnr number",Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(getActivity(), WebViewActivity.class);
                    in.putExtra("pnr", src_name.trim());
                    startActivity(in);
                }
            }
        });


        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (shouldAutoComplete) {
                    src_name="";
                    if (s.length() != 0) {
                        src_IV.setVisibility(View.VISIBLE);
                    } else {
                        src_IV.setVisibility(View.GONE);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

            }

        });

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

            // Runs on every resume, so the list is reloaded each time the fragment comes back into
            // view, for example after WebViewActivity closes.
            DatService datService = new DatService();
            datService.execute();

        MyApplication.getInstance().trackScreenView("PNR Fragment");

    }

    public class DatService extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The database query runs off the main thread, and its result replaces the field.
            dbList=localDB.getHistoryByType("pnr");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With no history, only the label changes, and whatever adapter the list already has
            // stays in place.
            if(dbList.size()==0){
                recenthistory.setText("No Recent Searches");
                return;
            }
            else {
                recenthistory.setText("Recent Searches");
                if(dbList.size()>0){
                    // Only the first, index 0, entry is flagged before binding.
                    History history=dbList.get(0);
                    history.setShow_pnr(true);
                    dbList.set(0,history);
                }
                // A new adapter is built on each load and given localDB and the "pnr" type along
                // with the list.
                mAdapter = new PNRAdapter(getActivity(), dbList,localDB,"pnr");
                recyclerView.setAdapter(mAdapter);
            }
        }
    }

}
