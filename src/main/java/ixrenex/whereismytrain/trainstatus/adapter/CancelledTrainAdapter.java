/*
 * Shows a list of trains as RecyclerView cards, one card per string map, in one of two layouts
 * chosen by the type string. A type of "cancelled" shows source, destination and cancel date, and
 * any other type shows actual and new times and the delay. The same type value picks the layout in
 * onCreateViewHolder, decides which ids the ViewHolder looks up, and decides which fields
 * onBindViewHolder fills, so all three must agree. Binding also turns the row's class code into a
 * label and badge colour through MyApplication.trainClasses. It wires three buttons: live
 * tracking, the timetable (online or offline screen by connectivity) and a screenshot share of the
 * card.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CancelledTrainAdapter extends RecyclerView.Adapter<CancelledTrainAdapter.ViewHolder> {
    /**
     * Each adapter keeps its own context, list and type; its ViewHolder reads the type too.
     */
    Context context;
    /**
     * Rows keyed by names such as trainnumber, name, src, dst and trainclass; the caller's list is
     * kept as given, so later changes reach the screen only after the caller notifies the adapter.
     */
    List<HashMap<String, String>> dbList;
    /**
     * Compared case-insensitively with "cancelled"; any other value, including this empty default,
     * selects the rescheduled layout, and a null type would throw in onCreateViewHolder.
     */
    String type="";
    Calendar calendar=Calendar.getInstance();

    /**
     * The context starts activities and resolves colours; the timetable button also casts it to
     * Activity for the slide transition.
     */
    public CancelledTrainAdapter(Context context, List<HashMap<String, String>> dbList,String type) {
        this.context = context;
        this.dbList = dbList;
        this.type=type;
    }

    @Override
    public CancelledTrainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row in one adapter uses the same layout; inflating with a
        // null parent means the root's layout_* attributes from XML are not applied against the
        // RecyclerView.
        View view = type.equalsIgnoreCase("cancelled") ? LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelled_item_row, null) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.reschueduled_item_row, null);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The title joins number and name and strips every U+FFFD replacement character, the mark
        // left where text could not be decoded; a row with no "name" key throws here, outside any
        // try.
        viewHolder.tr_name.setText(dbList.get(position).get("trainnumber") + " " +
                dbList.get(position).get("name").replace("\ufffd", ""));
        // Each branch writes only to views that exist in its own layout, matching the ids the
        // ViewHolder looked up for the same type.
        if (type.equalsIgnoreCase("cancelled")){
            viewHolder.src.setText(dbList.get(position).get("src"));
            viewHolder.dst.setText(dbList.get(position).get("dst"));
            viewHolder.cancelledDate.setText(dbList.get(position).get("traintime"));
        }else {
            // Three spaces separate label and time, e.g. starttime "10:15" shows "Actual   10:15";
            // the keys are read exactly as spelled, so the map must use the same spelling.
            viewHolder.ar_time.setText("Actual   "+dbList.get(position).get("starttime"));
            viewHolder.dp_time.setText("New   "+dbList.get(position).get("sechuledtime"));
            viewHolder.delay.setText(dbList.get(position).get("delay"));
        }
        // Maps the row's class code to a display name. An unknown code gives null,
        // equalsIgnoreCase then throws, and the catch shows the raw code instead on the default
        // colorPrimaryDark tint.
        try {

            // The row holds a short class code and trainClasses turns it into the label that the
            // chain below compares; e.g. a code whose label is "RAJDHANI" gets R.color.raj.
            String trainclass= MyApplication.trainClasses.get(dbList.get(position).get("trainclass"));
            viewHolder.trainclass.setText(trainclass);

            // Background tint lists exist only from API 21, so older devices get a flat background
            // colour from the same colour resources; both branches list the same labels so the
            // badges match.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {

                // equalsIgnoreCase lets a label like "Superfast" match too; a label found in no
                // branch falls through to colorPrimaryDark.
                if (trainclass.equalsIgnoreCase("SUPERFAST")) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.suf));
                }
                else if (trainclass.equalsIgnoreCase("DMU") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.dmu));
                }
                else if (trainclass.equalsIgnoreCase("DURONTO") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.drnt));
                }
                else if (trainclass.equalsIgnoreCase("EMU") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.emu));
                }
                else if (trainclass.equalsIgnoreCase("GARIB RATH") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.gbr));
                }
                else if (trainclass.equalsIgnoreCase("HOLIDAY SPL") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.hsp));
                }
                else if (trainclass.equalsIgnoreCase("JANSHATABDI") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.jsh));
                }
                else if (trainclass.equalsIgnoreCase("LUXURY") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.lux));
                }
                else if (trainclass.equalsIgnoreCase("MEMU") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.memu));
                }
                else if (trainclass.equalsIgnoreCase("MAIL EXP") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.mex));
                }
                else if (trainclass.equalsIgnoreCase("MMTS") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.mmts));
                }
                else if (trainclass.equalsIgnoreCase("PASSENGER") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.passenger));
                }
                else if (trainclass.equalsIgnoreCase("PREMIUM") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.prum));
                }
                else if (trainclass.equalsIgnoreCase("RAJDHANI") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.raj));
                }
                else if (trainclass.equalsIgnoreCase("RBUS") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.rbus));
                }
                else if (trainclass.equalsIgnoreCase("SHATABDI") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.sht));
                }
                else if (trainclass.equalsIgnoreCase("SUBURBAN") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.sub));
                }
                else if (trainclass.equalsIgnoreCase("SUPERFAST") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.suf));
                }
                else if (trainclass.equalsIgnoreCase("SUVIDHA") ) {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.suvd));
                }

                else {
                    viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimaryDark));
                }

            }
            else {

                // Resources.getColor(int) is used because the overload taking a Theme only exists
                // from API 23.
                if (trainclass.equalsIgnoreCase("SUPERFAST")) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.suf));
                }
                else if (trainclass.equalsIgnoreCase("DMU") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.dmu));
                }
                else if (trainclass.equalsIgnoreCase("DURONTO") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.drnt));
                }
                else if (trainclass.equalsIgnoreCase("EMU") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.emu));
                }
                else if (trainclass.equalsIgnoreCase("GARIB RATH") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.gbr));
                }
                else if (trainclass.equalsIgnoreCase("HOLIDAY SPL") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.hsp));
                }
                else if (trainclass.equalsIgnoreCase("JANSHATABDI") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.jsh));
                }
                else if (trainclass.equalsIgnoreCase("LUXURY") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.lux));
                }
                else if (trainclass.equalsIgnoreCase("MEMU") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.memu));
                }
                else if (trainclass.equalsIgnoreCase("MAIL EXP") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.mex));
                }
                else if (trainclass.equalsIgnoreCase("MMTS") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.mmts));
                }
                else if (trainclass.equalsIgnoreCase("PASSENGER") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.passenger));
                }
                else if (trainclass.equalsIgnoreCase("PREMIUM") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.prum));
                }
                else if (trainclass.equalsIgnoreCase("RAJDHANI") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.raj));
                }
                else if (trainclass.equalsIgnoreCase("RBUS") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.rbus));
                }
                else if (trainclass.equalsIgnoreCase("SHATABDI") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.sht));
                }
                else if (trainclass.equalsIgnoreCase("SUBURBAN") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.sub));
                }
                else if (trainclass.equalsIgnoreCase("SUPERFAST") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.suf));
                }
                else if (trainclass.equalsIgnoreCase("SUVIDHA") ) {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.suvd));
                }
                else {
                    viewHolder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.trainclass.setText(dbList.get(position).get("trainclass"));
            viewHolder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimaryDark));
        }

        // Sets the content block visible on every bind, whatever visibility the layout or a
        // recycled row carried.
        viewHolder.rl_contents.setVisibility(View.VISIBLE);




        // Listeners are set again on each bind and capture this bind's position, so a click reads
        // whatever row is at that index in dbList at click time.
        viewHolder.pnr_track_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens live tracking for today's run; the extras carry the display title, the
                    // bare train number and the fixed day "Today".
                    Intent intent = new Intent(context, SpotMyTrainActivity.class);
                    intent.putExtra("title", dbList.get(position).get("trainnumber") + " "
                            + dbList.get(position).get("name").replace("\ufffd", ""));
                    intent.putExtra("number", dbList.get(position).get("trainnumber"));
                    intent.putExtra("day","Today");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        viewHolder.pnr_img_timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent;
                    // With a network connection the online timetable opens, otherwise the offline
                    // one; both receive the same title and trainnumber extras.
                    if (MyApplication.isConnectingToInternet(context)) {
                        intent = new Intent(context, StationTimeTableActivityOnline.class);
                    } else {
                        intent = new Intent(context, StationTimeTableActivity.class);
                    }
                    intent.putExtra("title", dbList.get(position).get("trainnumber") + " " +
                            dbList.get(position).get("name").replace("\ufffd", ""));
                    intent.putExtra("trainnumber", dbList.get(position).get("trainnumber"));
                    // The slide transition is applied right after startActivity so it affects this
                    // launch; it needs context to be an Activity, and any exception here is only
                    // logged.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        viewHolder.pnr_img_pnr_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Passes the whole card so the capture shows this row as it is drawn; failures
                    // are only logged.
                    MyApplication.takeScreenshot(context,viewHolder.cardview);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        // Read live from dbList, so the count changes as soon as the caller's list does, ahead of
        // any notify call.
        return dbList.size();
    }


    /**
     * Reads its adapter's type, the same value onCreateViewHolder used to pick the layout, so the
     * ids looked up exist in the view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views missing from the chosen layout stay null: src, dst and cancelledDate in the
         * rescheduled mode; ar_time, dp_time, delay and platform in the cancelled mode.
         */
        public TextView src,dst,tr_name, trainclass,cancelledDate,ar_time,dp_time,
                delay,platform;
        LinearLayout rl_contents,trainclassLL;
        ImageView pnr_track_button, pnr_img_timetable, pnr_img_pnr_share;
        public RelativeLayout liveRL;
        CardView cardview;

        /**
         * tr_name and the ids after the branch are looked up the same way for both layouts.
         */
        public ViewHolder(View view) {
            super(view);
            tr_name = (TextView) view.findViewById(R.id.trname);
            if (type.equalsIgnoreCase("cancelled")) {
                src = (TextView) view.findViewById(R.id.src);
                dst = (TextView) view.findViewById(R.id.dst);
                trainclass = (TextView) view.findViewById(R.id.trainclass);
                cancelledDate = (TextView) view.findViewById(R.id.cancelledDate);
                liveRL = (RelativeLayout) view.findViewById(R.id.liveRL);
                trainclassLL= (LinearLayout)view.findViewById(R.id.trainclassLL);
            }else {
                ar_time = (TextView) view.findViewById(R.id.arrtime);
                dp_time = (TextView)view.findViewById(R.id.depttime);
                // The delay text goes into the view with id arrtimeSec.
                delay = (TextView) view.findViewById(R.id.arrtimeSec);
                trainclass = (TextView) view.findViewById(R.id.trainclass);
                platform = (TextView) view.findViewById(R.id.platform);
                liveRL = (RelativeLayout) view.findViewById(R.id.liveRL);
                trainclassLL= (LinearLayout)view.findViewById(R.id.trainclassLL);
            }

            rl_contents = (LinearLayout) view.findViewById(R.id.rl_contents);
            pnr_img_pnr_share = (ImageView) view.findViewById(R.id.pnr_img_pnr_share);
            pnr_track_button = (ImageView) view.findViewById(R.id.pnr_track_button);
            pnr_img_timetable = (ImageView) view.findViewById(R.id.pnr_img_pnr_timetable);
            cardview = (CardView) view.findViewById(R.id.cardview);
        }
    }


    /**
     * Fades the view from transparent to opaque over 300 ms after a 20 ms offset, then reverses
     * and repeats forever, so the text blinks until its animation is cleared or replaced.
     */
    public void blinkText(TextView tv) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tv.startAnimation(anim);
    }


}
