/*
 * Lists trains by number and name in a RecyclerView, one text row each. Tapping a row opens the
 * station timetable for that train, choosing the online or offline screen by connectivity at tap
 * time and passing the train number and a "number - name" title. The context must be an Activity,
 * since the click handler casts it to start the screen with a slide transition.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.pojo.Rail;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Each adapter keeps its own mcontext and dbList.
 */
public class RailsAdapter extends RecyclerView.Adapter<RailsAdapter.ViewHolder> {
    /**
     * The holder reaches the list and context through its adapter's fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.trname);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Position is read at tap time, so the tapped row's current train is used.
                    int mPosition = getLayoutPosition();
                    Intent intent = null;
                    // The cast throws if the adapter was built with a context that is not an
                    // Activity.
                    Activity activity = (Activity) mcontext;
                    if (MyApplication.isConnectingToInternet(mcontext)) {
                        intent = new Intent(mcontext, StationTimeTableActivityOnline.class);
                    } else {
                        intent = new Intent(mcontext, StationTimeTableActivity.class);
                    }
                    intent.putExtra("trainnumber", dbList.get(mPosition).getTrainNumber());
                    intent.putExtra("title", dbList.get(mPosition).getTrainNumber() + " - " + dbList.get(mPosition).getTrainName());

                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);


                }
            });

        }
    }

    Context mcontext;
    List<Rail> dbList;

    public RailsAdapter(Context context, List<Rail> dbrailslist) {
        // The empty list is discarded at once; the adapter keeps the caller's list itself, so
        // later changes to it show after a notify call.
        dbList = new ArrayList<>();
        mcontext = context;
        dbList = dbrailslist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.rail_item_row, null);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Row text joins number and name with a bare hyphen, as "number-name".
        holder.name.setText(dbList.get(position).getTrainNumber() + "-" + dbList.get(position).getTrainName());
    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }
}
