/*
 * Shows saved PNR history records in a RecyclerView, one card per History entry, filled from the
 * JSON string each entry stores. onBindViewHolder parses that JSON into the row's text views, adds
 * one line per passenger through addView, and wires icons that delete the record through
 * pnrDelete, copy the PNR number, or open the tracking, timetable and refresh screens. Sharing
 * rebuilds the same card inside a dialog, captures it as a bitmap after a short delay, writes it
 * out as a JPEG and hands it to a share chooser. Tapping a row toggles its passenger list with
 * expand or collapse and stores the choice in the History entry, so a recycled row shows it the
 * same way. The context must be an Activity, because addView and several click handlers cast it.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.pojo.History;
import ixrenex.whereismytrain.trainstatus.subactivities.SpotMyTrainActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivity;
import ixrenex.whereismytrain.trainstatus.subactivities.StationTimeTableActivityOnline;
import ixrenex.whereismytrain.trainstatus.subactivities.WebViewActivity;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.LocalDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNRAdapter extends RecyclerView.Adapter<PNRAdapter.ViewHolder> {
    /**
     * The constructor stores the caller's list itself, not a copy, so a deletion in pnrDelete also
     * shrinks the list the caller holds; the empty ArrayList here is replaced at once.
     */
    List<History> dbList = new ArrayList<>();
    Context context;
    /**
     * Looks up the train's time at the boarding station, which is appended to the journey date on
     * each card.
     */
    DataBaseHelper helpher;
    LocalDB localDB;
    String from;
    /**
     * Overwritten on every bind, so it holds the most recently bound row rather than any
     * particular one; shareDialog takes its own parameter of the same name instead.
     */
    JSONObject pnrObject;
    /**
     * Set by shareDialog and read later by the delayed runnable that captures the card.
     */
    CardView pnr_card_rl;

    public PNRAdapter(Context context, List<History> dbList, LocalDB db, String from) {
        this.context = context;
        this.dbList = dbList;
        this.localDB = db;
        this.from = from;
        helpher = new DataBaseHelper(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pnr_item_details_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        try {
            // Any key missing from the stored JSON throws here or below, and the catch at the end
            // of this method ends the bind, so later fields and listeners keep what an earlier
            // bind of this recycled holder set.
            pnrObject = new JSONObject(dbList.get(position).getPnr_data());


            holder.pnr_num.setText(pnrObject.getString("pnrNumber"));
            holder.pnr_src.setText(pnrObject.getString("boardingPoint"));
            holder.pnr_dst.setText(pnrObject.getString("reservationUpto"));
            holder.pnr_train_no.setText(pnrObject.getString("trainNumber") + " " + pnrObject.getString("trainName"));
            holder.pnr_chartstatus.setText(pnrObject.getString("chartStatus"));
            // printDifference turns the stored creation time into a relative age, giving text such
            // as "Updated 3 Hrs ago".
            holder.pnr_updated_time.setText("Updated " + printDifference(dbList.get(position).getCreated_date()));
            holder.trainclass.setText(pnrObject.getString("journeyClass"));
            // The date part ends in ", " so the time follows directly; for example a train time of
            // "21:30" is shown as "09:30 PM" after the day and short month.
            holder.train_jdate.setText(dateFormatter(pnrObject.getString("dateOfJourney")) + timeFormat(helpher.getTrainTime(pnrObject.getString("trainNumber"), pnrObject.getString("boardingPoint"))));
            JSONArray pArray = pnrObject.getJSONArray("passengerList");

            // Replaces the passenger lines of the row this holder showed before with one numbered
            // line per passenger, starting at 1. An empty passengerList adds none.
            holder.pnr_passenger_ll.removeAllViews();
            for (int j = 0; j < pArray.length(); j++) {

                addView((j + 1), pArray.getJSONObject(j).getString("bookingStatusDetails"), pArray.getJSONObject(j).getString("currentStatusDetails"), holder.pnr_passenger_ll);
            }


            // Each listener reads the row's position when tapped, as rows above it may have been
            // deleted since this bind.
            holder.pnr_img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();

                    // Only shows a confirmation dialog; the record is removed from the database
                    // and the list when the user answers Yes.
                    pnrDelete(context, dbList.get(position).getPnr_number(), position, dbList.get(position).getHis_id());
                }
            });
            holder.pnr_track_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();

                    try {

                        Intent intent = new Intent(context, SpotMyTrainActivity.class);
                        // The JSON is parsed again for the tapped row, so the title is "trainName
                        // - trainNumber" of that row, not of the last bound one; the day is always
                        // sent as "Today".
                        intent.putExtra("title", new JSONObject(dbList.get(position).getPnr_data()).getString("trainName") + " - " + new JSONObject(dbList.get(position).getPnr_data()).getString("trainNumber"));
                        intent.putExtra("number", new JSONObject(dbList.get(position).getPnr_data()).getString("trainNumber"));
                        intent.putExtra("day", "Today");
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            holder.pnr_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    try {


                        Intent intent = new Intent(context, WebViewActivity.class);
                        // Only the PNR number is passed; the web screen is left to fetch the
                        // current status itself.
                        intent.putExtra("pnr", dbList.get(position).getPnr_number());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.pnr_img_timetable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    try {

                        Intent intent = null;
                        // Connectivity is checked at tap time, choosing the online or offline
                        // timetable screen; both receive the same title and train number extras.
                        if (MyApplication.isConnectingToInternet(context)) {
                            intent = new Intent(context, StationTimeTableActivityOnline.class);
                        } else {
                            intent = new Intent(context, StationTimeTableActivity.class);
                        }
                        intent.putExtra("title", new JSONObject(dbList.get(position).getPnr_data()).getString("trainName") + " - " + new JSONObject(dbList.get(position).getPnr_data()).getString("trainNumber"));
                        intent.putExtra("trainnumber", new JSONObject(dbList.get(position).getPnr_data()).getString("trainNumber"));
                        context.startActivity(intent);


                        ((Activity) context).overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.pnr_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    try {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("PNR Copied", dbList.get(position).getPnr_number());
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "PNR Copied", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.pnr_img_pnr_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    try {
                        // Passes freshly parsed JSON for the tapped row, because the pnrObject
                        // field may hold a different row's data.
                        shareDialog(dbList.get(position), new JSONObject(dbList.get(position).getPnr_data()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Holders are reused across rows, so visibility is restored from the row's stored
            // flag, which the row click in ViewHolder keeps up to date.
            if (dbList.get(position).isShow_pnr()) {
                holder.pnr_passengerlist.setVisibility(View.VISIBLE);
            } else {
                holder.pnr_passengerlist.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a non-cancelable dialog from the share layout the same way a row is bound, shows it,
     * and 200 ms later dismisses it and passes the card to takeScreenshot; a JSON or view error is
     * printed and nothing is shared.
     */
    public void shareDialog(History dbRows, JSONObject pnrObject) {
        try {
            int width = context.getResources().getDisplayMetrics().widthPixels;


            final Dialog dialog = new Dialog(context, R.style.ThemeDialogCustom);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pnr_item_details_share);
            dialog.setCancelable(false);
            // Makes the dialog six sevenths of the screen width; on a 1080 px wide screen, 1080 *
            // 6 / 7 gives 925 px after integer division.
            dialog.getWindow().setLayout(width * 6 / 7, LinearLayout.LayoutParams.WRAP_CONTENT);

            pnr_card_rl = (CardView) dialog.findViewById(R.id.pnr_card_rl);
            LinearLayout pnr_passenger_ll = (LinearLayout) dialog.findViewById(R.id.pnr_passenger_ll);
            ((TextView) dialog.findViewById(R.id.pnr_num)).setText(pnrObject.getString("pnrNumber"));
            ((TextView) dialog.findViewById(R.id.pnr_src)).setText(pnrObject.getString("boardingPoint"));
            ((TextView) dialog.findViewById(R.id.pnr_dst)).setText(pnrObject.getString("reservationUpto"));
            ((TextView) dialog.findViewById(R.id.pnr_train_no)).setText(pnrObject.getString("trainNumber") + " " + pnrObject.getString("trainName"));
            ((TextView) dialog.findViewById(R.id.pnr_chartstatus)).setText(pnrObject.getString("chartStatus"));
            ((TextView) dialog.findViewById(R.id.pnr_updated_time)).setText("Updated " + printDifference(dbRows.getCreated_date()));
            ((TextView) dialog.findViewById(R.id.trainclass)).setText(pnrObject.getString("journeyClass"));
            ((TextView) dialog.findViewById(R.id.train_jdate)).setText(dateFormatter(pnrObject.getString("dateOfJourney")) + timeFormat(helpher.getTrainTime(pnrObject.getString("trainNumber"), pnrObject.getString("boardingPoint"))));

            JSONArray pArray = pnrObject.getJSONArray("passengerList");
            // The dialog layout is freshly inflated, so unlike a recycled row there are no old
            // passenger lines to remove first.
            for (int j = 0; j < pArray.length(); j++) {

                addView((j + 1), pArray.getJSONObject(j).getString("bookingStatusDetails"), pArray.getJSONObject(j).getString("currentStatusDetails"), pnr_passenger_ll);
            }


            dialog.show();
            // Give the dialog time to lay out before capturing the card
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // takeScreenshot sizes its bitmap from the card's width and height, which stay
                    // zero until the card has been laid out, hence the delay before this call.
                    takeScreenshot(pnr_card_rl);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the view to a bitmap, writes it as a JPEG at quality 100 into the root of external
     * storage, then shares it; every failure, including an error from shareImage, is caught and
     * printed.
     */
    public void takeScreenshot(View view) {
        Date now = new Date();

        try {


            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            Bitmap bitmap = getBitmapFromView(view, view.getHeight(), view.getWidth());


            // The file name is the time to the second, with no ':' or space that storage refuses.
            File imageFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + DateFormat.format("yyyy-MM-dd_HH-mm-ss", now) + ".jpg");
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // The image file is still written when the activity is finishing; only the share
            // chooser is skipped.
            if (((Activity) context).isFinishing()) {
                return;

            }
            shareImage(imageFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and above the file is exposed as a content URI through FileProvider with authority
     * "ixrenex.whereismytrain.trainstatus.provider", which must match a provider that covers this
     * file's location; older versions receive a plain file URI.
     */
    public void shareImage(File file) {
        Uri uri = null;
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);

// With content provider FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "ixrenex.whereismytrain.trainstatus" + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                "Offline Trains");
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The text sent with the image is an app store listing address built from this app's
        // package name.
        intentShareFile.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "");

        intentShareFile.setType("image/*");


        context.startActivity(Intent.createChooser(intentShareFile, "Share with"));
    }

    /**
     * Draws the view's background, or a white fill when it has none, and then the view itself, so
     * pixels the view does not cover get a colour rather than staying transparent, which JPEG
     * cannot store.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Reparses a journey date of the form "MMM dd, yyyy HH:mm:ss a" and keeps only the day and
     * short month followed by ", "; if parsing fails the input string is returned unchanged.
     */
    public String dateFormatter(String strDate) {
        SimpleDateFormat input = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");
        SimpleDateFormat output = new SimpleDateFormat("dd MMM, ");
        try {
            return output.format(input.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return strDate;
        }
    }

    /**
     * Converts a 24-hour "HH:mm" time to 12-hour form, for example "21:30" becomes "09:30 PM"; on
     * any failure the input is returned as it was.
     */
    public String timeFormat(String time) {
        String finalDate = "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        java.util.Date date = null;
        try {
            date = sdf.parse(time);


            SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
            finalDate = sdfs.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            finalDate = time;
        }

        return finalDate;
    }

    /**
     * Subtracts the stored "yyyy-MM-dd HH:mm:ss" time from now and reports the largest non-zero
     * whole unit: 5400 seconds gives 90 minutes, then 1 hour and 0 days, so "1 Hrs ago"; under a
     * minute reports seconds. An unparsable date yields an empty string.
     */
    public String printDifference(String oldDate) {
        String  timeDiff = "";
        try {

            long different = 0;

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date d1 = sdf.parse(oldDate);

            different = date.getTime() - d1.getTime();

            long seconds = different / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;

            if (days != 0) {
                timeDiff = days + " Days ago";
            } else if (hours != 0) {
                timeDiff = hours + " Hrs ago";
            } else if (minutes != 0) {
                timeDiff = minutes + " Min ago";
            } else if (seconds == 0 && seconds != 0) {
                timeDiff = oldDate;
            } else {
                timeDiff = seconds + " Sec ago";
            }
            return timeDiff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeDiff;
    }


    /**
     * Asks for confirmation; Yes deletes the record from LocalDB by its history id, removes it
     * from the list at the given position and tells the RecyclerView so later rows shift up, while
     * No only closes the dialog.
     */
    public void pnrDelete(Context context, String pnr_num, int postion, int his_ID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete PNR");
        builder.setMessage("Do you want to delete this " + pnr_num).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        localDB.deleteHistoryById(his_ID);
                        // The list must shrink before notifyItemRemoved, so the count the
                        // RecyclerView reads afterwards matches the remaining rows.
                        dbList.remove(postion);
                        notifyItemRemoved(postion);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Inflates one passenger line, numbers it as "i) " and spaces out slashes in both statuses, so
     * "CNF/B2/34" shows as "CNF / B2 / 34", then appends it to the given layout.
     */
    public void addView(int i, String book, String current, LinearLayout pnr_passenger_ll) {
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.passengers_item, null);

        TextView pnr_sn = (TextView) view.findViewById(R.id.pnr_sno);
        pnr_sn.setText(i + ") ");

        TextView pnr_bookstatus = (TextView) view.findViewById(R.id.pnr_bookingstatus);
        pnr_bookstatus.setText(book.replace("/", " / "));

        TextView pnr_curentstatus = (TextView) view.findViewById(R.id.pnr_curentstatus);
        pnr_curentstatus.setText(current.replace("/", " / "));

        pnr_passenger_ll.addView(view);
    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to find its full height,
     * then grows it from 1 px to that height and sets WRAP_CONTENT at the end so later content
     * changes can resize it.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current measured height in proportion to elapsed time and hides it
     * when the animation ends; the height parameter keeps its last value, which expand overwrites
     * before growing.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Looks up each row view once; a tap anywhere on the row shows or hides its passenger list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView pnr_num, pnr_src, pnr_dst, pnr_train_no, pnr_chartstatus, pnr_updated_time, trainclass, train_jdate;
        LinearLayout pnr_passengerlist;
        ImageView pnr_img_pnr_share, pnr_refresh, pnr_track_button, pnr_img_delete, pnr_img_timetable, pnr_copy;
        LinearLayout pnr_passenger_ll;

        public ViewHolder(View v) {
            super(v);
            pnr_passengerlist = (LinearLayout) v.findViewById(R.id.pnr_passengerlist);
            pnr_passenger_ll = (LinearLayout) v.findViewById(R.id.pnr_passenger_ll);
            pnr_num = (TextView) v.findViewById(R.id.pnr_num);
            trainclass = (TextView) v.findViewById(R.id.trainclass);
            train_jdate = (TextView) v.findViewById(R.id.train_jdate);
            pnr_src = (TextView) v.findViewById(R.id.pnr_src);
            pnr_dst = (TextView) v.findViewById(R.id.pnr_dst);
            pnr_train_no = (TextView) v.findViewById(R.id.pnr_train_no);
            pnr_chartstatus = (TextView) v.findViewById(R.id.pnr_chartstatus);
            pnr_updated_time = (TextView) v.findViewById(R.id.pnr_updated_time);
            pnr_img_pnr_share = (ImageView) v.findViewById(R.id.pnr_img_pnr_share);
            pnr_refresh = (ImageView) v.findViewById(R.id.pnr_refresh);
            pnr_track_button = (ImageView) v.findViewById(R.id.pnr_track_button);
            pnr_img_delete = (ImageView) v.findViewById(R.id.pnr_img_delete);
            pnr_img_timetable = (ImageView) v.findViewById(R.id.pnr_img_pnr_timetable);
            pnr_copy = (ImageView) v.findViewById(R.id.pnr_img_pnr_copy);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row's position at tap time, since rows above it may have been
                    // removed since it was bound.
                    int mPosition = getLayoutPosition();

                    // The current visibility decides the direction, and the row's flag is set
                    // before animating so a rebind during the animation shows the final state.
                    if (pnr_passengerlist.getVisibility() == View.VISIBLE) {
                        dbList.get(mPosition).setShow_pnr(false);
                        collapse(pnr_passengerlist);
                    } else {
                        dbList.get(mPosition).setShow_pnr(true);
                        expand(pnr_passengerlist);
                    }
                }
            });
        }
    }
}
