/*
 * Shows the direct trains of a BetweenStationS result as cards in a RecyclerView. getItemCount
 * returns zero when the result has no trains object or no direct list, so binding only happens
 * when getTrains().getDirect() is non-null and non-empty. Each bind fills one Direct entry:
 * station names and train classes come from DataBaseHelper lookups, and times and running days
 * come from the entry itself. The three card icons start live tracking, open a timetable screen
 * chosen by connectivity, or screenshot the card, and each re-reads the entry at the bound
 * position when clicked.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.pojo.between.BetweenStationS;
import ixrenex.whereismytrain.trainstatus.pojo.between.Direct;
import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.util.ArrayList;

/**
 * Declared over the generic RecyclerView.ViewHolder, so binding has to cast to the nested
 * ViewHolder that onCreateViewHolder returns for every view type.
 */
public class StationBTWOnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    DataBaseHelper helper;
    /**
     * The whole response is kept, and the direct list is fetched from it again on each bind and
     * click rather than stored.
     */
    BetweenStationS betweenStationS;

    public StationBTWOnlineAdapter(Context context, BetweenStationS betweenStationS) {

        this.context = context;
        helper = new DataBaseHelper(context);

        this.betweenStationS = betweenStationS;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates stationslist_item_row with no parent; this holder looks up no validity views.
        RecyclerView.ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.
                getContext()).
                inflate(R.layout.stationslist_item_row, null));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder recyclerViewHolder, final int position) {

        // The cast holds because onCreateViewHolder creates this class's ViewHolder regardless of
        // viewType.
        final ViewHolder viewHolder = (ViewHolder) recyclerViewHolder;

        ArrayList<Direct> dboj = betweenStationS.getTrains().getDirect();

        // Binding is reached only when getItemCount is above zero, so the trains object is
        // non-null here; this check skips filling the row if the list is empty.
        if (dboj != null && dboj.size() > 0) {

            Direct single = dboj.get(position);

            viewHolder.tr_name.setText(single.getTrainNo() + "-" + single.getTrainName());
            viewHolder.srccode.setText(helper.getStationNamesByCode(single.getFromStnCode()) + " (" + single.getFromStnCode() + ")");
            viewHolder.dstcode.setText(helper.getStationNamesByCode(single.getToStnCode()) + " (" + single.getToStnCode() + ")");
            viewHolder.srcaatime.setText(single.getDepAtFromStn());
            viewHolder.depttime.setText(single.getArrAtToStn());
            // Classes come from the local database by train number, not from the online entry.
            viewHolder.trainclasses.setText(helper.getTrainClassesByTrainNum(single.getTrainNo()));
            viewHolder.to_circle.setVisibility(View.VISIBLE);
            viewHolder.line_circle.setVisibility(View.VISIBLE);
            viewHolder.depttime.setVisibility(View.VISIBLE);
            viewHolder.dstcode.setVisibility(View.VISIBLE);
            // Running days arrive as a comma list, and a space is added after each comma:
            // "Mon,Wed,Fri" becomes "Mon, Wed, Fri".
            viewHolder.runningstaus.setText(single.getRunsFromStn().replace(",", ", "));

            viewHolder.rl_contents.setVisibility(View.VISIBLE);

            // The handlers read getDirect().get(position) at click time, so they see the list held
            // by betweenStationS then, not the Direct captured in single.
            viewHolder.pnr_track_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent track_to_refresh = new Intent(context, SpotMyTrainActivity.class);
                        track_to_refresh.putExtra("title", betweenStationS.getTrains().getDirect().get(position).getTrainNo() + " - " + betweenStationS.getTrains().getDirect().get(position).getTrainName());
                        track_to_refresh.putExtra("number", betweenStationS.getTrains().getDirect().get(position).getTrainNo());
                        track_to_refresh.putExtra("day", "Today");
                        context.startActivity(track_to_refresh);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            viewHolder.pnr_img_timetable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent stationTime;

                        // With a connection the online timetable screen opens, otherwise the local
                        // one; the title and trainnumber extras are the same either way.
                        if (MyApplication.isConnectingToInternet(context)) {

                            stationTime = new Intent(context, StationTimeTableActivityOnline.class);
                        } else {

                            stationTime = new Intent(context, StationTimeTableActivity.class);
                        }
                        stationTime.putExtra("title", betweenStationS.getTrains().getDirect().get(position).getTrainNo() + " - " + betweenStationS.getTrains().getDirect().get(position).getTrainName());
                        stationTime.putExtra("trainnumber", betweenStationS.getTrains().getDirect().get(position).getTrainNo());
                        // The context is cast to Activity after the launch to set the slide
                        // animation; a non-Activity context throws there, and the catch only
                        // prints the exception.
                        context.startActivity(stationTime);
                        ((Activity) context).overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            viewHolder.pnr_img_pnr_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MyApplication.takeScreenshot(context, viewHolder.cardview);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    @Override
    public int getItemCount() {

        // Both levels are checked because a result may lack either the trains object or its direct
        // list; in that case the list shows no rows.
        if (betweenStationS.getTrains() != null && betweenStationS.getTrains().getDirect() != null) {

            return betweenStationS.getTrains().getDirect().size();
        }

        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tr_name;
        public View line_circle;
        public View to_circle;
        public TextView srccode;
        public TextView srcaatime;
        public TextView dstcode;
        public TextView depttime;
        public TextView runningstaus;
        public TextView trainclasses;

        public LinearLayout rl_contents;
        ImageView pnr_img_pnr_share, pnr_track_button, pnr_img_timetable;
        CardView cardview;

        public ViewHolder(View view) {
            super(view);

            tr_name = (TextView) view.findViewById(R.id.trname);
            line_circle = view.findViewById(R.id.line_circle);
            to_circle = view.findViewById(R.id.from_circle);
            srccode = (TextView) view.findViewById(R.id.srccode);
            srcaatime = (TextView) view.findViewById(R.id.srcaatime);
            dstcode = (TextView) view.findViewById(R.id.dstcode);
            depttime = (TextView) view.findViewById(R.id.depttime);
            runningstaus = (TextView) view.findViewById(R.id.runningstatus);
            trainclasses = (TextView) view.findViewById(R.id.trainclasses);

            rl_contents = (LinearLayout) view.findViewById(R.id.rl_contents);

            pnr_img_pnr_share = (ImageView) view.findViewById(R.id.pnr_img_pnr_share);
            pnr_track_button = (ImageView) view.findViewById(R.id.pnr_track_button);
            pnr_img_timetable = (ImageView) view.findViewById(R.id.pnr_img_pnr_timetable);

            cardview = (CardView) view.findViewById(R.id.cardview);
        }
    }

}
