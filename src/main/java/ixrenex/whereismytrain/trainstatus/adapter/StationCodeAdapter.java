/*
 * Lists stations as name-and-code rows from a list of StationCodes, and a tap opens
 * StationListBTWActivity for that station. ViewHolder is an inner class, so its click listener can
 * read the adapter's context and list. The listener is attached once when the row view is created
 * and finds its row at click time through getLayoutPosition. Because the listener casts context to
 * Activity, the adapter must be built with an Activity.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.pojo.StationCodes;
import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists stations. Tapping a row opens the trains from that station, from the list and context
 * each adapter keeps.
 */
public class StationCodeAdapter extends RecyclerView.Adapter<StationCodeAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, which is read both when
     * binding and when a row is clicked.
     */
    List<StationCodes> dbList = new ArrayList<>();
    Context context;


    public StationCodeAdapter(Context context, List<StationCodes> dbList) {
        this.context = context;
        this.dbList = dbList;
    }


    @Override
    public StationCodeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, null));
    }


    @Override
    public void onBindViewHolder(StationCodeAdapter.ViewHolder viewHolder, int i) {
        viewHolder.name.setText(dbList.get(i).getStationname());
        viewHolder.code.setText(dbList.get(i).getStationcode());
    }


    @Override
    public int getItemCount() {
        return dbList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, code;

        public ViewHolder(View view) {

            super(view);
            name = (TextView) view.findViewById(R.id.rvname);
            // The code field shows the station code in the view whose id is rvemail.
            code = (TextView) view.findViewById(R.id.rvemail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the row is clicked rather than captured at bind
                    // time, so it follows the row's current place in the adapter.
                    int position = getLayoutPosition();

                    Activity a = (Activity)context ;



                    final Intent intent  = new Intent(context, StationListBTWActivity.class);
                    // Sends the station's id as the source, not its code, and an empty string as
                    // the destination. The title joins the code and the name.
                    intent.putExtra("station_src",dbList.get(position).getId());
                    intent.putExtra("station_dst","");
                    intent.putExtra("title", dbList.get(position).getStationcode() + " - " + dbList.get(position).getStationname()) ;

                    a.startActivity(intent);
                    a.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }
            });
        }
    }

}
