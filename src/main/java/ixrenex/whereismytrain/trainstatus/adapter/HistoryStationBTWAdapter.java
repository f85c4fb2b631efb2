/*
 * Shows saved search history in a RecyclerView, with the mode string from ("between", "spot",
 * "live" or "pnr") deciding which fields a row shows and which screen a tap opens. Binding fills
 * the source and destination lines and, in the three non-"between" modes, a name line, while each
 * view holder sets line visibility once when it is created. A long press deletes the entry from
 * LocalDB and from the list, and a tap refreshes its stored timestamp and then starts an activity
 * with extras taken from that entry. The list passed in is kept by reference, so deletions also
 * change the caller's list.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.fragments.SpotYourTrainFragment;
import ixrenex.whereismytrain.trainstatus.pojo.History;
import ixrenex.whereismytrain.trainstatus.subactivities.LiveStationsActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationListBTWOnlineActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.WebViewActivity;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.LocalDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class HistoryStationBTWAdapter extends RecyclerView.Adapter<HistoryStationBTWAdapter.ViewHolder> {

    Context context;
    List<History> dbList = new ArrayList<>();
    LocalDB localDB;
    String from;
    /**
     * Built per adapter from the context and used only on a "between" tap, to turn station codes
     * into station ids.
     */
    DataBaseHelper dataBaseHelper;

    /**
     * text must not be null because it is compared with equalsIgnoreCase on every bind and tap;
     * any other value leaves the name line visible but unset, and a tap then only refreshes the
     * timestamp.
     */
    public HistoryStationBTWAdapter(Context context, List<History> data, LocalDB localDB, String text) {
        this.context = context;
        this.dbList = data;
        this.localDB = localDB;
        this.from = text;
        this.dataBaseHelper=new DataBaseHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_stations_item_row, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Hyphens in the stored station text are shown as slashes, so "ABC-Town" appears as
        // "ABC/Town".
        holder.srccode.setText(dbList.get(position).getSrc().replace("-", "/"));
        holder.dstcode.setText(dbList.get(position).getDst().replace("-", "/"));
        if (from.equalsIgnoreCase("spot")) {
            holder.name.setText(dbList.get(position).getTrain_name());
        } else if (from.equalsIgnoreCase("live")) {
            // In live mode the name line repeats the source text.
            holder.name.setText(dbList.get(position).getSrc().replace("-", "/"));
        } else if (from.equalsIgnoreCase("pnr")) {
            holder.name.setText(dbList.get(position).getPnr_number());
        }
    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, srccode, dstcode;
        LinearLayout betweenLL;

        public ViewHolder(View view) {
            super(view);
            betweenLL = view.findViewById(R.id.betweenLL);
            name = view.findViewById(R.id.name);
            srccode = view.findViewById(R.id.srccode);
            dstcode = view.findViewById(R.id.dstcode);

            // Visibility can be set once per holder because from never changes after construction,
            // so recycled holders keep the right layout.
            if (from.equalsIgnoreCase("between")) {
                name.setVisibility(View.GONE);
                betweenLL.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.VISIBLE);
                betweenLL.setVisibility(View.GONE);
            }

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read at press time, so it reflects earlier removals rather
                    // than the position at bind time.
                    int position = getLayoutPosition();
                    localDB.deleteHistoryById(dbList.get(position).getHis_id());
                    // The row leaves the list after its database delete and before
                    // notifyItemRemoved, so the count reported by getItemCount already matches
                    // when the RecyclerView animates the removal.
                    dbList.remove(position);
                    notifyItemRemoved(position);
                    // Returning true consumes the long press, so the click handler below does not
                    // also run.
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    // The timestamp is refreshed before any branch, so it changes even in a mode
                    // that opens nothing.
                    localDB.updateHistoryDT(dbList.get(position).getHis_id());// update date and time

                    if (from.equalsIgnoreCase("between")) {
                        Intent i;
                        // The online or offline station list is chosen by connectivity, and both
                        // receive the same three extras.
                        if (MyApplication.isConnectingToInternet(context)) {
                            i = new Intent(context, StationListBTWOnlineActivity.class);
                        } else {
                            i = new Intent(context, StationListBTWActivity.class);
                        }
                      // Station ids are looked up from the stored codes, and the title joins
                      // source and destination with a space and a line break.
                      i.putExtra("station_src",dataBaseHelper.getStationIdByCode(dbList.get(position).getSrc_code()));
                    i.putExtra("station_dst",dataBaseHelper.getStationIdByCode(dbList.get(position).getDst_code()));
                    i.putExtra("title",dbList.get(position).getSrc()+" \n"+dbList.get(position).getDst());
                        context.startActivity(i);
                    } else if (from.equalsIgnoreCase("spot")) {
                        Intent i = new Intent(context, SpotMyTrainActivity.class);
                        i.putExtra("title", dbList.get(position).getTrain_name());
                        i.putExtra("number", dbList.get(position).getTrain_no());
                        // The day comes from a static field of SpotYourTrainFragment, read as it
                        // stands at tap time.
                        i.putExtra("day", SpotYourTrainFragment.day);
                        context.startActivity(i);
                    } else if (from.equalsIgnoreCase("live")) {

                        Intent i = new Intent(context, LiveStationsActivity.class);
                        i.putExtra("src_stationcode", dbList.get(position).getSrc());
                        context.startActivity(i);
                    } else if (from.equalsIgnoreCase("pnr")) {
                        Intent i = new Intent(context, WebViewActivity.class);
                        i.putExtra("pnr", dbList.get(position).getPnr_number());
                        context.startActivity(i);

                    }
                }
            });
        }
    }
}
