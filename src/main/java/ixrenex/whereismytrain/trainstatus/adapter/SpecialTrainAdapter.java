/*
 * Binds a list of SpecialTrains records to card rows in a RecyclerView, one card per record. Each
 * bind fills the card with the train number and name, source and destination names looked up
 * through DataBaseHelper by station code, times, validity dates and a coloured weekday strip built
 * as HTML. Three icons on each card start the live-tracking screen, open a timetable screen chosen
 * by connectivity, or pass the card to MyApplication.takeScreenshot. The constructor's context and
 * list are kept and read again on every bind and every click.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.pojo.SpecialTrains;
import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SpecialTrainAdapter extends RecyclerView.Adapter<SpecialTrainAdapter.ViewHolder> {

    /**
     * The empty list is replaced in the constructor by the caller's own list reference, so rows
     * and item count follow whatever the caller puts in that list.
     */
    List<SpecialTrains> dbList = new ArrayList<>();
    Context context;
    /**
     * One helper is created per adapter from the constructor's context and serves every
     * station-name lookup during binding.
     */
    DataBaseHelper helpher;

    public SpecialTrainAdapter(Context context, List<SpecialTrains> dbList) {
        this.context = context;
        this.dbList = dbList;
        helpher = new DataBaseHelper(context);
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
        public TextView validFrom;
        public TextView validTo;

        LinearLayout validLL;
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
            validFrom = (TextView) view.findViewById(R.id.validFrom);
            validTo = (TextView) view.findViewById(R.id.validTo);

            validLL = (LinearLayout) view.findViewById(R.id.validLL);

            rl_contents = (LinearLayout) view.findViewById(R.id.rl_contents);

            pnr_img_pnr_share = (ImageView) view.findViewById(R.id.pnr_img_pnr_share);
            pnr_track_button = (ImageView) view.findViewById(R.id.pnr_track_button);
            pnr_img_timetable = (ImageView) view.findViewById(R.id.pnr_img_pnr_timetable);

            cardview = (CardView) view.findViewById(R.id.cardview);
        }
    }

    @Override

    public SpecialTrainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent; RecyclerView attaches the returned view itself.
        SpecialTrainAdapter.ViewHolder viewHolder = new SpecialTrainAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.stationslist_item_row_new, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SpecialTrainAdapter.ViewHolder viewHolder, final int position) {

        // Every visibility is set on each bind because holders are recycled, and a state left by
        // an earlier row would otherwise carry over.
        viewHolder.validLL.setVisibility(View.VISIBLE);
        viewHolder.tr_name.setText(dbList.get(position).getTrainNo() + " - " + dbList.get(position).getTrnName());
        viewHolder.srccode.setText(helpher.getStationNamesByCode(dbList.get(position).getSrc()) + " (" + dbList.get(position).getSrc() + ")");
        viewHolder.dstcode.setText(helpher.getStationNamesByCode(dbList.get(position).getDstn()) + " (" + dbList.get(position).getDstn() + ")");
        viewHolder.depttime.setText(dbList.get(position).getArrTime());
        viewHolder.srcaatime.setText(dbList.get(position).getDepTime());
        // The class list is hidden here, while the between-stations adapter fills it from the
        // database.
        viewHolder.trainclasses.setVisibility(View.GONE);
        viewHolder.to_circle.setVisibility(View.VISIBLE);
        viewHolder.line_circle.setVisibility(View.VISIBLE);
        viewHolder.depttime.setVisibility(View.VISIBLE);
        viewHolder.dstcode.setVisibility(View.VISIBLE);
        viewHolder.validFrom.setText("Valid From: " + dbList.get(position).getValidFrom());
        viewHolder.validTo.setText("Valid To: " + dbList.get(position).getValidTo());

        viewHolder.rl_contents.setVisibility(View.VISIBLE);

        // The listener captures this bind's position and reads the record from dbList again when
        // tapped; the tracking screen gets title, number and a fixed day of "Today".
        viewHolder.pnr_track_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent track_to_refresh = new Intent(context, SpotMyTrainActivity.class);
                    track_to_refresh.putExtra("title", dbList.get(position).getTrainNo() + " - " + dbList.get(position).getTrnName());
                    track_to_refresh.putExtra("number", dbList.get(position).getTrainNo());
                    track_to_refresh.putExtra("day", "Today");
                    // Launched from the adapter's context; any exception is only printed, so a
                    // failed launch leaves the user on this list.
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
                    // one; both receive the same title and trainnumber extras.
                    if (MyApplication.isConnectingToInternet(context)) {

                        stationTime = new Intent(context, StationTimeTableActivityOnline.class);
                    } else {

                        stationTime = new Intent(context, StationTimeTableActivity.class);
                    }
                    stationTime.putExtra("title", dbList.get(position).getTrainNo() + " - " + dbList.get(position).getTrnName());
                    stationTime.putExtra("trainnumber", dbList.get(position).getTrainNo());
                    // After this call the context is cast to Activity for the slide animation; a
                    // context that is not an Activity throws at the cast after the screen has
                    // already started, and the catch only prints it.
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
                    // Only this row's card view is passed to the screenshot helper, not the whole
                    // screen.
                    MyApplication.takeScreenshot(context, viewHolder.cardview);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // One coloured letter per weekday (Sunday first): green if the train runs, red otherwise
        String runningdays = "";

        // Characters 0 to 6 of getRunsFromStn are read as flags where '1' means the train runs
        // that day. A string shorter than seven characters throws StringIndexOutOfBoundsException
        // here, outside any try. Example: "1000001" gives a green S, red M, T, W, T and F, then a
        // green S.
        if (dbList.get(position).getRunsFromStn().charAt(0) == '1') {

            // getColor returns the packed colour int, which is written into the font tag as a
            // decimal number.
            runningdays += "<font color='" + context.getResources().getColor(R.color.green_show) + "'>S </font>";
        } else {

            runningdays += "<font color='" + context.getResources().getColor(R.color.red) + "'>S </font>";
        }

        if (dbList.get(position).getRunsFromStn().charAt(1) == '1') {

            runningdays += "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  M  </font>";
        } else {
            runningdays += "<font color='" + context.getResources().getColor(R.color.red) + "'>  M  </font>";
        }

        if (dbList.get(position).getRunsFromStn().charAt(2) == '1') {

            runningdays += "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  T  </font>";
        } else {

            runningdays += "<font color='" + context.getResources().getColor(R.color.red) + "'>  T  </font>";
        }

        if (dbList.get(position).getRunsFromStn().charAt(3) == '1') {

            runningdays += "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  W  </font>";
        } else {

            runningdays += "<font color='" + context.getResources().getColor(R.color.red) + "'>  W  </font>";
        }

        if (dbList.get(position).getRunsFromStn().charAt(4) == '1') {

            runningdays += "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  T  </font>";
        } else {

            runningdays += "<font color='" + context.getResources().getColor(R.color.red) + "'>  T  </font>";
        }

        if (dbList.get(position).getRunsFromStn().charAt(5) == '1') {

            runningdays += "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  F  </font>";
        } else {

            runningdays += "<font color='" + context.getResources().getColor(R.color.red) + "'>  F  </font>";
        }

        if (dbList.get(position).getRunsFromStn().charAt(6) == '1') {

            runningdays += "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  S  </font>";
        } else {

            runningdays += "<font color='" + context.getResources().getColor(R.color.red) + "'>  S  </font>";
        }

        if (!runningdays.equals("")) {

            if (runningdays.charAt(0) == ',') {
                runningdays = runningdays.substring(1);
            }
        }

        if (runningdays.equals("Mon, Tue, Wed, Thu, Fri, Sat, Sun"))
            runningdays = "Daily";


        // Html.fromHtml turns the font tags into colour spans, and BufferType.SPANNABLE keeps the
        // text spannable in the TextView.
        viewHolder.runningstaus.setText(Html.fromHtml(runningdays), TextView.BufferType.SPANNABLE);

    }

    @Override
    public int getItemCount() {

        // The count is read live from the caller's list; if the caller changes that list, the
        // adapter has to be notified.
        return dbList.size();
    }
}
