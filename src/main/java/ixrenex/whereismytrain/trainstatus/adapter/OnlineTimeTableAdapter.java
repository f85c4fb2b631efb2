/*
 * Renders a timetable of OnlineStations into RecyclerView rows, looking each station name up by
 * code through DataBaseHelper. Each bind hides the marker, tooltip and marker layout. It picks a
 * line background from the "00:00" times and shows the arrival and departure times in the delay
 * text views in red, while hiding the plain time views. Tapping the marker layout blinks the
 * marker and shows the tooltip for one second.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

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
import ixrenex.whereismytrain.trainstatus.pojo.OnlineStations;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class OnlineTimeTableAdapter extends RecyclerView.Adapter<OnlineTimeTableAdapter.ViewHolder> {
    List<OnlineStations> dbList = new ArrayList<>();
    Context context;
    DataBaseHelper helpher;

    public OnlineTimeTableAdapter(Context context, List<OnlineStations> dataBaseList) {
        this.context = context;
        this.dbList = dataBaseList;
        helpher = new DataBaseHelper(context);
    }

    @NonNull
    @Override
    public OnlineTimeTableAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new OnlineTimeTableAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.livestatus_item_rownew, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final OnlineTimeTableAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.triangle.setVisibility(View.GONE);
        viewHolder.updated_tooltip.setVisibility(View.GONE);
        viewHolder.layout.setVisibility(View.GONE);
        // Same end-cap rule as the live adapter: a "00:00" arrival gives the up drawable,
        // otherwise a "00:00" departure gives the down one, otherwise a plain coloured line.
        if (dbList.get(position).getArrTime().equals("00:00")) {
            viewHolder.line.setBackground(context.getDrawable(R.drawable.circle_yellow_up));
        } else if (dbList.get(position).getDepTime().equals("00:00")) {
            viewHolder.line.setBackground(context.getDrawable(R.drawable.circle_yellow_down));
        } else {
            viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        viewHolder.tr_name.setText(helpher.getStationNamesByCode(dbList.get(position).getStnCode()));
        viewHolder.distance.setText(dbList.get(position).getDistance() + " Kms");
        viewHolder.ar_time.setText(dbList.get(position).getArrTime());
        viewHolder.dp_time.setText(dbList.get(position).getDepTime());
        // The times are shown through delayArr/delayDept below, so the plain time views stay
        // hidden.
        viewHolder.ar_time.setVisibility(View.GONE);
        viewHolder.dp_time.setVisibility(View.GONE);
        viewHolder.delayArr.setText(dbList.get(position).getArrTime());
        viewHolder.delayDept.setText(dbList.get(position).getDepTime());
        // Both are always red here; no delay value is consulted.
        viewHolder.delayArr.setTextColor(context.getResources().getColor(R.color.red));
        viewHolder.delayDept.setTextColor(context.getResources().getColor(R.color.red));
        // The listener is attached to the marker layout, which this same bind has just set to
        // GONE, and each bind replaces the previous listener.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blinkText(viewHolder.markerImage);
                viewHolder.triangle.setVisibility(View.VISIBLE);
                viewHolder.updated_tooltip.setVisibility(View.VISIBLE);
                // Posts on the current thread's looper and hides the tooltip and triangle after
                // 1000 ms, on whichever row this holder shows by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.triangle.setVisibility(View.GONE);
                        viewHolder.updated_tooltip.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }

    /**
     * Caches the child views of livestatus_item_rownew once per inflated row, so binding needs no
     * further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView triangle, markerImage;
        TextView updated_tooltip;
        public TextView tr_name, ar_time, dp_time, distance, delayArr, delayDept;
        LinearLayout line;
        View layout;

        public ViewHolder(View itemView) {
            super(itemView);
            markerImage = itemView.findViewById(R.id.markerImage);
            triangle = itemView.findViewById(R.id.triangle);
            updated_tooltip = itemView.findViewById(R.id.updated_tooltip);
            tr_name = itemView.findViewById(R.id.name);
            layout = itemView.findViewById(R.id.markerView);
            ar_time = itemView.findViewById(R.id.actArr);
            dp_time = itemView.findViewById(R.id.actDept);
            delayArr = itemView.findViewById(R.id.delayArr);
            delayDept = itemView.findViewById(R.id.delayDept);
            distance = itemView.findViewById(R.id.kms);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Fades the view in over 300 ms after a 20 ms offset and reverses it 15 times, giving 16
     * passes.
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
