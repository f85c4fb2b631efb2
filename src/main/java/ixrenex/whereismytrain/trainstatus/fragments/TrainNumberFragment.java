/*
 * Lists trains from the local database in pages, switches to keyword search when a key is set, and
 * falls back to a remote search when the local result is empty. DatService loads a page at a row
 * offset: offset 0 replaces dbList and the adapter, and any other offset appends.
 * EndlessScrollListener requests the next offset when scrolling stops on the last row. The two
 * share loading and scrollflag: loading holds off a second page request while one is in flight,
 * and scrollflag stops paging after a short page.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.RailsAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.Rail;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;
import ixrenex.whereismytrain.trainstatus.retrofit.APIResponse;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainNumberFragment extends Fragment {
    DataBaseHelper helpher;
    EditText searchEditText;
    View view;
    boolean loading, adsflag;
    public RailsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    List<Rail> dbList;
    ViewDialog viewDialog;
    public ProgressBar pbr;
    /**
     * notofscroll counts the page loads started by scrolling, starting from 1, and page holds the
     * last offset requested.
     */
    int notofscroll = 1, page = 0;
    /**
     * This is cleared when a later page returns fewer than 50 rows and reset by each new search.
     */
    boolean scrollflag = true;
    /**
     * An empty key browses all trains, and any other value makes DatService search by keyword.
     */
    String search_key = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.stationcodes_fragment, container, false);
        viewDialog = new ViewDialog(getActivity());
        helpher = new DataBaseHelper(getActivity());
        dbList = new ArrayList<>();
        pbr = view.findViewById(R.id.load_progress);
        pbr.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));
        DatService d = new DatService(0);
        d.execute();
        return view;
    }

    /**
     * Starts over from offset 0. A non-empty key passes flag true, so no loading dialog is shown,
     * while an empty key shows it.
     */
    public void searchKeyDataLIst(String value) {
        if (value.length() != 0) {
            scrollflag = true;
            dbList.clear();
            search_key = value.toString();
            DatService d = new DatService(0, true);
            d.execute();
        } else {
            search_key = "";
            scrollflag = true;
            dbList.clear();
            DatService d = new DatService(0);
            d.execute();
        }
        // The emptied list is shown at once, so no layout reads rows that are gone.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * This remote fallback posts search_key as trainNum and appends the parsed rows to dbList. A
     * new adapter is set only when the list ends up non-empty.
     */
    public void getApiCall() {
        viewDialog.showDialog();
        HashMap<String, String> keymap = new HashMap<String, String>();
        keymap.put("trainNum", search_key);
        String url = "trainsinfo/V1/searchrail.php";
        APIClient.getInstance().apiCallPost(url, keymap, new APIResponse() {
            @Override
            public void onSuccess(String res) {
                try {
                    // An empty response adds nothing, and the dialog is still hidden in finally.
                    if (!res.equals("")) {
                        JSONObject jsonObject = new JSONObject(res);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into a JSON string and mapped onto
                            // Rail by Gson, which matches field names.
                            dbList.add(new Gson().fromJson(jsonArray.get(i).toString(), Rail.class));
                        }
                        if (dbList.size() == 0) {
                            Toast.makeText(getActivity(), "No Trains Found..", Toast.LENGTH_SHORT).show();
                        } else {
                            mAdapter = new RailsAdapter(getActivity(), dbList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is hidden only while the activity is alive, since the response
                    // can arrive after it has closed.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        viewDialog.hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(String res) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    viewDialog.hideDialog();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Train Number Fragment");
    }

    /**
     * count is the row offset. 0 replaces dbList and the adapter, while a larger value reads one
     * page into rows, appended to the existing list on the UI thread unless a new search has
     * cleared loading meanwhile.
     */
    public class DatService extends AsyncTask<Void, Integer, Void> {
        int count = 0;
        boolean flag;
        List<Rail> rows = new ArrayList<>();

        public DatService(int count) {
            this.count = count;
        }

        public DatService(int count, boolean flag) {
            this.count = count;
            this.flag = flag;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            // A later page sets loading, which stops the scroll listener from starting another
            // page until this one finishes.
            if (count == 0) {
                loading = false;
                if (!flag) {
                    viewDialog.showDialog();
                }
                pbr.setVisibility(View.GONE);
            } else {
                loading = true;
                pbr.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Void... strings) {
            if (search_key.equals("")) {
                if (count == 0) {
                    // The first page replaces the list reference outright, so the old adapter
                    // keeps its previous rows until onPostExecute sets a new one.
                    dbList = helpher.getTrainNamesBySearchWithLimit(count);
                } else {
                    List<Rail> li = new ArrayList<>();
                    li = helpher.getTrainNamesBySearchWithLimit(count);
                    for (int i = 0; i < li.size(); i++) {
                        // Later pages collect into rows, not dbList, and are merged only on the UI
                        // thread.
                        rows.add(li.get(i));
                    }
                    // A page under 50 rows marks the end. For example, offset 100 returning 20
                    // rows clears scrollflag, so no request for offset 120 follows. The first page
                    // is never checked this way.
                    if (li.size() >= 50) {
                    } else {
                        scrollflag = false;
                    }
                }
            } else {
                if (count == 0) {
                    // Quotes and percent signs are removed only in the query text, while
                    // search_key itself keeps them.
                    dbList = helpher.getTrainNamesByKeyword(search_key.replace("'", "").replace("\"", "").replace("%", ""), count);
                } else {
                    List<Rail> li = new ArrayList<>();
                    li = helpher.getTrainNamesByKeyword(search_key.replace("'", "").replace("\"", "").replace("%", ""), count);
                    for (int i = 0; i < li.size(); i++) {
                        rows.add(li.get(i));
                    }
                    if (li.size() >= 50) {
                    } else {
                        scrollflag = false;
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Once the activity is gone, the finished page is dropped without touching the views.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (count != 0 && loading) {
                    dbList.addAll(rows);
                }
                if (count == 0) {
                    viewDialog.hideDialog();
                } else {
                    pbr.setVisibility(View.GONE);
                }
                // An empty list triggers the remote search, and the adapter below is still set to
                // the empty list. getApiCall sets its own adapter if rows arrive.
                if (dbList.size() == 0) {
                    getApiCall();
                }
                if (count == 0) {
                    mAdapter = new RailsAdapter(getActivity(), dbList);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    // Appended pages keep the existing adapter and only notify it instead of
                    // replacing it.
                    loading = false;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public class EndlessScrollListener extends RecyclerView.OnScrollListener {
        private RecyclerView listView;
        boolean flag = false;

        public EndlessScrollListener(RecyclerView listView) {
            this.listView = listView;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            int lastInScreen = layoutManager.findLastVisibleItemPosition();
            int firstInScreen = layoutManager.findFirstVisibleItemPosition();

            // This fires only when scrolling has stopped with the last row visible. For example,
            // with 50 rows the last visible position must be 49.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastInScreen == listView.getAdapter().getItemCount() - 1) {
                if (scrollflag && !loading) {
                    if (notofscroll > 2 && notofscroll % 3 == 0) {
                        if (adsflag) {

                        }
                    }
                    notofscroll++;
                    // The next offset is the current row count, so when rows 0 to 49 are shown the
                    // listener starts DatService(50).
                    page = listView.getAdapter().getItemCount();
                    DatService d = new DatService(page);
                    d.execute();
                }
            }
        }
    }
}
