/*
 * Binds a list of station stops into RecyclerView rows for a train's running status. When `from`
 * is 0 it also writes into two TextViews owned by the caller. In that mode the row whose station
 * code equals `src` is the train's current position. It reports the distance to the next stop and
 * a departed or arrived message into those outside views, blinks the marker and shows a tooltip
 * for one second. Any other `from` value shows a plain timetable with no delay or marker views.
 * Each bind looks station names up by code through DataBaseHelper.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.pojo.live.Stations;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveStatusAdapter extends RecyclerView.Adapter<LiveStatusAdapter.ViewHolder> {
    List<Stations> dbList = new ArrayList<>();
    Context context;
    /**
     * TextView outside the list, written only when the current-station row is bound: "0" while the
     * train is at the station, or the kilometres to the next stop.
     */
    TextView distance;
    Calendar calendar = Calendar.getInstance();
    DataBaseHelper helpher;
    /**
     * Station code of the current position, compared with each row's getStnCode() during binding.
     */
    String src = "";
    boolean flag;
    /**
     * Mode selector: 0 means live status, anything else means timetable; the six-argument
     * constructor leaves it at Java's default 0.
     */
    int from;
    TextView depart;

    /**
     * Leaves `from` at 0, so rows always render in live-status mode.
     */
    public LiveStatusAdapter(Context context, List<Stations> dataBaseList, String src, TextView text,
                             TextView depart, boolean flag) {
        this.context = context;
        dbList = dataBaseList;
        this.src = src;
        this.depart = depart;
        distance = text;
        this.flag = flag;
        helpher = new DataBaseHelper(context);
    }

    public LiveStatusAdapter(Context context, List<Stations> dataBaseList, String src, TextView text,
                             TextView depart, boolean flag, int from) {
        this.context = context;
        dbList = dataBaseList;
        this.src = src;
        this.depart = depart;
        distance = text;
        this.flag = flag;
        this.from = from;
        helpher = new DataBaseHelper(context);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public LiveStatusAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve against it.
        return new LiveStatusAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.livestatus_item_row, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final LiveStatusAdapter.ViewHolder viewHolder, final int position) {
        if (from == 0) {
            // Only the row matching `src` touches the outside views; getStnCode() is called on
            // each row, so it must not return null.
            if (dbList.get(position).getStnCode().equals(src)) {
                // Not yet departed means the train stands at this station, so the remaining
                // distance is shown as 0.
                if (!dbList.get(position).getDep()) {
                    distance.setText("0");
                    depart.setText("At " + helpher.getStationNamesByCode(dbList.get(position).getStnCode()));
                } else {
                    // The last stop has no next row, so the departure message there omits the "To
                    // reach" part and the distance text is left as it was.
                    if ((position + 1) < dbList.size()) {
                        // Distance to the next stop is the difference of cumulative distances,
                        // e.g. next at 120 and current at 85 gives "35".
                        distance.setText("" + (dbList.get(position + 1).getDistance() - dbList.get(position).getDistance()));
                        depart.setText("Departed  " + helpher.getStationNamesByCode(dbList.get(position).getStnCode())
                                + " @ " + dbList.get(position).getActDep() + "\nTo reach "
                                + helpher.getStationNamesByCode(dbList.get(position + 1).getStnCode())
                                + " @ " + dbList.get(position + 1).getActArr());
                    } else {
                        depart.setText("Departed  " + helpher.getStationNamesByCode(dbList.get(position).getStnCode())
                                + " @ " + dbList.get(position).getActDep());
                    }
                }
                // Sets the row's own tooltip to "Departed ... @ time" or "Arrived ..."; for a
                // departed train with a next stop, the outside views receive the same text as
                // above.
                if (dbList.get(position).getDep()) {
                    if ((position + 1) < dbList.size()) {
                        distance.setText("" + (dbList.get(position + 1).getDistance() - dbList.get(position).getDistance()));
                        depart.setText("Departed  " + helpher.getStationNamesByCode(dbList.get(position).getStnCode()) + " @ " + dbList.get(position).getActDep() +
                                "\nTo reach " + helpher.getStationNamesByCode(dbList.get(position + 1).getStnCode()) + " @ " + dbList.get(position + 1).getActArr());
                    }
                    viewHolder.updated_tooltip.setText("Departed  " +
                            helpher.getStationNamesByCode(dbList.get(position).getStnCode()) + " @ " + dbList.get(position).getActDep());
                } else {
                    viewHolder.updated_tooltip.setText("Arrived " + helpher.getStationNamesByCode(dbList.get(position).getStnCode()));
                }
                blinkText(viewHolder.markerImage);
                viewHolder.triangle.setVisibility(View.VISIBLE);
                viewHolder.updated_tooltip.setVisibility(View.VISIBLE);
                viewHolder.view.setVisibility(View.VISIBLE);
                // Handler() uses the binding thread's looper; after 1000 ms it hides the tooltip
                // on whichever row this holder shows by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.triangle.setVisibility(View.GONE);
                        viewHolder.updated_tooltip.setVisibility(View.GONE);
                    }
                }, 1000);
            } else {
                // Holders are reused, so non-current rows must hide the marker views that a
                // previous current-station bind may have left visible.
                viewHolder.triangle.setVisibility(View.GONE);
                viewHolder.updated_tooltip.setVisibility(View.GONE);
                viewHolder.view.setVisibility(View.GONE);
            }
            // A scheduled arrival of "00:00" selects circle_yellow_up, a departure of "00:00"
            // selects circle_yellow_down; arrival is tested first, so a row with both gets the up
            // drawable.
            if (dbList.get(position).getSchArrTime().equals("00:00")) {
                viewHolder.line.setBackground(context.getResources().getDrawable(R.drawable.circle_yellow_up));
            } else if (dbList.get(position).getSchDepTime().equals("00:00")) {
                viewHolder.line.setBackground(context.getResources().getDrawable(R.drawable.circle_yellow_down));
            } else {
                viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }
            viewHolder.tr_name.setText(helpher.getStationNamesByCode(dbList.get(position).getStnCode()));
            viewHolder.distance.setText(dbList.get(position).getDistance() + " Kms");
            viewHolder.ar_time.setText(dbList.get(position).getSchArrTime());
            viewHolder.dp_time.setText(dbList.get(position).getSchDepTime());
            // Scheduled times appear only for stations where the train stops.
            if (dbList.get(position).getStoppingStn()) {
                viewHolder.ar_time.setVisibility(View.VISIBLE);
                viewHolder.dp_time.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ar_time.setVisibility(View.GONE);
                viewHolder.dp_time.setVisibility(View.GONE);
            }
            viewHolder.delayArr.setText(dbList.get(position).getActArr());
            viewHolder.delayDept.setText(dbList.get(position).getActDep());
            // Delay of zero or less is coloured green, any positive delay red, e.g. 5 gives red
            // and -2 green.
            if (dbList.get(position).getDelayArr() <= 0) {
                viewHolder.delayArr.setTextColor(context.getResources().getColor(R.color.green_show));
            } else {
                viewHolder.delayArr.setTextColor(context.getResources().getColor(R.color.red));
            }
            if (dbList.get(position).getDelayDep() <= 0) {
                viewHolder.delayDept.setTextColor(context.getResources().getColor(R.color.green_show));
            } else {
                viewHolder.delayDept.setTextColor(context.getResources().getColor(R.color.red));
            }
            // The listener sits on markerView, which is visible only on the current-station row,
            // so only that row can replay the blink and tooltip; each bind replaces the previous
            // listener.
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (from == 0) {
                        blinkText(viewHolder.markerImage);
                        viewHolder.triangle.setVisibility(View.VISIBLE);
                        viewHolder.updated_tooltip.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.triangle.setVisibility(View.GONE);
                                viewHolder.updated_tooltip.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
            });
        } else {
            // Timetable mode uses getArrTime/getDepTime instead of the scheduled times and shows
            // them whether or not the train stops there.
            viewHolder.triangle.setVisibility(View.GONE);
            viewHolder.updated_tooltip.setVisibility(View.GONE);
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.tr_name.setText(helpher.getStationNamesByCode(dbList.get(position).getStnCode()));
            viewHolder.distance.setText(dbList.get(position).getDistance() + " Kms");
            viewHolder.ar_time.setText(dbList.get(position).getArrTime());
            viewHolder.dp_time.setText(dbList.get(position).getDepTime());
            viewHolder.delayDept.setVisibility(View.GONE);
            viewHolder.delayArr.setVisibility(View.GONE);
            viewHolder.ar_time.setVisibility(View.VISIBLE);
            viewHolder.dp_time.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return dbList.size();
    }

    /**
     * Caches the child views of livestatus_item_row once per inflated row, so binding needs no
     * further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView triangle;
        private final TextView updated_tooltip;
        private final ImageView markerImage;
        public TextView tr_name, ar_time, dp_time, distance, delayArr, delayDept;
        LinearLayout line;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            markerImage = itemView.findViewById(R.id.markerImage);
            triangle = itemView.findViewById(R.id.triangle);
            updated_tooltip = itemView.findViewById(R.id.updated_tooltip);
            tr_name = itemView.findViewById(R.id.name);
            view = itemView.findViewById(R.id.markerView);
            // These ids are named for actual times, but in live mode they receive scheduled times,
            // while delayArr/delayDept receive the actual ones.
            ar_time = itemView.findViewById(R.id.actArr);
            dp_time = itemView.findViewById(R.id.actDept);
            delayArr = itemView.findViewById(R.id.delayArr);
            delayDept = itemView.findViewById(R.id.delayDept);
            distance = itemView.findViewById(R.id.kms);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Fades the view from invisible to opaque over 300 ms after a 20 ms offset; REVERSE with 15
     * repeats gives 16 alternating passes of about 4.8 seconds in total.
     */
    public void blinkText(View v) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(15);
        v.startAnimation(anim);
    }

}
