/*
 * Loads a list of special trains from a remote endpoint and shows it in a vertical RecyclerView.
 * onCreateView wires up the views and calls getCall once, which shows a progress dialog while
 * APIClient fetches the response. On success the "trains" array is mapped element by element into
 * SpecialTrains objects with Gson and handed to a new SpecialTrainAdapter. An
 * EndlessScrollListener is then attached, and it sets the shared adsflag field once the user stops
 * scrolling at the last row.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.SpecialTrainAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.SpecialTrains;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;
import ixrenex.whereismytrain.trainstatus.retrofit.APIResponse;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialTrainFragment extends Fragment {

    View view;
    /**
     * Replaced by a new adapter on each successful load rather than updated in place.
     */
    public SpecialTrainAdapter mAdapter;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    ViewDialog viewDialog;
    List<HashMap<String, String>> finalData;
    LinearLayout errorLL;
    TextView error_txtvw;
    /**
     * Starts false and is only ever set to true, by EndlessScrollListener.
     */
    boolean adsflag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.cancelledrails, container, false);
        viewDialog = new ViewDialog(getActivity());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        errorLL = view.findViewById(R.id.errorLL);
        error_txtvw = view.findViewById(R.id.error_txtvw);
        getCall();
        return view;
    }

    /**
     * Results arrive through APIResponse; onSuccess and onFailure both hide the dialog, but only
     * after confirming the activity is still alive.
     */
    public void getCall() {
        viewDialog.showDialog();
        APIClient.getInstance().apiCall(getActivity(), "trainsinfo/V1/specialtrains.php", new APIResponse() {
            @Override
            public void onSuccess(String response) {
                // When the activity is gone the response is ignored and no view is touched,
                // including the progress dialog.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                viewDialog.hideDialog();
                if (!response.equals("")) {
                    finalData = new ArrayList<>();
                    try {
                        if (!response.equals("")) {
                            JSONObject obj = new JSONObject(response);
                            // The response must be an object holding a "trains" array; a missing
                            // key or malformed JSON throws into the catch below, leaving the list
                            // without an adapter.
                            JSONArray jsonArray = obj.getJSONArray("trains");
                            ArrayList<SpecialTrains> mlist = new ArrayList<SpecialTrains>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into a string so Gson can map its
                                // fields onto SpecialTrains; an empty array gives an empty list
                                // and an empty adapter.
                                SpecialTrains mentity = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), SpecialTrains.class);
                                mlist.add(mentity);
                            }
                            mAdapter = new SpecialTrainAdapter(getActivity(), mlist);
                            mRecyclerView.setAdapter(mAdapter);
                            // The listener is given the same RecyclerView, which it later asks for
                            // the adapter's item count.
                            mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));
                        } else {
                            Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The failure text comes from APIClient and is shown unchanged before the dialog
                // is hidden.
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                viewDialog.hideDialog();
            }
        });
    }

    /**
     * Compares the layout manager's last visible position with the adapter's size to detect when
     * the final row is on screen.
     */
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {
        private RecyclerView listView;
        boolean flag = false;

        public EndlessScrollListener(RecyclerView listView) {
            this.listView = listView;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast holds because onCreateView installs a LinearLayoutManager on this
            // RecyclerView.
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int last = mLayoutManager.findLastVisibleItemPosition();
            int first = mLayoutManager.findFirstVisibleItemPosition();
            // The check runs only once scrolling has settled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with 12 trains the last index is 11, so the flag is set only when row
                // 11 is the last visible position after scrolling stops.
                if (last == listView.getAdapter().getItemCount() - 1) {
                    if (!adsflag) {
                        adsflag = true;
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the application's tracker each time the fragment resumes.
        MyApplication.getInstance().trackScreenView("Special Train Fragment");
    }
}
