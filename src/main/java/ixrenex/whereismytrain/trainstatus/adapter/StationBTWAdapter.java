/*
 * Fills a RecyclerView with train cards, one for each RailSrcToDst in the list given at
 * construction. onCreateViewHolder inflates a card, and ViewHolder looks up its views once.
 * onBindViewHolder writes the train number and name, the station names with their codes, the two
 * times and the classes. It then shows or hides the destination part according to flag, and builds
 * a coloured weekday strip from the train's running days shifted by getDatePlus. Each bind also
 * attaches three click handlers: one opens live tracking, one opens an online or offline timetable
 * depending on connectivity, and one shares a screenshot of the card.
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
import ixrenex.whereismytrain.trainstatus.pojo.RailDetails;
import ixrenex.whereismytrain.trainstatus.pojo.RailSrcToDst;
import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one train row per RailSrcToDst, from the list and context each adapter keeps.
 */
public class StationBTWAdapter extends RecyclerView.Adapter<StationBTWAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, and getItemCount and every
     * bind read that list directly.
     */
    List<RailSrcToDst> dbList = new ArrayList<>();
    Context context;
    /**
     * Scratch array that each onBindViewHolder call rebuilds from scratch, so nothing in it
     * carries over from one row to the next.
     */
    boolean[] runningDays;
    /**
     * Fixed for the whole adapter: true shows the destination circle, line, time and station on
     * every card, and false hides them, leaving a card with only the source.
     */
    boolean flag ;

    public StationBTWAdapter(Context context, List<RailSrcToDst> dbList, boolean flag) {
        this.context = context;
        this.dbList = dbList;
        this.flag = flag ;
    }


    @Override
    public StationBTWAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passes the parent so the layout params from XML apply, but uses attachToRoot false
        // because RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stationslist_item_row_new, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(final StationBTWAdapter.ViewHolder viewHolder, final int position) {
        // The row is read from dbList by position, and each text comes straight from its getters
        // with no formatting beyond the joining separators.
        viewHolder.tr_name.setText(dbList.get(position).getTrainDetails().getTrainNO() + "-" + dbList.get(position).getTrainDetails().getTrainName());
        viewHolder.srccode.setText(dbList.get(position).getSrcStationName() + " (" + dbList.get(position).getSrcStationCode() + ")");
        viewHolder.dstcode.setText(dbList.get(position).getDstStationName() + " (" + dbList.get(position).getDstStationCode() + ")");
        viewHolder.srcaatime.setText(dbList.get(position).getDept_time());
        viewHolder.depttime.setText(dbList.get(position).getArr_time());
        viewHolder.trainclasses.setText(dbList.get(position).getTrainDetails().getClasses());

        RailDetails details = dbList.get(position).getTrainDetails() ;

        if(flag){
            viewHolder.to_circle.setVisibility(View.VISIBLE);
            viewHolder.line_circle.setVisibility(View.VISIBLE);
            viewHolder.depttime.setVisibility(View.VISIBLE);
            viewHolder.dstcode.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.to_circle.setVisibility(View.GONE);
            viewHolder.line_circle.setVisibility(View.GONE);
            viewHolder.depttime.setVisibility(View.GONE);
            viewHolder.dstcode.setVisibility(View.GONE);

        }

        // runningDays index 0 is drawn as the first S and index 6 as the last S, so the strip
        // reads from Sunday to Saturday.
        boolean[] originalArray = details.getDays();

        runningDays = new boolean[7];

        // shift the running days by the number of days the train is already under way
        for (int i = 0; i < 7; i++) {
            // Reads the flag from datePlus days earlier. With datePlus 1, i = 0 gives (0 - 1 + 7)
            // % 7 = 6, so day 0 is marked if the train runs from its origin on day 6. With
            // datePlus 0 the array is copied unchanged.
            int index = Math.abs((i - dbList.get(position).getDatePlus() + 7)) % 7;
            if (originalArray[index]) {
                runningDays[i] = true;
            } else {
                runningDays[i] = false;
            }
        }

        // days collects one font-tagged letter per weekday, green when the shifted flag is set and
        // red otherwise. The colour is the int returned by getColor, concatenated into the tag as
        // written. days1 holds the text that is finally displayed.
        String days = "", days1 = "";
        {

            if (runningDays[0]) {
                days = days + "<font color='" + context.getResources().getColor(R.color.green_show) + "'>S </font>";
            } else {
                days = days + "<font color='" + context.getResources().getColor(R.color.red) + "'>" + "S " + "</font>";
            }
            if (runningDays[1]) {
                days = days + "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  M  </font>";
            } else {
                days = days + "<font color='" + context.getResources().getColor(R.color.red) + "'>" + "  M  " + "</font>";
            }
            if (runningDays[2]) {
                days = days + "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  T  </font>";
            } else {
                days = days + "<font color='" + context.getResources().getColor(R.color.red) + "'>" + "  T  " + "</font>";
            }
            if (runningDays[3]) {
                days = days + "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  W  </font>";
            } else {
                days = days + "<font color='" + context.getResources().getColor(R.color.red) + "'>" + "  W  " + "</font>";
            }
            if (runningDays[4]) {
                days = days + "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  T  </font>";
            } else {
                days = days + "<font color='" + context.getResources().getColor(R.color.red) + "'>" + "  T  " + "</font>";
            }
            if (runningDays[5]) {
                days = days + "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  F  </font>";
            } else {
                days = days + "<font color='" + context.getResources().getColor(R.color.red) + "'>" + "  F  " + "</font>";
            }
            if (runningDays[6]) {
                days = days + "<font color='" + context.getResources().getColor(R.color.green_show) + "'>  S  </font>";
            } else {
                days = days + "<font color='" + context.getResources().getColor(R.color.red) + "'>" + "  S  " + "</font>";
            }


            if(!days.equals("") && days.charAt(0) == ',' ){
                days = days.substring(1) ;
            }
            if (days.equals("Mon, Tue, Wed, Thu, Fri, Sat, Sun"))
                days1 = "Daily";
            else
                days1 = days;
        }

        // Html.fromHtml turns the font tags into coloured spans, and the SPANNABLE buffer type
        // stores the text as a Spannable.
        viewHolder.runningstaus.setText(Html.fromHtml(days1), TextView.BufferType.SPANNABLE);
        viewHolder.rl_contents.setVisibility(View.VISIBLE);

        // Every bind sets a new listener, replacing the one from the card's previous row. The
        // position used inside is the value captured when this bind ran.
        viewHolder.pnr_track_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // SpotMyTrainActivity receives a display title, the bare train number under
                    // "number", and the fixed day "Today".
                    Intent intent = new Intent(context, SpotMyTrainActivity.class);
                    intent.putExtra("title", dbList.get(position).getTrainDetails().getTrainNO() + " - " + dbList.get(position).getTrainDetails().getTrainName());
                    intent.putExtra("number", dbList.get(position).getTrainDetails().getTrainNO());
                    intent.putExtra("day", "Today");
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        viewHolder.pnr_img_timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    Intent intent ;
                    // Chooses the online timetable screen when
                    // MyApplication.isConnectingToInternet reports a connection, and the local one
                    // otherwise. Both receive the same extras.
                    if(MyApplication.isConnectingToInternet(context)) {
                         intent = new Intent(context, StationTimeTableActivityOnline.class);
                    }else {
                        intent = new Intent(context, StationTimeTableActivity.class);
                    }

                    intent.putExtra("title", dbList.get(position).getTrainDetails().getTrainNO() + " - " + dbList.get(position).getTrainDetails().getTrainName());
                    intent.putExtra("trainnumber", dbList.get(position).getTrainDetails().getTrainNO());
                    // The slide transition that follows casts context to Activity. If context is
                    // not an Activity, the ClassCastException is caught after the timetable has
                    // already started, with no transition.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        viewHolder.pnr_img_pnr_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Passes the whole card view, so the screenshot covers the complete card
                    // rather than a single text field.
                    MyApplication.takeScreenshot(context, viewHolder.cardview);
                }catch (Exception e){e.printStackTrace() ;}
            }
        });

    }


    @Override
    public int getItemCount() {
        return dbList.size();
    }


    /**
     * Static, so it holds no reference to the adapter; the view lookups run once per inflated
     * card, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tr_name, runningstaus, depttime, dstcode, srccode, srcaatime, trainclasses;
        public View to_circle, line_circle ;
        public LinearLayout rl_contents ;
        ImageView pnr_img_pnr_share, pnr_track_button, pnr_img_timetable ;
        CardView cardview ;

        public ViewHolder(View view) {

            super(view);
            tr_name = (TextView) view.findViewById(R.id.trname);
            line_circle = view.findViewById(R.id.line_circle);
            // The to_circle field is bound to the view whose id is from_circle.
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
