/*
 * Lists station codes from the local database in pages, with a keyword search and endless
 * scrolling. A DatService with count 0 loads the first page and attaches a new adapter.
 * EndlessScrollListener starts a DatService with the current row count as its offset when
 * scrolling stops on the last row. searchStationDatList, the StationInterface callback, resets the
 * paging state and reloads the list with or without a keyword. The shared fields loading,
 * scrollflag and search_key coordinate these tasks: loading blocks a second page load while one
 * runs, and scrollflag ends paging after a short page.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.StationCodeAdapter;
import ixrenex.whereismytrain.trainstatus.interfaces.StationInterface;
import ixrenex.whereismytrain.trainstatus.pojo.StationCodes;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.util.ArrayList;
import java.util.List;

public class StationCodeFragment extends Fragment implements StationInterface {
    View view;

    DataBaseHelper helpher;
    List<StationCodes> dbList;

    public RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    public ProgressBar pbr;
    /**
     * True only while a later page is loading. A first-page load sets it false, which also makes
     * any page still in flight drop its rows.
     */
    boolean loading;
    boolean adsflag;
    /**
     * Counts scroll-triggered loads, starting at 1.
     */
    int notofscroll = 1;
    int page = 0;
    /**
     * Cleared when a page returns fewer than 50 rows; only searchStationDatList sets it true
     * again.
     */
    boolean scrollflag = true;
    /**
     * Empty means list all stations; any other value is used as the keyword for the station
     * search.
     */
    String search_key = "";

    ViewDialog viewDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.stationcodes_fragment, container, false);
        helpher = new DataBaseHelper(getActivity());
        dbList = new ArrayList<>();

        viewDialog = new ViewDialog(getActivity());

        mRecyclerView =  (RecyclerView) view.findViewById(R.id.recycleview);

        pbr = (ProgressBar)view.findViewById(R.id.load_progress);
        // Tints the spinner drawable with the primary colour in MULTIPLY mode.
        pbr.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The first load has no keyword, so it shows the dialog while it runs.
        DatService  datService = new DatService(0);
        datService.execute();
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));

        return view;
    }

    @Override
    public void searchStationDatList(String s) {
        // A keyword reloads with flag true, which skips the dialog while searching; empty text
        // restores the unfiltered list and shows the dialog.
        if (s.length() != 0) {
            scrollflag = true;
            dbList.clear();
            search_key = s.toString();
            DatService datService = new DatService(0,true);
            datService.execute();
        } else {
            search_key = "";
            scrollflag = true;
            dbList.clear();
            DatService datService = new DatService(0);
            datService.execute();
        }
        // The emptied list is shown at once, so no layout reads rows that are gone.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Station Name Fragment");
    }

    public class EndlessScrollListener extends RecyclerView.OnScrollListener {

        private RecyclerView listView;

        public EndlessScrollListener(RecyclerView listView) {

            this.listView = listView;

        }

        boolean flag = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int lastposition = mLayoutManager.findLastVisibleItemPosition();

            int firstvisibleposition = mLayoutManager.findFirstVisibleItemPosition();

            // Acts only once scrolling has stopped and the last visible row is the adapter's last
            // item, e.g. position 49 of 50 rows.
            if (newState == RecyclerView.SCROLL_STATE_IDLE)  // only if listview is idle
            {
                // Check if the last view is visible
                if (lastposition == (listView.getAdapter().getItemCount() - 1)) {
                    if (scrollflag) {
                        if (!loading) {
                            // On the 3rd, 6th, 9th and later loads, flag copies adsflag.
                            if (notofscroll > 2 && notofscroll % 3 == 0) {
                                if (adsflag)
                                    flag = true;
                                else
                                    flag = false;
                            }
                            notofscroll++;
                            // The next page starts at the current row count, e.g. 50 rows loads
                            // from offset 50.
                            page = listView.getAdapter().getItemCount();
                            DatService datService = new DatService(page);
                            datService.execute();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i1) {

        }
    }

    /**
     * count 0 replaces the whole list and adapter. Any other count reads one page into rows, which
     * is appended to dbList on the UI thread, unless a new search has cleared loading meanwhile.
     */
    public class DatService extends AsyncTask<Void, Integer, Void> {

        /**
         * Row offset for the query; 0 marks the first page.
         */
        int count ;
        /**
         * True suppresses the loading dialog on a first-page load.
         */
        boolean flag ;
        /**
         * Collects a page in the background, so appended rows reach dbList only in onPostExecute.
         */
        List<StationCodes> rows = new ArrayList<>();

        public  DatService (int count) {
            this.count = count;
        }
        public DatService (int count,boolean flag) {
            this.count = count;
            this.flag = flag;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (count == 0) {
                // Clearing loading here is what makes an earlier page's onPostExecute skip its
                // rows.
                loading = false;
                if(!flag) viewDialog.showDialog();
                pbr.setVisibility(View.GONE);
            } else {
                loading = true;
                pbr.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Both branches strip quotes and percent signs from the keyword; count 0 replaces
            // dbList, and any other count fills rows.
            if (search_key.equals("")) {
                if (count == 0) {
                    dbList = helpher.getNamesBySearchWithLimit(count);
                } else {
                    List<StationCodes> newlist = new ArrayList<>();
                    newlist = helpher.getNamesBySearchWithLimit(count);
                    // A page of fewer than 50 rows is taken as the last one.
                    if (newlist.size() < 50)
                        scrollflag = false;
                    for (int i = 0; i < newlist.size(); i++) {
                        rows.add(newlist.get(i));
                    }
                }
            } else {
                if (count == 0) {
                    dbList = helpher.getStationNamesByKeyword(search_key.replace("'", "").replace("\"", "").replace("%", ""),count);
                } else {
                    List<StationCodes> newlist = new ArrayList<>();
                    newlist = helpher.getStationNamesByKeyword(search_key.replace("'", "").replace("\"", "").replace("%", ""), count);
                    if (newlist.size() < 50)
                        scrollflag = false;
                    for (int i = 0; i < newlist.size(); i++) {
                        rows.add(newlist.get(i));
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            // Stops if the fragment has no activity or it is finishing, before any dialog, toast
            // or view is touched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Rows are appended only if no first-page load has cleared loading in the meantime.
            if (count != 0 && loading) {
                dbList.addAll(rows);
            }

            if (count == 0) {
                viewDialog.hideDialog();
            } else {
                pbr.setVisibility(View.GONE);
            }

            // Shown whenever the list is still empty, after either a first page or a later page.
            if (dbList.size() == 0) {
                Toast.makeText(getActivity(), "No Trains Found..", Toast.LENGTH_SHORT).show();
            }
            // A first page needs a new adapter because doInBackground replaced the dbList
            // reference; a later page only notifies, then clears loading so the next page can
            // start.
            if (count == 0) {
                mAdapter = new StationCodeAdapter(getActivity(), dbList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
                loading = false;
            }
        }
    }
}
