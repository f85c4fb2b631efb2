/*
 * Binds a list of string maps, one per train, into card rows of a RecyclerView that show live
 * arrival and departure details. onBindViewHolder reads fixed keys from the map at each position
 * and turns a delay into an expected clock time through deptTime. It also colours the train-class
 * badge from a label looked up in MyApplication.trainClasses, and attaches click listeners that
 * open a timetable, open a tracking screen or take a screenshot of the card. The constructor's
 * list and context are shared by every bind and listener, and the context is cast to Activity for
 * slide transitions.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Locale;

public class LiveStationsAdapter extends RecyclerView.Adapter<LiveStationsAdapter.ViewHolder> {
    /**
     * Each adapter keeps its own context and list, read by its rows' click listeners too.
     */
    Context context;
     Calendar calendar = Calendar.getInstance();
    /**
     * Each map describes one train; bind reads the keys trainnumber, name, at, dt, eat, edt,
     * trainclass and platform, and eat, edt and platform must be non-null because they are
     * dereferenced outside any try.
     */
    List<HashMap<String, String>> dbList;
    /**
     * The list reference is kept as given, so any change to it must be followed by a notify call
     * before the RecyclerView asks for the size or rebinds.
     */
    public LiveStationsAdapter(Context context, List<HashMap<String, String>> dbList) {
        this.context = context;
        this.dbList = dbList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Child views of the inflated row are resolved once, in the ViewHolder constructor.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.livestatus_item_row_new, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Every view that varies by row gets its text, colour and visibility set on each call, because
     * holders are reused across positions and would otherwise show a previous train's state.
     */
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tr_name.setText(dbList.get(position).get("trainnumber")+" "+dbList.get(position).get("name"));
        // A value of RIGHT TIME in any letter case means no delay: the secondary text reads On
        // Time and the main text is the scheduled arrival, both green.
        if(dbList.get(position).get("eat").equalsIgnoreCase("RIGHT TIME")) {
            holder.delayArrSec.setText("On Time");
            holder.delayArr.setText(dbList.get(position).get("at"));

            holder.delayArr.setTextColor(context.getResources().getColor(R.color.green));
            holder.delayArrSec.setTextColor(context.getResources().getColor(R.color.green));
        }
        else {
            // Otherwise eat is treated as an HH:MM delay added to at, so at 23:50 with eat 00:25
            // gives (23+0)*60+50+25 = 1455 minutes, shown as 00:15. The raw delay goes to the
            // secondary text, and both are red.
            holder.delayArr.setText(deptTime(dbList.get(position).get("at"),dbList.get(position).get("eat")));

            holder.delayArr.setTextColor(context.getResources().getColor(R.color.red));
            holder.delayArrSec.setText(dbList.get(position).get("eat"));

            holder.delayArrSec.setTextColor(context.getResources().getColor(R.color.red));
        }
        // Departure follows the same rule with dt and edt in place of at and eat.
        if(dbList.get(position).get("edt").equalsIgnoreCase("RIGHT TIME")) {
            holder.delayDeptSec.setText("On Time");
            holder.delayDept.setText(dbList.get(position).get("dt"));
            holder.delayDept.setTextColor(context.getResources().getColor(R.color.green));
            holder.delayDeptSec.setTextColor(context.getResources().getColor(R.color.green));
        }
        else {
            holder.delayDept.setText(deptTime(dbList.get(position).get("dt"),dbList.get(position).get("edt")));
            holder.delayDept.setTextColor(context.getResources().getColor(R.color.red));
            holder.delayDeptSec.setText(dbList.get(position).get("edt"));
            holder.delayDeptSec.setTextColor(context.getResources().getColor(R.color.red));
        }

        try {
            // If the class code has no entry, classify is null and the first equalsIgnoreCase
            // throws. The catch then shows the raw code in place of the empty label, on the
            // default colorPrimaryDark tint.
            String classify = MyApplication.trainClasses.get(dbList.get(position).get("trainclass"));
            holder.trainclass.setText(classify);

            // From Lollipop on, the badge keeps its background drawable and is tinted with a
            // colour state list; older versions replace the background with a flat colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Labels are compared ignoring case; a label matching no branch, an empty one
                // included, gets colorPrimaryDark.
                if (classify.equalsIgnoreCase("SUPERFAST")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.suf));
                } else if (classify.equalsIgnoreCase("DMU")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.dmu));
                } else if (classify.equalsIgnoreCase("DURONTO")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.drnt));
                } else if (classify.equalsIgnoreCase("EMU")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.emu));
                } else if (classify.equalsIgnoreCase("GARIB RATH")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.gbr));
                } else if (classify.equalsIgnoreCase("HOLIDAY SPL")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.hsp));
                } else if (classify.equalsIgnoreCase("JANSHATABDI")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.jsh));
                } else if (classify.equalsIgnoreCase("LUXURY")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.lux));
                } else if (classify.equalsIgnoreCase("MEMU")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.memu));
                } else if (classify.equalsIgnoreCase("MAIL EXP")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.mex));
                } else if (classify.equalsIgnoreCase("MMTS")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.mmts));
                } else if (classify.equalsIgnoreCase("PASSENGER")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.passenger));
                } else if (classify.equalsIgnoreCase("PREMIUM")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.prum));
                } else if (classify.equalsIgnoreCase("RAJDHANI")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.raj));
                } else if (classify.equalsIgnoreCase("RBUS")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.rbus));
                } else if (classify.equalsIgnoreCase("SHATABDI")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.sht));
                } else if (classify.equalsIgnoreCase("SUBURBAN")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.sub));
                } else if (classify.equalsIgnoreCase("SUPERFAST")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.suf));
                } else if (classify.equalsIgnoreCase("SUVIDHA")) {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.suvd));
                } else {
                    holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimaryDark));
                }
            } else {
                // Same label-to-colour table as the tinted branch, resolved to one colour through
                // Resources.getColor.
                if (classify.equalsIgnoreCase("SUPERFAST")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.suf));
                } else if (classify.equalsIgnoreCase("DMU")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.dmu));
                } else if (classify.equalsIgnoreCase("DURONTO")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.drnt));
                } else if (classify.equalsIgnoreCase("EMU")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.emu));
                } else if (classify.equalsIgnoreCase("GARIB RATH")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.gbr));
                } else if (classify.equalsIgnoreCase("HOLIDAY SPL")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.hsp));
                } else if (classify.equalsIgnoreCase("JANSHATABDI")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.jsh));
                } else if (classify.equalsIgnoreCase("LUXURY")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.lux));
                } else if (classify.equalsIgnoreCase("MEMU")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.memu));
                } else if (classify.equalsIgnoreCase("MAIL EXP")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.mex));
                } else if (classify.equalsIgnoreCase("MMTS")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.mmts));
                } else if (classify.equalsIgnoreCase("PASSENGER")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.passenger));
                } else if (classify.equalsIgnoreCase("PREMIUM")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.prum));
                } else if (classify.equalsIgnoreCase("RAJDHANI")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.raj));
                } else if (classify.equalsIgnoreCase("RBUS")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.rbus));
                } else if (classify.equalsIgnoreCase("SHATABDI")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.sht));
                } else if (classify.equalsIgnoreCase("SUBURBAN")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.sub));
                } else if (classify.equalsIgnoreCase("SUPERFAST")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.suf));
                } else if (classify.equalsIgnoreCase("SUVIDHA")) {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.suvd));
                } else {
                    holder.trainclassLL.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            // The raw class code replaces any label set before the exception, and the badge gets
            // the default tint.
            holder.trainclass.setText(dbList.get(position).get("trainclass"));
            holder.trainclassLL.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimaryDark));
        }

        // Only a platform of exactly "0" hides the label; any other value, such as 3, shows as PF:
        // 3, and a padded value like 00 is still shown.
        if(dbList.get(position).get("platform").equals("0"))
            holder.platform.setVisibility(View.GONE);
        else {
            holder.platform.setText("PF: "+ dbList.get(position).get("platform"));
            // Visibility is set in both branches because a recycled holder keeps the state of the
            // row it last showed.
            holder.platform.setVisibility(View.VISIBLE);
        }

        // The plain scheduled times are shown here too, apart from the delay-adjusted values
        // above.
        holder.ar_time.setText(dbList.get(position).get("at"));
        holder.dp_time.setText(dbList.get(position).get("dt"));

        // Listeners are reattached on every bind. They capture this bind's position and read the
        // adapter's list when clicked.
        holder.tr_name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                // With a connection the online timetable screen opens, otherwise the local one;
                // this listener passes the name alone as title.
                if(MyApplication.isConnectingToInternet(context)) {
                    intent = new Intent(context, StationTimeTableActivityOnline.class);
                }else {
                    intent = new Intent(context, StationTimeTableActivity.class);
                }
                intent.putExtra("trainnumber", dbList.get(position).get("trainnumber"));
                intent.putExtra("title", dbList.get(position).get("name"));
                // The context must be an Activity here: the cast for the slide transition comes
                // after startActivity and sits outside any try.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        });
        holder.rl_contents.setVisibility(View.VISIBLE);

        holder.pnr_track_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception, such as a null name failing at replace, is printed and the click
                // then does nothing.
                try {
                    // The tracking screen gets the number and name as title with every U+FFFD
                    // replacement character removed from the name, plus the number and the fixed
                    // day value Today; no slide transition is applied.
                    Intent intent = new Intent(context, SpotMyTrainActivity.class);
                    intent.putExtra("title", dbList.get(position).get("trainnumber")+" "+dbList.get(position).get("name").replace("\ufffd",""));
                    intent.putExtra("number", dbList.get(position).get("trainnumber"));
                    intent.putExtra("day", "Today");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.pnr_img_timetable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent;
                    // Same online or offline choice as the heading click, but the title here is
                    // number plus the cleaned name.
                    if(MyApplication.isConnectingToInternet(context)) {
                        intent = new Intent(context, StationTimeTableActivityOnline.class);
                    }else {
                        intent = new Intent(context, StationTimeTableActivity.class);
                    }
                    intent.putExtra("title", dbList.get(position).get("trainnumber")+" "+dbList.get(position).get("name").replace("\ufffd",""));
                    intent.putExtra("trainnumber", dbList.get(position).get("trainnumber"));
                    // If the context is not an Activity, the cast below throws into the catch
                    // after the screen has already been started, so it opens without the slide
                    // animation.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.pnr_img_pnr_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // This holder's card view is what gets captured; errors from the helper are
                    // printed and otherwise ignored.
                    MyApplication.takeScreenshot(context,holder.cardview);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Returns schTime plus liveTime as HH:MM. schTime is returned unchanged when either value is
     * null or lacks two colon-separated integers; fields after the second are ignored.
     */
    public String deptTime(String schTime, String liveTime) {
        String time = schTime;
        try {
            String sch[] = schTime.split(":");
            String live[] = liveTime.split(":");
            // The delay is added to the scheduled time, minutes carried into the hour.
            int minutes = (Integer.parseInt(sch[0]) + Integer.parseInt(live[0])) * 60 + Integer.parseInt(sch[1]) + Integer.parseInt(live[1]);
            // Hours wrap modulo 24, so 22:30 plus 03:45 is 1575 minutes, shown as 02:15 with the
            // day rollover dropped; Locale.US keeps ASCII digits whatever the device locale.
            time = String.format(Locale.US, "%02d:%02d", minutes / 60 % 24, minutes % 60);
        } catch (Exception e) {
            // keep the scheduled time when either value is not in HH:MM form
        }
        // On failure this is the scheduled value as passed in, which is null when schTime was
        // null.
        return time;
    }

    @Override
    public int getItemCount() {
        // One row per map, so the list must be non-null whenever the RecyclerView asks.
        return dbList.size();
    }

    /**
     * Holds a row's views, found once per inflated row, so each bind only sets text, colours and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tr_name, ar_time, dp_time,delayArr,delayDept,delayArrSec,delayDeptSec,trainclass,platform;
        public RelativeLayout liveRL;
        public LinearLayout trainclassLL,rl_contents;
        CardView cardview;
        ImageView  pnr_img_pnr_share, pnr_track_button, pnr_img_timetable;
        public ViewHolder(View view) {
            super(view);
            tr_name = (TextView) view.findViewById(R.id.trname);
            ar_time = (TextView) view.findViewById(R.id.arrtime);
            dp_time = (TextView) view.findViewById(R.id.depttime);
            delayArr = (TextView) view.findViewById(R.id.delayArr);
            delayDept = (TextView) view.findViewById(R.id.delayDept);
            delayArrSec = (TextView) view.findViewById(R.id.arrtimeSec);
            delayDeptSec = (TextView) view.findViewById(R.id.depttimeSec);
            trainclass = (TextView) view.findViewById(R.id.trainclass);
            platform = (TextView) view.findViewById(R.id.platform);
            liveRL = (RelativeLayout) view.findViewById(R.id.liveRL);
            trainclassLL = (LinearLayout) view.findViewById(R.id.trainclassLL);
            rl_contents = (LinearLayout) view.findViewById(R.id.rl_contents);
            pnr_img_pnr_share= (ImageView) view.findViewById(R.id.pnr_img_pnr_share);
            pnr_track_button= (ImageView) view.findViewById(R.id.pnr_track_button);
            // The field pnr_img_timetable is bound to the view id pnr_img_pnr_timetable.
            pnr_img_timetable= (ImageView) view.findViewById(R.id.pnr_img_pnr_timetable);

            // The card is kept so the share listener can pass it to the screenshot helper.
            cardview = (CardView) view.findViewById(R.id.cardview);
        }
    }
}
